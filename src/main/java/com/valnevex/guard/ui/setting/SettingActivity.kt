/*
 * Settings menu that wires four rows to one click handler. Back goes through onBackPressed, the
 * about and feedback rows each start their own activity, and the update row stays on this screen.
 */
package com.valnevex.guard.ui.setting

import app.clean.base.BaseActivity

import common.toast.util.ToastUtil

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.fair.clear.keep.R
import com.valnevex.guard.app.App

class SettingActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initViews()
    }

    fun initViews() {
        findViewById<View>(R.id.item_about_us).setOnClickListener(this)
        findViewById<View>(R.id.item_feed_back).setOnClickListener(this)
        findViewById<View>(R.id.item_check_update).setOnClickListener(this)
        findViewById<View>(R.id.btn_back).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> onBackPressed()
            R.id.item_about_us -> startActivity(Intent(this, AboutActivity::class.java))
            R.id.item_feed_back -> startActivity(Intent(this, FeedBackActivity::class.java))
            // The update row makes no check in this code. It only shows the latest_version_hint
            // toast, using the application context from App.
            R.id.item_check_update -> ToastUtil.makeText(
                App.context,
                getString(R.string.latest_version_hint)
            ).show()
        }
    }
}
