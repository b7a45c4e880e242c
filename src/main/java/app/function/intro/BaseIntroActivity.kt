/*
 * Runs a two-stage intro screen whose content comes from subclass hooks: onCreate picks a layout,
 * calls prepareContent and initExtras, then binds the title, description and main Lottie
 * animation. When the main animation ends, the screen fills in the result title pair. It then
 * either goes straight to goToNextPage (auto-skip) or shows the bottom panel and plays the finish
 * animation. The finish animation's own end listener calls goToNextPage and later reveals a next
 * button through a coroutine that onDestroy cancels. Pausing and resuming the activity pauses and
 * resumes the main animation.
 */
package app.function.intro

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.clean.base.BaseActivity
import app.clean.util.StatusBarUtils
import com.airbnb.lottie.LottieAnimationView
import com.fair.clear.keep.R
import com.valnevex.guard.R.id as guardIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseIntroActivity : BaseActivity(), View.OnClickListener {
    protected abstract fun isFullscreenLayout(): Boolean
    protected abstract fun isAutoSkip(): Boolean

    /**
     * Holds the delayed next-button reveal started in playIntroOnce, so onDestroy can cancel it;
     * it stays null in auto-skip mode.
     */
    private var timerJob: Job? = null
    /**
     * Set in initViews; it stays null until then, so onPause or onResume before that call do
     * nothing through the safe calls.
     */
    var animationView: LottieAnimationView? = null
        private set

    protected abstract fun getFunctionTitle(): String
    protected abstract fun getDescription(): String
    protected abstract fun getAnimationFile(): String
    protected abstract fun getImageAssetsFolder(): String
    protected abstract fun getRepeatCount(): Int
    protected abstract fun getTitlePair(): Pair<String, String>
    protected abstract fun prepareContent()
    protected fun initExtras() {}
    protected abstract fun goToNextPage()

    /**
     * Order matters: the layout must be set before initViews looks up views, and prepareContent
     * runs first so the getters called in initViews can return its data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFullscreenLayout()) {
            setContentView(R.layout.activity_do_function_layout_full)
        } else {
            setContentView(R.layout.activity_do_function_layout)
        }

        prepareContent()
        initExtras()
        initViews()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_function_back).setOnClickListener(this)
        val tvFunction = findViewById<TextView>(R.id.tv_function)
        val tvDesc = findViewById<TextView>(R.id.tv_function_describe)
        tvFunction.text = getFunctionTitle()
        tvDesc.text = getDescription()

        animationView = findViewById(R.id.lav_function)
        animationView?.setImageAssetsFolder(getImageAssetsFolder())
        animationView?.setAnimation(getAnimationFile())
        animationView?.playAnimation()
        // The repeat count is applied after playback starts, so the first pass already uses the
        // subclass value.
        animationView?.repeatCount = getRepeatCount()

        animationView?.addAnimatorListener(object : AnimatorListenerAdapter() {
            var cancelled = false
            override fun onAnimationCancel(animation: Animator?) {
                super.onAnimationCancel(animation)
                cancelled = true
            }

            // Fires after the last repeat and also after a cancel, and in both cases it replaces
            // the result texts from getTitlePair.
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                findViewById<TextView>(guardIds.tv_title).text = getTitlePair().first
                findViewById<TextView>(guardIds.tv_desc).text = getTitlePair().second

                animationView?.pauseAnimation()
                animationView?.cancelAnimation()

                // Non-auto-skip screens play the finish animation here, and its end listener was
                // already attached by playIntroOnce during initViews.
                if (!isAutoSkip()) {
                    findViewById<View>(guardIds.bg_bottom).visibility = View.VISIBLE
                    findViewById<LottieAnimationView>(guardIds.anim_finish).playAnimation()
                    StatusBarUtils.setStatusBarColor(this@BaseIntroActivity, Color.parseColor("#2E86EF"), false)
                } else {
                    goToNextPage()
                }
            }

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
            }
        })

        if (!isAutoSkip()) {
            playIntroOnce()
        }
    }

    private fun playIntroOnce() {
        // A repeat count of zero plays the finish animation once, so its end listener runs once.
        findViewById<LottieAnimationView>(guardIds.anim_finish).repeatCount = 0
        findViewById<LottieAnimationView>(guardIds.anim_finish).addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                findViewById<LottieAnimationView>(guardIds.anim_finish).cancelAnimation()
                onIntroFinished()
                // Reveal the next button after a short delay
                timerJob = GlobalScope.launch(Dispatchers.Main) {
                    delay(5000L)
                    // Guards against touching views if the activity was destroyed before the job
                    // was cancelled.
                    if (!isDestroyed) {
                        findViewById<ImageView>(guardIds.image_next).setOnClickListener {
                            goToNextPage()
                        }
                        findViewById<ImageView>(guardIds.image_next).visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    private fun onIntroFinished() {
        goToNextPage()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending reveal from running after the activity is gone.
        timerJob?.cancel()
    }

    override fun onPause() {
        super.onPause()
        // Only the main animation is paused; the finish animation keeps its own state.
        animationView?.pauseAnimation()
    }

    override fun onResume() {
        super.onResume()
        animationView?.resumeAnimation()
    }
}
