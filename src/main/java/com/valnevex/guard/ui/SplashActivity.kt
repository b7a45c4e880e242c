package com.valnevex.guard.ui

import app.clean.base.BaseActivity
import app.settings.AppSettings
import app.clean.util.ColorUtils
import shared.core.util.web.WebUrls
import com.fair.clear.keep.R
import com.valnevex.guard.R as GuardR
import com.valnevex.guard.ui.setting.SimpleWebActivity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity(), View.OnClickListener {

    /**
     * Queue of pending startup steps, consumed from the front by processNextStep; once it is empty
     * the next call opens MainActivity.
     */
    private val splashStepList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        setLogTag("SplashLog")

        // Order matters: the privacy step runs first, so the loading animation never starts until
        // the user has accepted, or had already accepted on an earlier launch.
        splashStepList.addAll(listOf(
            STEP_PRIVACY_DESCRIPTION,
            STEP_LOADING
        ))

        // The coroutine runs on the main dispatcher, so processNextStep can touch views directly.
        // GlobalScope is not tied to this activity's lifecycle, so the step chain can outlive the
        // activity; goToMainActivity checks isDestroyed for that reason.
        GlobalScope.launch(Dispatchers.Main) {
            delay(100)
            processNextStep()
        }
    }

    /**
     * Removes the head step and runs it. A step that finishes at once calls this method again; a
     * step that must wait resumes the chain later. For a user who already agreed: the privacy step
     * returns false and recurses, the loading step starts the animation, its end calls back here,
     * the list is empty, and MainActivity opens.
     */
    private fun processNextStep() {
        if (splashStepList.isEmpty()) {
            goToMainActivity()
            return
        }
        val step = splashStepList.removeAt(0)
        when (step) {
            STEP_PRIVACY_DESCRIPTION -> {
                // A true result means the dialog is now showing; the chain pauses until the agree
                // button calls processNextStep from onClick.
                if (!showPrivacyIfNotAgreed()) {
                    processNextStep()
                }
            }

            STEP_LOADING -> {
                startLoadingAnimation()
            }
        }
    }

    private fun goToMainActivity() {
        // Guards against the chain reaching this point after the activity was torn down.
        if (isDestroyed) return
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish()
    }

    /**
     * The page opens over the dialog, which waits for the user's answer when they come back.
     */
    private fun onPrivacyLinkClicked() {
        // Only logs; the link click handlers have already started the web page before calling
        // this.
        Log.d(logTag, "privacy page opened")
    }

    private fun startLoadingAnimation() {
        // 获取 TextView 的背景文本
        val backgroundText = getString(R.string.splash_progress_hint) // 默认背景文本
        val textView = findViewById<TextView>(R.id.tv_sp_hint)

        // Animates the bar's "progress" property from its current value up to its max over 3000
        // ms.
        val animator = ObjectAnimator.ofInt(
            findViewById<ProgressBar>(GuardR.id.pb_splash_progress),
            "progress",
            findViewById<ProgressBar>(GuardR.id.pb_splash_progress).progress,
            findViewById<ProgressBar>(GuardR.id.pb_splash_progress).max
        )

        if (animator != null) {
            animator.apply {
                duration = 3000
                addUpdateListener {
                    val animValue = it.animatedValue
                    if (animValue is Int) {
                        // The label shows the animated value divided by 10 as a percentage. For
                        // example, if the bar's max were 1000, a value of 450 would display the
                        // hint followed by "45%".
                        textView.text = "$backgroundText ${(animValue.toInt() / 10)}%"
                    }
                }
                addListener(object : AnimatorListenerAdapter() {
                    // Loading is the last queued step, so this call finds the list empty and moves
                    // on to MainActivity.
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        findViewById<LinearLayout>(GuardR.id.ll_loading).visibility = View.INVISIBLE
                        processNextStep()
                    }
                })
            }
            // The loading row is shown right before start and hidden again in onAnimationEnd.
            findViewById<LinearLayout>(GuardR.id.ll_loading).visibility = View.VISIBLE
            animator.start()
        }
    }

    /**
     * Returns false when acceptance is already stored, so the caller skips straight to the next
     * step. Otherwise it builds and shows the dialog and returns true.
     */
    private fun showPrivacyIfNotAgreed(): Boolean {
        if (AppSettings.INSTANCE.isAcceptPrivacyProtocolAndTerms) {
            return false
        } else {
            setupPrivacyText()
        }
        return true
    }

    private fun setupPrivacyText() {
        // Both hint texts receive the same pair of link spans and the same pair of color spans.
        // Each pair covers the agreement phrase and the policy phrase.
        val spannableString = SpannableString(getString(R.string.text_privacy_hint))
        val downSpannableString = SpannableString(getString(R.string.tv_privacy_hint_down))

        // 添加超链接
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@SplashActivity, SimpleWebActivity::class.java)
                intent.putExtra("url", WebUrls.userAgreementUrl())
                intent.putExtra("title", getString(R.string.user_term))
                startActivity(intent)
                onPrivacyLinkClicked()
            }
        }, spannableString.indexOf("用户协议"),
            spannableString.indexOf("用户协议") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@SplashActivity, SimpleWebActivity::class.java)
                intent.putExtra("url", WebUrls.privacyPolicyUrl())
                intent.putExtra("title", getString(R.string.privacy_policy))
                startActivity(intent)
                onPrivacyLinkClicked()
            }
        }, spannableString.indexOf("隐私政策"),
            spannableString.indexOf("隐私政策") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // This color span covers the same range as the link above, so the tappable phrase is drawn
        // in the link color.
        spannableString.setSpan(
            ForegroundColorSpan(
                ColorUtils.getColor(
                    this, R.color.color_398AFE
                )
            ),
            spannableString.indexOf("用户协议"),
            spannableString.indexOf("用户协议") + 4,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            ForegroundColorSpan(
                ColorUtils.getColor(
                    this, R.color.color_398AFE
                )
            ),
            spannableString.indexOf("隐私政策"),
            spannableString.indexOf("隐私政策") + 4,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // These spans repeat the upper text's setup for the lower hint, searching the same phrases
        // within that string.
        downSpannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@SplashActivity, SimpleWebActivity::class.java)
                intent.putExtra("url", WebUrls.userAgreementUrl())
                intent.putExtra("title", getString(R.string.user_term))
                startActivity(intent)
                onPrivacyLinkClicked()
            }
        }, downSpannableString.indexOf("用户协议"),
            downSpannableString.indexOf("用户协议") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        downSpannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@SplashActivity, SimpleWebActivity::class.java)
                intent.putExtra("url", WebUrls.privacyPolicyUrl())
                intent.putExtra("title", getString(R.string.privacy_policy))
                startActivity(intent)
                onPrivacyLinkClicked()
            }
        }, downSpannableString.indexOf("隐私政策"),
            downSpannableString.indexOf("隐私政策") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        downSpannableString.setSpan(
            ForegroundColorSpan(
                ColorUtils.getColor(
                    this, R.color.color_398AFE
                )
            ),
            downSpannableString.indexOf("用户协议"),
            downSpannableString.indexOf("用户协议") + 4,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        downSpannableString.setSpan(
            ForegroundColorSpan(
                ColorUtils.getColor(
                    this, R.color.color_398AFE
                )
            ),
            downSpannableString.indexOf("隐私政策"),
            downSpannableString.indexOf("隐私政策") + 4,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Without LinkMovementMethod, the TextViews would not pass taps to the ClickableSpans.
        findViewById<TextView>(GuardR.id.tv_privacy_hint).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(GuardR.id.tv_privacy_hint_down).movementMethod = LinkMovementMethod.getInstance()

        findViewById<TextView>(GuardR.id.tv_privacy_hint).text = spannableString
        findViewById<TextView>(GuardR.id.tv_privacy_hint_down).text = downSpannableString

        findViewById<TextView>(GuardR.id.tv_welcome_title).text =
            getString(R.string.welcome_title, getString(R.string.app_name))

        // All five dialog controls route to this activity's onClick, which dispatches on the view
        // id.
        findViewById<TextView>(GuardR.id.btn_agree).also {
            it.setOnClickListener(this)
        }

        findViewById<CheckBox>(GuardR.id.btn_is_check).also {
            it.setOnClickListener(this)
        }

        findViewById<TextView>(GuardR.id.btn_disagree).also {
            it.setOnClickListener(this)
        }

        findViewById<TextView>(GuardR.id.btn_quit).also {
            it.setOnClickListener(this)
        }

        findViewById<TextView>(GuardR.id.btn_stay).also {
            it.setOnClickListener(this)
        }

        // The dialog replaces the splash card. The card becomes visible again only after the user
        // agrees.
        findViewById<View>(GuardR.id.layout_privacy_dialog).visibility = View.VISIBLE
        findViewById<CardView>(GuardR.id.card_splash).visibility = View.INVISIBLE
    }

    /**
     * Handles the privacy dialog's buttons. Views with other ids fall through and do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_agree -> {
                // Agreement proceeds only when the checkbox is ticked. The stored flag makes
                // showPrivacyIfNotAgreed return false on later launches.
                if (findViewById<CheckBox>(GuardR.id.btn_is_check).isChecked) {
                    AppSettings.INSTANCE.isAcceptPrivacyProtocolAndTerms = true
                    findViewById<View>(GuardR.id.layout_privacy_dialog).visibility = View.GONE
                    // Resumes the step chain, which starts the loading animation. The card is
                    // revealed in the same handler, so both changes appear together.
                    processNextStep()
                    findViewById<CardView>(GuardR.id.card_splash).visibility = View.VISIBLE
                } else {
                    Toast.makeText(this, "请阅读并勾选同意后继续使用", Toast.LENGTH_LONG).show()
                }
            }

            R.id.btn_is_check -> {
                findViewById<CheckBox>(GuardR.id.btn_is_check).isChecked =
                    findViewById<CheckBox>(GuardR.id.btn_is_check).isChecked
            }

            // Disagree swaps the dialog body for a confirmation panel. Stay swaps it back, and the
            // agreement state is left unchanged.
            R.id.btn_disagree -> {
                findViewById<ConstraintLayout>(GuardR.id.cl_privacy_content).visibility = View.GONE
                findViewById<LinearLayout>(GuardR.id.ll_disagree_confirm).visibility = View.VISIBLE
            }

            R.id.btn_stay -> {
                findViewById<ConstraintLayout>(GuardR.id.cl_privacy_content).visibility = View.VISIBLE
                findViewById<LinearLayout>(GuardR.id.ll_disagree_confirm).visibility = View.GONE
            }

            R.id.btn_quit -> {
                // Quitting stores no acceptance, so the dialog appears again on the next launch.
                finish()
            }
        }
    }

    companion object {
        /**
         * These keys serve only as queue entries matched in processNextStep.
         */
        private const val STEP_PRIVACY_DESCRIPTION = "step_privacy_description"
        private const val STEP_LOADING = "step_loading"
    }
}
