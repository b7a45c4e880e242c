/*
 * Tests the security-scan screen and RiskScanPresenter. The screen runs timed stages whose four
 * rows change names and safe or risk icons as time passes, then starts the battery screen and
 * finishes; the tests advance time in fixed steps and check each stage. The presenter tests gather
 * its risk items through a CleanCallback. They cover random risk flags, a once-a-day limit kept in
 * MMKV under "base_config", an open Wi-Fi network, and clipboard content.
 */
package com.valnevex.guard

import android.Manifest
import android.app.KeyguardManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.wifi.WifiManager
import android.view.View
import android.widget.ImageView
import app.clean.model.CleanCallback
import app.clean.model.RiskItem
import app.clean.model.RiskScanPresenter
import com.airbnb.lottie.LottieAnimationView
import com.tencent.mmkv.MMKV
import com.valnevex.guard.ui.function.antivirus.ScanBatteryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class ScanBatteryTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * rows and names run in parallel: index i holds the state icon and the label of row i.
     */
    private val rows = listOf(R.id.img_scan_item_state_1, R.id.img_scan_item_state_2, R.id.img_scan_item_state_3, R.id.img_scan_item_state_4)
    private val names = listOf(R.id.tv_scan_item_name_1, R.id.tv_scan_item_name_2, R.id.tv_scan_item_name_3, R.id.tv_scan_item_name_4)

    private fun ScanBatteryActivity.icons() = rows.map { shadowOf(view<ImageView>(it).drawable).createdFromResId }

    @Test
    fun unsecuredLockShowsARiskThenTheScanEndsOnBatterySaving() {
        // An unsecured lock screen makes exactly one of the first stage's four rows show the risk
        // icon.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(false)
        val scan = launch(ScanBatteryActivity::class.java)
        idleFor(1250)
        assertEquals(listOf("通讯安全防护", "软件安全防护", "系统权限正常", "电池优化保护"), names.map { scan.text(it) })
        val icons = scan.icons()
        assertEquals(1, icons.count { it == R.mipmap.icon_risk })
        assertEquals(3, icons.count { it == R.mipmap.icon_safe })

        val lottie = scan.view<LottieAnimationView>(R.id.lottie_scan)
        assertTrue(idleUntil { lottie.composition != null })
        assertTrue(lottie.isAnimating)
        idleFor(500)
        // 500 ms later the first three rows show the next stage's names.
        assertEquals(listOf("应用关联", "锁屏超时", "屏幕亮度"), names.take(3).map { scan.text(it) })
        idleFor(3000)
        assertEquals(listOf("上网环境安全", "支付环境安全", "聊天信息加密", "摄像头防偷窥"), names.map { scan.text(it) })
        // After the last stage every row is safe, the battery screen has started, and the scan
        // screen is finishing.
        idleFor(1500)
        assertTrue(scan.icons().all { it == R.mipmap.icon_safe })
        assertEquals("PhoneBatteryActivity", scan.startedClass())
        assertTrue(scan.isFinishing)
    }

    @Test
    fun dealButtonClearsTheClipboardAndGoesOnAtOnce() {
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        // With text on the clipboard, the deal button replaces it with empty text and moves on at
        // once, without waiting for the stages.
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "123456"))
        val scan = start(ScanBatteryActivity::class.java)
        scan.get().view<View>(R.id.btn_deal_risk).performClick()
        assertEquals("", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("PhoneBatteryActivity", scan.get().startedClass())
        assertTrue(scan.get().isFinishing)
        scan.pause().stop().destroy()

        // Leaving through back and destroying the screen stops the chain: 7000 ms later no screen
        // has been started.
        val closed = start(ScanBatteryActivity::class.java)
        closed.get().view<View>(R.id.iv_function_back).performClick()
        assertTrue(closed.get().isFinishing)
        closed.pause().stop().destroy()
        idleFor(7000)
        assertEquals(null, closed.get().startedClass())
    }

    private class Collected : CleanCallback {
        val risks = ArrayList<RiskItem>()
        override fun onUnlockRiskLoaded(results: ArrayList<RiskItem>) { risks.addAll(results) }
        override fun onAppNamesLoaded(appNames: List<String>) {}
        override fun onRiskLoaded(riskItems: ArrayList<RiskItem>) { risks.addAll(riskItems) }
    }

    @Test
    fun riskFlagsAreExactlyThatManyDistinctOnes() {
        val presenter = RiskScanPresenter(Collected())
        for (count in 0..4) {
            // For each count from 0 to 4, ten draws over four flags must set exactly that many
            // flags.
            repeat(10) { assertEquals(count, presenter.randomRiskFlags(4, count).count { it }) }
        }
    }

    @Test
    fun risksAreShownAtMostOnceADay() {
        val settings = MMKV.mmkvWithID("base_config", MMKV.MULTI_PROCESS_MODE)
        val now = System.currentTimeMillis()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The phone is connected to "Cafe", whose scan result lists only "[ESS]" with no
        // encryption, which yields the level-2 Wi-Fi risk.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Cafe") })
        shadowOf(wifi).setScanResults(listOf(ShadowScanResult.newInstance("Cafe", "00:11:22:33:44:55", "[ESS]", -50, 2412)))

        fun risks(): List<RiskItem> = Collected().also {
            val presenter = RiskScanPresenter(it)
            presenter.collectUnlockRisk()
            presenter.collectClipboardAndWifiRisks()
        }.risks

        // The unlock check gives level 3 and the Wi-Fi check gives level 2, in that order.
        assertEquals(listOf(3, 2), risks().map { it.level })
        assertEquals("「Cafe」未加密", risks()[1].riskTitle)

        // Stored show times 23 hours ago suppress both risks; 25 hours ago lets them show again.
        settings.encode("unlock_risk_time", now - 23 * 3600_000L)
        settings.encode("show_wifi_risk_time", now - 23 * 3600_000L)
        assertTrue(risks().isEmpty())
        settings.encode("unlock_risk_time", now - 25 * 3600_000L)
        settings.encode("show_wifi_risk_time", now - 25 * 3600_000L)
        assertEquals(listOf(3, 2), risks().map { it.level })

        // Once the network advertises WPA2, the Wi-Fi risk disappears.
        shadowOf(wifi).setScanResults(listOf(ShadowScanResult.newInstance("Cafe", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2412)))
        assertFalse(risks().any { it.level == 2 })

        app.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("code", "123456"))
        // Clipboard text adds a level-1 risk, and clearClipboard on a separate presenter removes
        // it again.
        assertEquals(listOf(3, 1), risks().map { it.level })
        RiskScanPresenter(Collected()).clearClipboard()
        assertEquals(listOf(3), risks().map { it.level })
    }
}
