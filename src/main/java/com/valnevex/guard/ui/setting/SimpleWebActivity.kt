package com.valnevex.guard.ui.setting

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.clean.base.BaseActivity
import com.fair.clear.keep.R

/**
 * Shows the page at the "url" extra under a title bar with the "title" extra.
 */
class SimpleWebActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_web)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        intent.getStringExtra("url")?.let { findViewById<WebView>(R.id.web_view).loadUrl(it) }
    }
}
