/*
 * Shows the battery-saving screen on top of BaseIntroActivity, which gets its titles, animation
 * asset and status-bar colours from these overrides and then calls goToNextPage to open
 * ResultActivity with type "battery". onStart sets recentlyChecked from the time stored under the
 * "battery" key in ResetConfig, and that flag picks both the title pair and the extras sent on.
 * When the check is not recent, getTitlePair draws closedCount and goToNextPage reuses it in the
 * "desc" extra, so the two texts match only if the title is built before navigation. onStart also
 * runs a 0-to-100 counter into tv_anim_progress.
 */
package com.valnevex.guard.ui.function

import android.animation.ValueAnimator
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.clean.util.StatusBarUtils
import app.function.intro.BaseIntroActivity
import app.settings.ResetConfig
import com.fair.clear.keep.R
import com.valnevex.guard.ui.result.ResultActivity
import kotlin.random.Random

class PhoneBatteryActivity : BaseIntroActivity() {

    private var recentlyChecked = false
    /**
     * Set only in the not-recent branch of getTitlePair; it stays 0 if that branch never runs.
     */
    private var closedCount = 0

    override fun getTitlePair(): Pair<String, String> {
        return if (recentlyChecked) {
            "省电保护中" to "手机已处于最佳状态"
        } else {
            // The upper bound of Random.nextInt is exclusive, so the count is 5 to 14, drawn fresh
            // on each call.
            closedCount = Random.nextInt(5, 15)
            "省电保护中" to "已关闭${closedCount}个后台耗电应用"
        }
    }

    override  fun getDescription(): String {
        return resources.getString(R.string.function_battery_describe)
    }

    override  fun getFunctionTitle(): String {
        return resources.getString(R.string.function_battery)
    }

    override  fun prepareContent() {
        StatusBarUtils.animateStatusBarColor(this,  "#EE5346","#3A76F5")
    }

    override  fun getAnimationFile(): String {
        return "fun_battery_lottie/data.json"
    }

    override  fun getImageAssetsFolder(): String {
        return ""
    }

    override  fun goToNextPage() {
        val intent = Intent(this, ResultActivity::class.java).apply {
            putExtra("type", "battery")
            if (recentlyChecked){
                // After a recent check the result gets a zero value and no desc; otherwise it gets
                // only desc, with no value extra.
                putExtra("value", 0L)
            }
            if (!recentlyChecked){
                putExtra("desc", "已关闭${closedCount}个后台耗电应用")
            }

        }
        startActivity(intent)
        finish()
    }

    /**
     * Not an override; onStart uses it as the counter's length, so 0 to 100 runs over 6000 ms.
     */
    fun getAnimationDuration(): Long = 6000

    override  fun getRepeatCount(): Int = 0

    override  fun isAutoSkip(): Boolean = false

    override  fun isFullscreenLayout(): Boolean = true

    override fun onDestroy() {
        super.onDestroy()
        // The counter views are hidden again here because onStart makes them visible.
        findViewById<TextView>(R.id.tv_anim_progress).visibility = View.GONE
        findViewById<TextView>(R.id.unit).visibility = View.GONE

    }

    override fun onStart() {
        super.onStart()
        // True when the stored time is at most 15 minutes (900000 ms) ago; for example, a time
        // stored 10 minutes ago gives 600000 <= 900000, so the flag is true. It is re-evaluated on
        // every start.
        recentlyChecked = System.currentTimeMillis() - ResetConfig.INSTANCE.getKeyTime("battery")  <= 15 * 60 * 1000
        val animator = ValueAnimator.ofInt(0, 100)
        animator.duration = getAnimationDuration()
        val mNums = findViewById<TextView>(R.id.tv_anim_progress)
        mNums.visibility = View.VISIBLE
        findViewById<TextView>(R.id.unit).visibility = View.VISIBLE
        // Each frame writes the current int, from 0 to 100, as the counter text.
        animator.addUpdateListener { animation -> mNums.text = animation.animatedValue.toString() }
        animator.start()

    }
}
