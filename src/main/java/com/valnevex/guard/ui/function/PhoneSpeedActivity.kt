/*
 * Runs the speed-boost screen that PhoneSpeedScanActivity opens after its scan. onCreate marks the
 * "speed" key as used in ResetConfig, and onStart checks whether the "speed" key time is within 15
 * minutes to choose the title. goToNextPage records the boost time in AppSettings, sets a default
 * tracking event and opens ResultActivity with type "speed", adding value 0 only after a recent
 * check.
 */
package com.valnevex.guard.ui.function

import android.content.Intent
import android.os.Bundle
import app.clean.util.StatusBarUtils
import app.function.intro.BaseIntroActivity
import app.settings.AppSettings
import app.settings.ResetConfig
import app.clean.core.event.TrackEvent
import com.fair.clear.keep.R
import com.valnevex.guard.ui.result.ResultActivity
import stats.event.core.EventTracker

class PhoneSpeedActivity : BaseIntroActivity() {

    private var recentlyChecked = false

    override fun getTitlePair(): Pair<String, String> {
        return if (recentlyChecked) {
             "手机速度已达最优" to "快去体验更多功能"
        } else {
             "内存已优化" to "手机快如飞"
        }
    }

    override  fun getDescription(): String {
        return resources.getString(R.string.function_phone_speed_describe)
    }

    override  fun getFunctionTitle(): String {
        return resources.getString(R.string.function_phone_speed)
    }

    override  fun prepareContent() {
        StatusBarUtils.animateStatusBarColor(this, "#3A76F5","#EE5346")
    }

    override  fun getAnimationFile(): String {
        return "fun_speed_lottie/data.json"
    }

    override  fun getImageAssetsFolder(): String {
        return "fun_speed_lottie/images"
    }

    override  fun goToNextPage() {
        // Stored before leaving, whichever way recentlyChecked went.
        AppSettings.INSTANCE.setBoostUsedTime(System.currentTimeMillis())
        val intent = Intent(this, ResultActivity::class.java).apply {
            putExtra("type", "speed")
            // When the check is not recent, ResultActivity receives only the type extra, with
            // neither value nor desc.
            if (recentlyChecked){
                putExtra("value", 0L)
            }
        }
        EventTracker.getInstance().setDefaultEvent(TrackEvent("boost_nomal", "boost_nomal"))

        startActivity(intent)
        finish()
    }

    override  fun getRepeatCount(): Int = 0

    override  fun isAutoSkip(): Boolean = false

    override  fun isFullscreenLayout(): Boolean = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Because this runs in onCreate, it happens before the first onStart reads the "speed" key
        // time.
        ResetConfig.INSTANCE.setKeyUsed("speed", true)
    }

    override fun onStart() {
        super.onStart()
        // Uses the same 15-minute (900000 ms) window as the other screens, keyed by "speed".
        recentlyChecked = System.currentTimeMillis() - ResetConfig.INSTANCE.getKeyTime("speed") <= 15 * 60 * 1000
    }

}
