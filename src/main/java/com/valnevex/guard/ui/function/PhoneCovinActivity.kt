/*
 * Runs the virus-protection screen with fixed texts. No timestamp is read, so each visit shows the
 * same safe-state title and passes type "virus" with value 0 to ResultActivity. The animation JSON
 * and its image folder come from fun_virus_lottie, and the Lottie view is made visible on each
 * start.
 */
package com.valnevex.guard.ui.function

import android.content.Intent
import android.graphics.Color
import android.view.View
import app.clean.util.StatusBarUtils
import app.function.intro.BaseIntroActivity
import com.airbnb.lottie.LottieAnimationView
import com.fair.clear.keep.R
import com.valnevex.guard.R.id
import com.valnevex.guard.ui.result.ResultActivity

class PhoneCovinActivity : BaseIntroActivity() {


    override fun getTitlePair(): Pair<String, String> {
        return "手机保护中" to "手机已处于安全状态"
    }

    override  fun getDescription(): String {
        return resources.getString(R.string.function_virus_describe)
    }

    override  fun getFunctionTitle(): String {
        return resources.getString(R.string.function_virus)
    }

    override  fun prepareContent() {
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#237EEE"),true)

    }

    override  fun getAnimationFile(): String {
        return "fun_virus_lottie/data.json"
    }

    override  fun getImageAssetsFolder(): String {
        return "fun_virus_lottie/images"
    }

    override  fun goToNextPage() {
        val intent = Intent(this, ResultActivity::class.java).apply {
            putExtra("type", "virus")
            // The value is 0L on every path here, since this screen keeps no recent-check flag.
            putExtra("value", 0L)
        }
        startActivity(intent)
        finish()
    }

    override  fun getRepeatCount(): Int = 2

    override  fun isAutoSkip(): Boolean = false

    override  fun isFullscreenLayout(): Boolean = false

    override fun onStart() {
        super.onStart()
        // The view id comes from the com.valnevex.guard R class, while the strings use the
        // imported com.fair.clear.keep R.
        findViewById<LottieAnimationView>(id.lottie_animation_view).visibility = View.VISIBLE
    }
}
