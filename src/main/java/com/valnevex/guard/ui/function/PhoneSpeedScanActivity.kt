/*
 * Scan stage in front of PhoneSpeedActivity. It has empty title texts, plays fun_scan_speed_lottie
 * with a repeat count of 1 and, unlike the other screens, returns true from isAutoSkip.
 * goToNextPage opens PhoneSpeedActivity and finishes this activity, so back from the boost screen
 * does not land on the scan again.
 */
package com.valnevex.guard.ui.function

import android.content.Intent
import android.graphics.Color
import app.clean.util.StatusBarUtils
import app.function.intro.BaseIntroActivity
import com.fair.clear.keep.R

class PhoneSpeedScanActivity : BaseIntroActivity() {

    override fun getTitlePair(): Pair<String, String> {
        // Both texts are empty because this screen has no result text of its own.
        return "" to ""
    }

    override  fun getDescription(): String {
        return resources.getString(R.string.function_phone_speed_scan_describe)
    }

    override  fun getFunctionTitle(): String {
        return resources.getString(R.string.function_phone_speed)
    }

    override  fun prepareContent() {
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#237EEE"),true)
    }

    override  fun getAnimationFile(): String {
        return "fun_scan_speed_lottie/data.json"
    }

    override  fun getImageAssetsFolder(): String {
        return "fun_scan_speed_lottie/images"
    }

    override  fun goToNextPage() {
        val intent = Intent(this, PhoneSpeedActivity::class.java).apply {
            // PhoneSpeedActivity does not read this extra; it takes its state from ResetConfig
            // instead.
            putExtra("type", "speed")
        }
        startActivity(intent)
        finish()
    }

    override  fun getRepeatCount(): Int = 1

    override  fun isAutoSkip(): Boolean = true

    override  fun isFullscreenLayout(): Boolean = false
}
