/*
 * Tests the main screen: its three tabs and pages, the home page's memory and storage figures, and
 * the three-second scan before the status settles. It also covers the buttons that open other
 * screens, the storage-permission dialog guarding the file features (including across a rotation),
 * and the exit overlay shown on back. Fake system state is set before launch, such as memory info,
 * file-system stats and stored boost times. Results are then read from views, the fragment
 * manager, and the activity shadow's recorded permission requests and started activities.
 */
package com.valnevex.guard

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.auth.dialog.AuthPermissionDialog
import app.clean.main.home.fragment.MagnifierFragment
import app.clean.main.home.fragment.WeatherFragment
import app.clean.main.scan.cleaner.CacheCleaner
import app.clean.util.MemoryUtil
import app.home.sweet.HomeFragment
import app.settings.AppSettings
import app.settings.ResetConfig
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.tabs.TabLayout
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.ui.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class MainTest {
    /**
     * Both storage permissions in request order; assertArrayEquals also checks that order.
     */
    private val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    private fun open() = launch(MainActivity::class.java)

    @Test
    fun tabsHoldTheThreePagesAndMarkTheSelectedOne() {
        val main = open()
        val tabs = main.view<TabLayout>(R.id.tab_layout)
        val names = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv_tab_name) }
        assertEquals(listOf("加速", "天气", "放大镜"), names.map { it.text.toString() })
        val pager = main.view<ViewPager>(R.id.vp)
        val adapter = pager.adapter as FragmentPagerAdapter
        // The pager's pages line up with the tab labels, one fragment class per tab.
        assertEquals(listOf(HomeFragment::class, WeatherFragment::class, MagnifierFragment::class), (0..2).map { adapter.getItem(it)::class })
        // Opening the main screen clears the first-start flag.
        assertFalse(AppSettings.INSTANCE.isAppFirstStart)

        // The selected tab's label colour differs from the others; after tab 2 is selected the
        // colours swap between tab 0 and tab 2.
        val selected = names[0].currentTextColor
        assertNotEquals(selected, names[2].currentTextColor)
        tabs.getTabAt(2)!!.select()
        idleMain()
        assertEquals(2, pager.currentItem)
        assertEquals(selected, names[2].currentTextColor)
        assertNotEquals(selected, names[0].currentTextColor)
    }

    @Test
    fun homeShowsMemoryAndStorageUse() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Free memory is total / 4 + total / 200, i.e. 25.5% free and 74.5% used, shown as 74. The
        // file-system stats give 100 blocks with 40 available, which is 60% used.
        shadowOf(manager).setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = MemoryUtil.getTotalMemory().let { it / 4 + it / 200 } })
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 40)
        val main = open()
        assertEquals("74", main.text(R.id.tv_ram_percent))
        assertEquals("60", main.text(R.id.tv_storage_percent))
    }

    @Test
    fun homeScansForThreeSecondsThenOffersBoost() {
        val main = open()
        val scan = main.view<LottieAnimationView>(R.id.lottie_scan)
        val boost = main.view<LottieAnimationView>(R.id.lottie_boost)
        // The scan animation must finish loading and start while the status shows the scanning
        // text.
        assertTrue(idleUntil { scan.composition != null && scan.isAnimating })
        assertEquals("扫描中", main.text(R.id.tv_home_status))
        // After 3000 ms the status changes, the scan animation stops, and the boost animation
        // becomes visible and starts.
        idleFor(3000)
        assertEquals("立即加速", main.text(R.id.tv_home_status))
        assertFalse(scan.isAnimating)
        assertEquals(View.VISIBLE, boost.visibility)
        assertTrue(idleUntil { boost.isAnimating })
    }

    @Test
    fun rotatingDuringTheScanKeepsThePermissionDialogWorking() {
        // Exceptions reaching the thread's handler during the rotation are collected instead of
        // ending the run, and the list must stay empty.
        val crashes = ArrayList<Throwable>()
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        val first = start(MainActivity::class.java)
        first.get().view<View>(R.id.btn_home_clean).performClick()
        idleMain()
        val state = Bundle()
        // Saving state and then destroying the activity imitates a rotation while the permission
        // dialog is open; a new activity is then built from the saved bundle.
        first.saveInstanceState(state).pause().stop().destroy()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup(state).get()
        idleFor(3000)
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(listOf<Throwable>(), crashes)
        assertEquals("立即加速", main.text(R.id.tv_home_status))
        // The restored dialog must still show its description, and its permission button must
        // still send the storage request.
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<AuthPermissionDialog>().single()
        assertEquals(main.getString(R.string.auth_fun_normal), dialog.requireView().findViewById<TextView>(R.id.tv_auth_desc).text.toString())
        dialog.requireView().findViewById<View>(R.id.tv_auth_permission).performClick()
        idleMain()
        assertArrayEquals(storage, shadowOf(main).lastRequestedPermission.requestedPermissions)
    }

    @Test
    fun homeReadsGoodWithinFifteenMinutesOfABoost() {
        // A boost 14 minutes ago is inside the 15-minute window, so the status shows the
        // good-state text and background and the boost animation stays hidden.
        ResetConfig.INSTANCE.setKeyTime("speed", System.currentTimeMillis() - 14 * 60 * 1000)
        val main = open()
        idleFor(3000)
        assertEquals("状态良好", main.text(R.id.tv_home_status))
        assertEquals(R.drawable.bg_tian_home_btn, shadowOf(main.view<View>(R.id.tv_home_status).background).createdFromResId)
        assertEquals(View.GONE, main.view<View>(R.id.lottie_boost).visibility)
    }

    @Test
    fun homeButtonsOpenTheirScreens() {
        val main = open()
        // Each button is clicked in turn, and the simple name of the screen it started is
        // collected.
        val opened = listOf(R.id.btn_home_boost, R.id.btn_home_battery, R.id.btn_setting, R.id.btn_home_cool, R.id.btn_home_virus).map {
            main.view<View>(it).performClick()
            main.startedClass()
        }
        assertEquals(listOf("PhoneSpeedScanActivity", "ScanBatteryActivity", "SettingActivity", "PhoneIcerActivity", "PhoneCovinActivity"), opened)
    }

    @Test
    fun storageFeaturesAskForThePermissionFirst() {
        val main = open()
        fun dialog() = main.supportFragmentManager.fragments.filterIsInstance<AuthPermissionDialog>().singleOrNull()
        // Without the permission, each storage button opens the dialog instead of a screen, and
        // the close icon removes it again.
        for (button in listOf(R.id.btn_home_clean, R.id.btn_home_wechat, R.id.btn_home_video)) {
            main.view<View>(button).performClick()
            idleMain()
            assertNull(main.startedClass())
            assertEquals(main.getString(R.string.auth_fun_normal), dialog()!!.requireView().findViewById<TextView>(R.id.tv_auth_desc).text.toString())
            dialog()!!.requireView().findViewById<View>(R.id.iv_auth_close).performClick()
            idleMain()
            assertNull(dialog())
        }

        main.view<View>(R.id.btn_home_clean).performClick()
        idleMain()
        // Confirming in the dialog closes it and requests both storage permissions.
        dialog()!!.requireView().findViewById<View>(R.id.tv_auth_permission).performClick()
        idleMain()
        assertNull(dialog())
        val request = shadowOf(main).lastRequestedPermission
        assertArrayEquals(storage, request.requestedPermissions)

        // A stale junk result is seeded so the test can see that a granted request empties the
        // shared result map.
        CacheCleaner.instance.resultMap[ScanCategory.CATEGORY_JUNK] = arrayListOf()
        shadowOf(main.application).grantPermissions(*storage)
        // The permissions are granted on the shadow so later checks pass, and the result callback
        // is called by hand with both granted.
        main.onRequestPermissionsResult(request.requestCode, storage, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertTrue(CacheCleaner.instance.resultMap.isEmpty())
        val opened = listOf(R.id.btn_home_clean, R.id.btn_home_wechat, R.id.btn_home_video).map {
            main.view<View>(it).performClick()
            main.startedClass()
        }
        assertEquals(listOf("PhoneJunkActivity", "PhoneWechatActivity", "PhoneMovieActivity"), opened)
    }

    @Test
    fun backShowsTheExitOverlayUntilQuit() {
        // Maps each possible stay-button text to its reason text and icon. The overlay may show
        // any one of the four, and whichever appears must match its pair.
        val reasons = mapOf(
            "立即清理" to ("垃圾过多，建议立即清理" to R.mipmap.icon_clean),
            "立即加速" to ("手机运行速度过慢，建议加速" to R.mipmap.icon_boost),
            "立即降温" to ("温度过高，建议立即降温" to R.mipmap.icon_cool),
            "立即省电" to ("电耗过高，建议立即省电" to R.mipmap.icon_battery),
        )
        val main = open()
        val overlay = main.view<View>(R.id.layout_bye_bye)
        main.onBackPressed()
        assertEquals(View.VISIBLE, overlay.visibility)
        val icon = shadowOf(main.view<ImageView>(R.id.iv_retain_img).drawable).createdFromResId
        assertEquals(reasons[main.text(R.id.tv_dialog_stay)], main.text(R.id.tv_retain_desc) to icon)

        // A second back press keeps the overlay open instead of leaving. Stay hides it without
        // finishing, and quit finishes the activity.
        main.onBackPressed()
        assertEquals(View.VISIBLE, overlay.visibility)
        main.view<View>(R.id.tv_dialog_stay).performClick()
        assertEquals(View.GONE, overlay.visibility)
        assertFalse(main.isFinishing)

        main.onBackPressed()
        main.view<View>(R.id.tv_dialog_quit).performClick()
        assertTrue(main.isFinishing)
    }
}
