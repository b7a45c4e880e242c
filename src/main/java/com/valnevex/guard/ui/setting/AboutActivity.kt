/*
 * Shows the about screen with the version label and links to two web pages. The privacy and
 * user-agreement rows each open SimpleWebActivity, and the back button goes through onBackPressed.
 */
package com.valnevex.guard.ui.setting

import app.clean.base.BaseActivity
import shared.core.util.web.WebUrls

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.fair.clear.keep.R
import com.valnevex.guard.app.App

class AboutActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        initViews()
    }

    fun initViews() {
        findViewById<View>(R.id.btn_back).setOnClickListener(this)
        findViewById<View>(R.id.tv_privacy).setOnClickListener(this)
        findViewById<View>(R.id.tv_user_term).setOnClickListener(this)
        // The label is "v" followed by App.instance.getVersionName(), so a version name of 1.2.0
        // displays as v1.2.0.
        findViewById<TextView>(R.id.tv_version_name).text = "v" + App.instance.getVersionName()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> {
                onBackPressed()
            }

            R.id.tv_privacy -> {
                // Both web rows start SimpleWebActivity with the same two extras, "url" and
                // "title". Only the URL taken from WebUrls and the title string resource differ
                // between them.
                val intent = Intent(this, SimpleWebActivity::class.java)
                intent.putExtra("url", WebUrls.privacyPolicyUrl())
                intent.putExtra("title", getString(R.string.privacy_policy))
                startActivity(intent)
            }

            R.id.tv_user_term -> {
                val intent = Intent(this, SimpleWebActivity::class.java)
                intent.putExtra("url", WebUrls.userAgreementUrl())
                intent.putExtra("title", getString(R.string.user_term))
                startActivity(intent)
            }
        }
    }
}
