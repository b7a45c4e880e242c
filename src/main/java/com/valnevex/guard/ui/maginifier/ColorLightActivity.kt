/*
 * Full-screen color light. Each of six swatch buttons paints the status bar and the cl_color_light
 * layout with one color, and a close area finishes the activity. The status bar starts white in
 * onCreate, and the layout shows no chosen color until a swatch is tapped. All clicks go through
 * one onClick that compares the clicked view with each button in turn. Only the red swatch also
 * sets window brightness, to 255. The other colors leave brightness as it is, so after red has
 * been chosen, full brightness carries over to any color picked later.
 */
package com.valnevex.guard.ui.maginifier

import app.clean.base.BaseActivity
import app.clean.util.StatusBarUtils
import core.device.display.brightness.BrightnessUtils

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.fair.clear.keep.R
import com.valnevex.guard.R as GuardR

import kotlin.properties.Delegates

class ColorLightActivity : BaseActivity(), View.OnClickListener {
    private var mLayout: Int by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_color_light)
        StatusBarUtils.setStatusBarColor(this, getColor(R.color.white), false)
        bindListeners()
    }

    /**
     * Attaches this activity as the click listener to the six color buttons and the close area.
     * onClick tells them apart by comparing views.
     */
    private fun bindListeners() {
        findViewById<ImageView>(GuardR.id.iv_color_red).setOnClickListener(this)
        findViewById<ImageView>(GuardR.id.iv_color_purple).setOnClickListener(this)
        findViewById<ImageView>(GuardR.id.iv_color_blue).setOnClickListener(this)
        findViewById<ImageView>(GuardR.id.iv_color_blue2).setOnClickListener(this)
        findViewById<ImageView>(GuardR.id.iv_color_green).setOnClickListener(this)
        findViewById<ImageView>(GuardR.id.iv_color_yellow).setOnClickListener(this)
        findViewById<ConstraintLayout>(GuardR.id.cl_close).setOnClickListener(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Each color branch sets the status bar and the layout background from the same color
     * resource, so the two always match. Views that match no branch are ignored.
     */
    override fun onClick(v: View?) {
        when {
            // This is the only branch that calls BrightnessUtils. It passes 255 before applying
            // the red color.
            v == findViewById<ImageView>(GuardR.id.iv_color_red) -> {
                BrightnessUtils.setBrightness(
                    window,
                    255,
                )
                StatusBarUtils.setStatusBarColor(this, getColor(R.color.color_color_red), false)
                findViewById<ConstraintLayout>(GuardR.id.cl_color_light).setBackgroundResource(R.color.color_color_red)
            }

            v == findViewById<ImageView>(GuardR.id.iv_color_purple) -> {
                StatusBarUtils.setStatusBarColor(this, getColor(R.color.color_color_purple), false)
                findViewById<ConstraintLayout>(GuardR.id.cl_color_light).setBackgroundResource(R.color.color_color_purple)
            }

            v == findViewById<ImageView>(GuardR.id.iv_color_blue) -> {
                StatusBarUtils.setStatusBarColor(this, getColor(R.color.color_color_blue), false)
                findViewById<ConstraintLayout>(GuardR.id.cl_color_light).setBackgroundResource(R.color.color_color_blue)
            }

            v == findViewById<ImageView>(GuardR.id.iv_color_blue2) -> {
                StatusBarUtils.setStatusBarColor(this, getColor(R.color.color_color_blue2), false)
                findViewById<ConstraintLayout>(GuardR.id.cl_color_light).setBackgroundResource(R.color.color_color_blue2)
            }

            v == findViewById<ImageView>(GuardR.id.iv_color_green) -> {
                StatusBarUtils.setStatusBarColor(this, getColor(R.color.color_color_green), false)
                findViewById<ConstraintLayout>(GuardR.id.cl_color_light).setBackgroundResource(R.color.color_color_green)
            }

            v == findViewById<ImageView>(GuardR.id.iv_color_yellow) -> {
                StatusBarUtils.setStatusBarColor(this, getColor(R.color.color_color_yellow), false)
                findViewById<ConstraintLayout>(GuardR.id.cl_color_light).setBackgroundResource(R.color.color_color_yellow)
            }

            // The close area ends the screen the same way the back key does.
            v == findViewById<ConstraintLayout>(GuardR.id.cl_close) -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
