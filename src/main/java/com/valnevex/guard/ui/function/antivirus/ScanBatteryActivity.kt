/*
 * Runs a timed, animated scan screen whose result decides which rows get a risk icon, then opens
 * PhoneBatteryActivity. The presenter reports risk lists and app names back through the
 * CleanCallback methods, which fill the counters and label lists held here. Three chained
 * animators split scanDuration into stages: the first and last drive startItemTimer, and the
 * middle one drives startAppNameTimer. Each stage starts the next from its end callback, and the
 * last opens the battery page. A Lottie animation runs beside the chain and is paused after the
 * same total time.
 */
package com.valnevex.guard.ui.function.antivirus

import app.core.base.mvp.BaseMvpActivity
import app.clean.model.CleanCallback
import app.clean.model.RiskItem
import app.clean.model.RiskScanPresenter
import app.clean.util.StatusBarUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.valnevex.guard.R
import com.valnevex.guard.ui.function.PhoneBatteryActivity

class ScanBatteryActivity : BaseMvpActivity<RiskScanPresenter>(), View.OnClickListener, CleanCallback {
    /**
     * Set by onUnlockRiskLoaded and read only when the first stage starts, so only callbacks that
     * arrived by then affect how many of the first rows are flagged.
     */
    private var virusRiskCount = 0
    /**
     * Read when the final stage starts, 4500 ms after scanning begins (1500 + 3000).
     */
    private var batteryRiskCount = 0
    override val presenter: RiskScanPresenter = RiskScanPresenter(this)
    /**
     * Split 25% / 50% / 25% across the three stages, giving 1500, 3000 and 1500 ms, which add back
     * to the Lottie pause delay.
     */
    val scanDuration = 6000L
    /**
     * This list and batteryScanItems are drained by removeAt in startItemTimer, so their rows are
     * shown once per activity instance.
     */
    private val securityScanItems = arrayListOf("通讯安全防护", "软件安全防护", "系统权限正常", "电池优化保护")
    private val batteryScanItems = arrayListOf("上网环境安全", "支付环境安全", "聊天信息加密", "摄像头防偷窥")
    /**
     * Filled by onAppNamesLoaded and drained by startAppNameTimer during the middle stage.
     */
    private val batteryTipItems = ArrayList<String>()
    private val riskItems = ArrayList<RiskItem>()

    override fun onUnlockRiskLoaded(riskList: ArrayList<RiskItem>) {
        virusRiskCount = riskList.size
        riskItems.addAll(riskList)
    }

    /**
     * The labels shown come from these three fixed strings, not from the list passed in, and each
     * call appends them again.
     */
    override fun onAppNamesLoaded(list: List<String>) {
        batteryTipItems.addAll(arrayOf("应用关联", "锁屏超时", "屏幕亮度"))
    }

    override fun onRiskLoaded(riskList: ArrayList<RiskItem>) {
        batteryRiskCount = riskList.size
        riskItems.addAll(riskList)
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_function_back).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_deal_risk).setOnClickListener(this)
        startLottieAndDelay()
    }

    private fun onScanComplete() {
        openBatteryPage()
    }

    private fun animateProgress30To60() {
        // This animator has no target and no update listener, so it acts only as a timer whose
        // start and end callbacks drive the stage chain.
        ObjectAnimator.ofInt(30, 60)?.apply {
            duration = (scanDuration * 0.5).toLong()
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    animateProgress60To100()
                }

                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    // The middle stage lasts 3000 ms, so the label timer gets twelve 250 ms
                    // intervals.
                    startAppNameTimer(this@apply.duration, batteryTipItems)
                }
            })
            start()
        }
    }

    private fun startItemTimer(modelTime: Long, itemList: ArrayList<String>, riskNum: Int) {
        // With an empty list no timer starts and the rows keep what they showed before.
        if (itemList.size <= 0) return
        // One tick handles up to four rows, so the time is split by the number of groups of four
        val stepMillis: Long = if (itemList.size > 4) {
            // Worked example: 6 items gives 6 % 4 = 2, then (6 - 2) / 4 + 1 = 2 groups, so a 1500
            // ms stage ticks every 750 ms; 8 items also gives 750, and 4 or fewer items get one
            // tick of the full time.
            if (itemList.size % 4 == 0) modelTime / (itemList.size / 4) else modelTime / ((itemList.size - itemList.size % 4) / 4 + 1)
        } else modelTime
        // Holds one flag per row, consumed in step with the items by removeAt(0), so each label is
        // paired with the flag at the same position.
        val riskFlags = presenter.randomRiskFlags(itemList.size, riskNum)
        // CountDownTimer fires its first tick right after start, so the first group of four
        // appears at once.
        object : CountDownTimer(modelTime, stepMillis) {
            override fun onTick(millisUntilFinished: Long) {
                if (itemList.size > 0) {
                    // The four rows get 0.5, 0.65, 0.8 and 1.0 of the step. With a 1500 ms step
                    // and the 250 ms trim in startItemScanAnimation, their icons settle at 500,
                    // 725, 950 and 1250 ms, from top to bottom.
                    startItemScanAnimation(
                        findViewById<ImageView>(R.id.img_scan_item_state_1),
                        findViewById<TextView>(R.id.tv_scan_item_name_1),
                        itemList.removeAt(0),
                        (stepMillis * 0.5).toLong(),
                        riskFlags.removeAt(0)
                    )
                }
                if (itemList.size > 0) {
                    startItemScanAnimation(findViewById<ImageView>(R.id.img_scan_item_state_2), findViewById<TextView>(R.id.tv_scan_item_name_2), itemList.removeAt(0), (stepMillis * 0.65).toLong(), riskFlags.removeAt(0))
                }
                if (itemList.size > 0) {
                    startItemScanAnimation(findViewById<ImageView>(R.id.img_scan_item_state_3), findViewById<TextView>(R.id.tv_scan_item_name_3), itemList.removeAt(0), (stepMillis * 0.8).toLong(), riskFlags.removeAt(0))
                }
                if (itemList.size > 0) {
                    startItemScanAnimation(findViewById<ImageView>(R.id.img_scan_item_state_4), findViewById<TextView>(R.id.tv_scan_item_name_4), itemList.removeAt(0), stepMillis, riskFlags.removeAt(0))
                }
            }

            override fun onFinish() {}
        }.start()
    }

    private fun animateProgress60To100() {
        ObjectAnimator.ofInt(60, 100)?.apply {
            duration = (scanDuration * 0.25).toLong()
            interpolator = DecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    // Ending this last stage is the only path from the animation chain to the
                    // battery page.
                    onScanComplete()
                }

                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    startItemTimer(this@apply.duration, batteryScanItems, batteryRiskCount)
                }
            })
            start()
        }
    }

    private fun animateProgress0To30() {
        ObjectAnimator.ofInt(0, 30)?.apply {
            duration = (scanDuration * 0.25).toLong()
            interpolator = AccelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    animateProgress30To60()
                }

                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    startItemTimer(this@apply.duration, securityScanItems, virusRiskCount)
                }
            })
            start()
        }
    }

    private fun startAppNameTimer(modelTime: Long, appList: ArrayList<String>) {
        // Replaces whatever risk or safe icons the first stage left, because the middle stage only
        // changes labels.
        findViewById<ImageView>(R.id.img_scan_item_state_1).setImageResource(com.fair.clear.keep.R.mipmap.icon_safe)
        findViewById<ImageView>(R.id.img_scan_item_state_2).setImageResource(com.fair.clear.keep.R.mipmap.icon_safe)
        findViewById<ImageView>(R.id.img_scan_item_state_3).setImageResource(com.fair.clear.keep.R.mipmap.icon_safe)
        findViewById<ImageView>(R.id.img_scan_item_state_4).setImageResource(com.fair.clear.keep.R.mipmap.icon_safe)
        // Each 250 ms tick moves up to four labels into the rows. With the three labels from one
        // onAppNamesLoaded call, the first tick fills rows 1 to 3, row 4 keeps its first-stage
        // text, and later ticks change nothing.
        object : CountDownTimer(modelTime, 250) {
            override fun onTick(millisUntilFinished: Long) {
                if (appList.size > 0) {
                    findViewById<TextView>(R.id.tv_scan_item_name_1).setText(appList.removeAt(0))
                }
                if (appList.size > 0) {
                    findViewById<TextView>(R.id.tv_scan_item_name_2).setText(appList.removeAt(0))
                }
                if (appList.size > 0) {
                    findViewById<TextView>(R.id.tv_scan_item_name_3).setText(appList.removeAt(0))
                }
                if (appList.size > 0) {
                    findViewById<TextView>(R.id.tv_scan_item_name_4).setText(appList.removeAt(0))
                }
            }

            override fun onFinish() {}
        }.start()
    }

    private fun openBatteryPage() {
        // Animator end callbacks can arrive after the activity is destroyed, so this check
        // prevents starting a new screen from a dead one. finish() then keeps Back from returning
        // to the scan.
        if (isDestroyed) return
        startActivity(Intent(this, PhoneBatteryActivity::class.java))
        finish()
    }

    private fun startItemScanAnimation(imageView: ImageView, textView: TextView, text: String, durationMillis: Long, isRisk: Boolean) {
        imageView.setImageResource(com.fair.clear.keep.R.mipmap.icon_virus_scanning)
        textView.setText(text)
        startRotation(imageView, 500)
        // GlobalScope is not tied to this activity, so the icon update still runs after the delay
        // even if the screen has closed.
        GlobalScope.launch(Dispatchers.Main) {
            // Ends 250 ms before the row's share, so 750 becomes 500. A duration of 250 ms or less
            // is used whole, which keeps the delay from going negative.
            if (durationMillis - 250L > 0L) {
                delay(durationMillis - 250L)
            } else {
                delay(durationMillis)
            }
            // Stops the endless spin from startRotation before the final icon is set.
            imageView.clearAnimation()
            if (isRisk) {
                imageView.setImageResource(com.fair.clear.keep.R.mipmap.icon_risk)
            } else {
                imageView.setImageResource(com.fair.clear.keep.R.mipmap.icon_safe)
            }
        }
    }

    private fun startRotation(view: View, during: Long) {
        val rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = during
            interpolator = LinearInterpolator()
            // -1 repeats forever, so the icon spins until clearAnimation is called.
            repeatCount = -1
        }
        view.startAnimation(rotateAnimation)
    }

    private fun startLottieAndDelay() {
        findViewById<LottieAnimationView>(R.id.lottie_scan).playAnimation()
        // A repeat count of 1 plays the animation one more time after the first run.
        findViewById<LottieAnimationView>(R.id.lottie_scan).setRepeatCount(1)
        GlobalScope.launch(Dispatchers.Main) {
            // This coroutine is not bound to the activity, so the view is touched only if the
            // activity still exists.
            delay(scanDuration)
            if (!isDestroyed) {
                findViewById<LottieAnimationView>(R.id.lottie_scan).pauseAnimation()
            }
        }
        // Starts the stage chain together with Lottie; its total of 1500 + 3000 + 1500 ms matches
        // the pause delay above.
        animateProgress0To30()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.fair.clear.keep.R.id.iv_function_back -> onBackPressed()
            com.fair.clear.keep.R.id.btn_deal_risk -> {
                // Skips the remaining stages and goes straight to the battery page after asking
                // the presenter to clear the clipboard.
                presenter.clearClipboard()
                openBatteryPage()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, whose findViewById calls depend on it.
        setContentView(com.fair.clear.keep.R.layout.activity_scan_battery)
        StatusBarUtils.animateStatusBarColor(this, "#3A76F5", "#EE5346")
        // The presenter requests run before initViews starts the stages. The risk counts are read
        // later, when each stage starts, not here.
        presenter.collectClipboardAndWifiRisks()
        presenter.collectUnlockRisk()
        presenter.scanInstalledApps()
        initViews()
    }
}
