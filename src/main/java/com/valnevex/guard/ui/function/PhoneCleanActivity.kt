/*
 * Runs the junk-clean screen. BaseIntroActivity plays the clean animation, and then goToNextPage
 * logs a clean_complete event and opens ResultActivity with type "clean". The byte count arrives
 * in the launching intent's junk_size extra; it is formatted for the title and also forwarded as
 * the value extra. onStart sets recentlyChecked from the "clean" key time in ResetConfig, and when
 * it is true the title switches to the already-clean text and the forwarded value becomes 0. Back
 * presses are ignored unless the launcher set can_exit.
 */
package com.valnevex.guard.ui.function

import android.content.Intent
import android.graphics.Color
import app.clean.util.SizeFormatter
import app.clean.util.StatusBarUtils
import app.function.intro.BaseIntroActivity
import app.settings.ResetConfig
import app.clean.core.event.TrackEvent
import com.fair.clear.keep.R
import com.valnevex.guard.ui.result.ResultActivity
import stats.event.core.EventTracker

class PhoneCleanActivity : BaseIntroActivity() {

    private var recentlyChecked = false

    override fun getTitlePair(): Pair<String, String> {
        return if (recentlyChecked) {
             "手机很干净" to "快去体验更多功能"
        } else {
            // A missing extra falls back to 0, which is then formatted as the cleaned size.
            val size = intent.getLongExtra("junk_size", 0)
            SizeFormatter.formatSize(size) + "已清理" to "每天清理2次，释放手机空间"

        }
    }

    override  fun getDescription(): String {
        return resources.getString(R.string.function_clean_describe)
    }

    override  fun getFunctionTitle(): String {
        return resources.getString(R.string.function_clean)
    }

    override  fun prepareContent() {
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#000000"),true)
    }

    override  fun getAnimationFile(): String {
        return "fun_clean_lottie/data.json"
    }

    override  fun getImageAssetsFolder(): String {
        return ""
    }

    override  fun goToNextPage() {
        EventTracker.getInstance().logEvent(TrackEvent("clean_complete", "clean_complete"))
        val intent = Intent(this, ResultActivity::class.java).apply {
            putExtra("type", "clean")
            // Both branches put "value", so ResultActivity always gets a Long here: 0 after a
            // recent check, otherwise the incoming junk_size.
            if (recentlyChecked){
                putExtra("value", 0L)
            }
            if (!recentlyChecked){
                putExtra("value", getIntent().getLongExtra("junk_size", 0))
            }
        }
        startActivity(intent)
        finish()
    }

    override  fun getRepeatCount(): Int = 2

    override  fun isAutoSkip(): Boolean = false

    override  fun isFullscreenLayout(): Boolean = false

    /**
     * super is not called, so back does nothing unless can_exit is true, and then the screen
     * finishes without opening the results.
     */
    override  fun onBackPressed() {
        val canExit = getIntent().getBooleanExtra("can_exit", false)
        if (canExit) {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // Uses the same 15-minute window as the other screens, keyed by "clean".
        recentlyChecked = System.currentTimeMillis() - ResetConfig.INSTANCE.getKeyTime("clean") <= 15 * 60 * 1000

    }
}
