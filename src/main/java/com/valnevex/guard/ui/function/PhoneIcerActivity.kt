/*
 * Drives the cooling screen and its hand-off to ResultActivity with type "cool". onStart reads the
 * "cool" key time from ResetConfig into recentlyChecked, and getTitlePair and goToNextPage both
 * branch on it. In the not-recent branch, getTitlePair draws closedCount and goToNextPage repeats
 * it in the desc extra, so both show the same number only when the title is built first. Assets
 * come from fun_temperature_lottie, and the Lottie view is forced visible at each start.
 */
package com.valnevex.guard.ui.function

import android.content.Intent
import android.graphics.Color
import android.view.View
import app.clean.util.StatusBarUtils
import app.function.intro.BaseIntroActivity
import app.settings.ResetConfig
import com.airbnb.lottie.LottieAnimationView
import com.fair.clear.keep.R
import com.valnevex.guard.R.id
import com.valnevex.guard.ui.result.ResultActivity
import kotlin.random.Random

class PhoneIcerActivity : BaseIntroActivity() {

    private var recentlyChecked = false
    private var closedCount = 0
    override fun getTitlePair(): Pair<String, String> {
        return if (recentlyChecked) {
             "当前手机状态良好" to "请继续保持"
        } else {
            // The range is 5 to 19 because the upper bound is exclusive; for example, a draw of 12
            // gives a subtitle reporting 12 heat problems optimised.
            closedCount = Random.nextInt(5, 20)
            "降温已完成" to "已优化" + closedCount + "个发热问题"
        }
    }

    override  fun getDescription(): String {
        return resources.getString(R.string.function_cool_describe)
    }

    override  fun getFunctionTitle(): String {
        return resources.getString(R.string.function_cool)
    }

    override  fun prepareContent() {
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#237EEE"),true)
    }

    override  fun getAnimationFile(): String {
        return "fun_temperature_lottie/data.json"
    }

    override  fun getImageAssetsFolder(): String {
        return "fun_temperature_lottie/images"
    }

    override  fun goToNextPage() {
        val intent = Intent(this, ResultActivity::class.java).apply {
            putExtra("type", "cool")
            if (recentlyChecked){
                putExtra("value", 0L)
            }
            if (!recentlyChecked){
                // Uses the last drawn closedCount, which is still 0 if getTitlePair never took the
                // not-recent branch.
                putExtra("desc", "已优化" + closedCount + "个发热问题")
            }
        }
        startActivity(intent)
        finish()
    }

    override  fun getRepeatCount(): Int = 2

    override  fun isAutoSkip(): Boolean = false

    override  fun isFullscreenLayout(): Boolean = false

    override fun onStart() {
        super.onStart()
        findViewById<LottieAnimationView>(id.lottie_animation_view).visibility = View.VISIBLE

        // A stored time within 15 minutes (900000 ms) counts as recent; the check runs after the
        // view is made visible.
        recentlyChecked = System.currentTimeMillis() - ResetConfig.INSTANCE.getKeyTime("cool")  <= 15 * 60 * 1000

    }

}
