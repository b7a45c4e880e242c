package com.valnevex.guard.ui.function

import app.clean.util.StatusBarUtils
import app.function.intro.BaseIntroActivity
import app.settings.ResetConfig
import android.content.Intent
import android.graphics.Color
import com.fair.clear.keep.R
import com.valnevex.guard.ui.result.ResultActivity
import kotlin.random.Random

class PhoneWechatActivity : BaseIntroActivity() {
    /**
     * Picked once per instance in the range 50 to 199, since the upper bound is exclusive, so the
     * title and the result screen show the same number; 0 after a clean in the last 15 minutes.
     */
    var cleanValue = Random.nextLong(50,200);
    var recentlyCleaned = false

    override fun getImageAssetsFolder() = "fun_wechat_lottie/images"

    override fun getAnimationFile() = "fun_wechat_lottie/data.json"

    override fun getFunctionTitle() = resources.getString(R.string.wechat_title)

    override fun isAutoSkip() = false

    override fun getRepeatCount() = 2

    override fun isFullscreenLayout() = false

    override fun getDescription() = resources.getString(R.string.function_wechat_describe)

    override fun getTitlePair() = "${cleanValue}已清理" to "定期清理手机更流畅"

    override fun prepareContent() {
        StatusBarUtils
            .setStatusBarColor(this, Color.parseColor("#237EEE"), true)
    }

    override fun goToNextPage() {
        val fxIntent = Intent(this, ResultActivity::class.java)
        fxIntent.putExtra("type", "wechat")
        fxIntent.putExtra("value", cleanValue)
        startActivity(fxIntent)
        // Finishing here keeps Back on the result screen from returning to this animation.
        finish()
    }

    /**
     * Rechecked on every start against a 900,000 ms window.
     */
    override fun onStart() {
        super.onStart()
        // Cleaned within the last 15 minutes
        recentlyCleaned =
            System.currentTimeMillis() - ResetConfig.INSTANCE.getKeyTime("wechat") <= 15 * 60 * 1000
        if (recentlyCleaned) cleanValue = 0
    }
}
