/*
 * Robolectric tests of the splash screen's consent flow. On launch, the privacy dialog shows until
 * consent is stored in AppSettings.INSTANCE. Agree only takes effect after the box is ticked, and
 * a disagree panel offers stay or quit. After consent, loading runs to 100% and then starts
 * MainActivity. The agreement links embedded in the dialog texts are also checked. Every test
 * opens the screen with openSplash and moves the main looper clock with idleFor, because the
 * loading steps are delayed work. The tests read and set the consent flag directly.
 */
package com.valnevex.guard

import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import app.settings.AppSettings
import com.valnevex.guard.ui.SplashActivity
import com.valnevex.guard.ui.setting.SimpleWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    /**
     * Idling 100 ms after launch lets work posted at startup run before anything is checked.
     */
    private fun openSplash(): SplashActivity = launch(SplashActivity::class.java).also { idleFor(100) }

    private fun SplashActivity.isVisible(id: Int) = view<View>(id).visibility == View.VISIBLE

    @Test
    fun firstLaunchAgreeLoadsThenOpensMain() {
        val splash = openSplash()
        assertTrue(splash.isVisible(R.id.layout_privacy_dialog))
        assertFalse(splash.isVisible(R.id.card_splash))

        splash.view<CheckBox>(R.id.btn_is_check).performClick()
        splash.view<View>(R.id.btn_agree).performClick()
        assertTrue(AppSettings.INSTANCE.isAcceptPrivacyProtocolAndTerms)
        assertFalse(splash.isVisible(R.id.layout_privacy_dialog))
        assertTrue(splash.isVisible(R.id.ll_loading))
        // Right after agreeing nothing has been started yet; loading advances only as the clock
        // moves.
        assertNull(splash.startedClass())

        // Four seconds of clock takes loading to 100%, after which MainActivity is started and the
        // splash finishes.
        idleFor(4000)
        assertEquals("正在加载 100%", splash.text(R.id.tv_sp_hint))
        assertEquals("MainActivity", splash.startedClass())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun agreeWithoutTickAsksToTick() {
        val splash = openSplash()
        splash.view<View>(R.id.btn_agree).performClick()
        assertEquals("请阅读并勾选同意后继续使用", ShadowToast.getTextOfLatestToast())
        assertFalse(AppSettings.INSTANCE.isAcceptPrivacyProtocolAndTerms)
        assertTrue(splash.isVisible(R.id.layout_privacy_dialog))
        // Without a tick the flag stays false, and even four seconds later nothing is started.
        idleFor(4000)
        assertNull(splash.startedClass())
    }

    @Test
    fun disagreeThenStayThenQuitKeepsAskingOnNextLaunch() {
        val splash = openSplash()
        splash.view<View>(R.id.btn_disagree).performClick()
        assertFalse(splash.isVisible(R.id.cl_privacy_content))
        assertTrue(splash.isVisible(R.id.ll_disagree_confirm))
        // Stay swaps the confirm panel back for the privacy text, undoing the disagree tap.
        splash.view<View>(R.id.btn_stay).performClick()
        assertTrue(splash.isVisible(R.id.cl_privacy_content))
        assertFalse(splash.isVisible(R.id.ll_disagree_confirm))

        splash.view<View>(R.id.btn_disagree).performClick()
        splash.view<View>(R.id.btn_quit).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AppSettings.INSTANCE.isAcceptPrivacyProtocolAndTerms)
        // Quitting finishes the screen without storing consent, so a fresh launch shows the dialog
        // again.
        assertTrue(openSplash().isVisible(R.id.layout_privacy_dialog))
    }

    @Test
    fun consentGivenBeforeSkipsTheDialog() {
        AppSettings.INSTANCE.isAcceptPrivacyProtocolAndTerms = true
        val splash = openSplash()
        assertFalse(splash.isVisible(R.id.layout_privacy_dialog))
        idleFor(4000)
        assertEquals("正在加载 100%", splash.text(R.id.tv_sp_hint))
        assertEquals("MainActivity", splash.startedClass())
    }

    @Test
    fun linksAreBlueAndOpenTheAgreementPages() {
        val splash = openSplash()
        // In both hint texts, each clickable span must have exactly one blue colour span over its
        // range; single() fails on zero or on more than one. Each link is then clicked, follow
        // launches the SimpleWebActivity it started, and the page's title and the URL its WebView
        // loaded last are recorded.
        val pages = listOf(R.id.tv_privacy_hint, R.id.tv_privacy_hint_down).flatMap { id ->
            val text = splash.view<TextView>(id).text as Spanned
            text.getSpans(0, text.length, ClickableSpan::class.java).map { link ->
                val colour = text.getSpans(text.getSpanStart(link), text.getSpanEnd(link), ForegroundColorSpan::class.java)
                assertEquals(0xFF398AFE.toInt(), colour.single().foregroundColor)
                link.onClick(splash.view(id))
                val page = follow(splash) as SimpleWebActivity
                page.text(R.id.tv_title) to shadowOf(page.view<WebView>(R.id.web_view)).lastLoadedUrl
            }
        }
        val terms = "用户协议" to "file:///android_asset/user_term.html"
        val policy = "隐私政策" to "file:///android_asset/privacy_policy.html"
        // Each text holds the terms link before the policy link, so the four pages alternate.
        assertEquals(listOf(terms, policy, terms, policy), pages)
    }
}
