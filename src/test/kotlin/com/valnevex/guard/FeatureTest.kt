/*
 * Drives each feature screen under Robolectric: an intro plays its two animations until it starts
 * the next page, and the test then checks the texts that page and the result screen show. Feature
 * use is recorded through ResetConfig and MMKV, and within one test that record changes later
 * outcomes. The second cooling run shows this, and so does the result guide, which offers the
 * first feature in KeyList order that is still unused.
 */
package com.valnevex.guard

import android.app.Activity
import android.content.Intent
import android.view.View
import app.settings.ResetConfig
import com.airbnb.lottie.LottieAnimationView
import com.tencent.mmkv.MMKV
import com.valnevex.guard.ui.function.PhoneBatteryActivity
import com.valnevex.guard.ui.function.PhoneCleanActivity
import com.valnevex.guard.ui.function.PhoneCovinActivity
import com.valnevex.guard.ui.function.PhoneIcerActivity
import com.valnevex.guard.ui.function.PhoneMovieActivity
import com.valnevex.guard.ui.function.PhoneSpeedScanActivity
import com.valnevex.guard.ui.function.PhoneWechatActivity
import com.valnevex.guard.ui.result.ResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeatureTest {

    /** Plays an intro screen to its end and opens the page it goes on to, which must open once. */
    private fun play(intro: Activity): Activity {
        val main = intro.view<LottieAnimationView>(R.id.lav_function)
        val finish = intro.view<LottieAnimationView>(R.id.anim_finish)
        // Both animations must have loaded before the wait for the next page starts.
        assertTrue(idleUntil { main.composition != null && finish.composition != null })
        // Idles in 100 ms steps until an activity has been started, for at most 200 steps, or 20
        // s.
        repeat(200) { if (shadowOf(intro).peekNextStartedActivity() == null) idleFor(100) }
        val next = follow(intro)
        // Any further start left queued fails here, which enforces the open-once rule.
        assertNull(shadowOf(intro).nextStartedActivity)
        assertTrue(intro.isFinishing)
        return next
    }

    private fun <T : Activity> run(cls: Class<T>, intent: Intent? = null): Pair<T, Activity> {
        val intro = launch(cls, intent)
        return intro to play(intro)
    }

    private fun Activity.shows(vararg texts: String) =
        assertEquals(texts.toList(), listOf(R.id.tv_title, R.id.tv_result_content1, R.id.tv_result_content2).map { text(it) })

    private fun Activity.titlePair() = text(R.id.tv_title) to text(R.id.tv_desc)

    @Test
    fun boostScansThenFreesMemory() {
        val (scan, speed) = run(PhoneSpeedScanActivity::class.java)
        assertEquals("手机加速", scan.text(R.id.tv_function))
        assertEquals(View.GONE, scan.view<View>(R.id.bg_bottom).visibility)
        assertEquals("speed", speed.intent.getStringExtra("type"))
        // The speed key is already recorded as used once the scan page has handed over, before the
        // speed page is played.
        assertTrue(ResetConfig.INSTANCE.isKeyUsed("speed"))
        val result = play(speed)
        assertEquals("内存已优化" to "手机快如飞", speed.titlePair())
        assertEquals(View.VISIBLE, speed.view<View>(R.id.bg_bottom).visibility)
        assertTrue(MMKV.mmkvWithID("base_config", MMKV.MULTI_PROCESS_MODE).decodeLong("boost_used_time", 0) > 0)
        result.shows("手机加速", "内存已优化", "手机快如飞")
    }

    @Test
    fun coolingTwiceFindsThePhoneCoolTheSecondTime() {
        val (intro, result) = run(PhoneIcerActivity::class.java)
        val desc = intro.titlePair().second
        // The fixed count lies from 5 to 19, e.g. 12 matches while 4 and 20 do not.
        assertTrue(desc.matches(Regex("已优化([5-9]|1[0-9])个发热问题")))
        result.shows("手机降温", "降温已完成", desc)
        // A second run in the same test takes the already-cool branch.
        val (again, second) = run(PhoneIcerActivity::class.java)
        assertEquals("当前手机状态良好" to "请继续保持", again.titlePair())
        second.shows("手机降温", "当前手机状态良好", "请继续保持")
    }

    @Test
    fun virusScanEndsSafe() {
        run(PhoneCovinActivity::class.java).second.shows("病毒查杀", "手机保护中", "手机已处于安全状态")
    }

    @Test
    fun videoCleanEndsOnItsResult() {
        val (intro, result) = run(PhoneMovieActivity::class.java)
        assertEquals("短视频清理", intro.text(R.id.tv_function))
        result.shows("短视频清理", "视频垃圾已清理", "视频垃圾也会占用手机内存")
    }

    @Test
    fun wechatCleanShowsTheCleanedSize() {
        val (intro, result) = run(PhoneWechatActivity::class.java)
        val value = (intro as PhoneWechatActivity).cleanValue
        assertEquals("${value}已清理" to "定期清理手机更流畅", intro.titlePair())
        // The result shows the intro's value with ".0B" appended, e.g. a value of 30 reads
        // "30.0B".
        result.shows("微信清理", "${value}.0B已清理", "定期清理手机更流畅")
    }

    @Test
    fun batteryCountsToAHundred() {
        val intro = launch(PhoneBatteryActivity::class.java)
        assertEquals(View.VISIBLE, intro.view<View>(R.id.tv_anim_progress).visibility)
        // Waits at most 80 steps of 100 ms for the counter to reach 100, then checks that no page
        // has opened by that point.
        repeat(80) { if (intro.text(R.id.tv_anim_progress) != "100") idleFor(100) }
        assertEquals("100", intro.text(R.id.tv_anim_progress))
        assertNull(shadowOf(intro).peekNextStartedActivity())
        val result = play(intro)
        result.shows("电池优化", "电池状态已优化", intro.titlePair().second)
    }

    @Test
    fun cleanShowsTheJunkSizeAndLeavesOnlyWhenAllowed() {
        // 5 × 1024 × 1024 = 5,242,880 bytes, shown as 5.0MB.
        val junk = Intent(RuntimeEnvironment.getApplication(), PhoneCleanActivity::class.java).putExtra("junk_size", 5L * 1024 * 1024)
        val (intro, result) = run(PhoneCleanActivity::class.java, junk)
        assertEquals("5.0MB已清理" to "每天清理2次，释放手机空间", intro.titlePair())
        result.shows("垃圾清理", "5.0MB已清理", "每天清理2次，释放手机空间")

        // Without can_exit, the back press leaves the screen open; the same intent with can_exit
        // true lets it finish.
        val stay = launch(PhoneCleanActivity::class.java, junk)
        stay.onBackPressed()
        assertTrue(!stay.isFinishing)
        val leave = launch(PhoneCleanActivity::class.java, Intent(junk).putExtra("can_exit", true))
        leave.onBackPressed()
        assertTrue(leave.isFinishing)
    }

    private fun result(type: String, value: Long? = null): ResultActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ResultActivity::class.java).putExtra("type", type)
        // The value extra is added only when given, so a call without a value differs from value
        // 0, as the last check of zeroValuesShowTheAlreadyDoneTexts shows.
        value?.let { intent.putExtra("value", it) }
        return launch(ResultActivity::class.java, intent)
    }

    @Test
    fun resultSuggestsTheFirstFeatureNotUsedYet() {
        // The same order as KeyList.keys, each key paired with its guide title.
        val order = listOf(
            "video" to "视频专清", "wechat" to "微信专清", "battery" to "电池优化", "speed" to "手机加速",
            "clean" to "垃圾清理", "cool" to "手机降温", "virus" to "手机杀毒",
        )
        // Each result marks its feature used, so the next one in the order is offered.
        for ((index, feature) in order.withIndex()) {
            val guide = result(feature.first).text(R.id.tv_guide_title)
            // After feature i is marked used, its guide offers feature i + 1; the last feature has
            // no successor to check.
            if (index < order.size - 1) assertEquals(order[index + 1].second, guide)
        }
        val last = result("virus")
        assertEquals(View.GONE, last.view<View>(R.id.layout_guide).visibility)
        last.view<View>(R.id.btn_back).performClick()
        assertTrue(last.isFinishing)
    }

    @Test
    fun guideButtonOpensTheSuggestedFeature() {
        // With these four used, and the virus result marking virus used, the first unused key in
        // order is clean.
        listOf("video", "wechat", "battery", "speed").forEach { ResetConfig.INSTANCE.setKeyUsed(it, true) }
        val screen = result("virus")
        assertEquals(View.VISIBLE, screen.view<View>(R.id.layout_guide).visibility)
        assertEquals(listOf("垃圾清理", "查看手机可清理垃圾", "立即清理"), listOf(R.id.tv_guide_title, R.id.tv_guide_desc, R.id.tv_guide_operate).map { screen.text(it) })
        assertEquals(R.mipmap.ic_result_guide_clean, shadowOf(screen.view<android.widget.ImageView>(R.id.iv_guide).drawable).createdFromResId)
        screen.view<View>(R.id.tv_guide_operate).performClick()
        assertEquals("PhoneJunkActivity", screen.startedClass())
    }

    @Test
    fun zeroValuesShowTheAlreadyDoneTexts() {
        result("clean", 0).shows("垃圾清理", "手机很干净", "快去体验更多功能")
        result("speed", 0).shows("手机加速", "手机速度已达最优", "快去体验更多功能")
        result("cool", 0).shows("手机降温", "当前手机状态良好", "请继续保持")
        result("battery", 0).shows("电池优化", "省电保护中", "手机已处于最佳状态")
        result("wechat", 0).shows("微信清理", "0B已清理", "定期清理手机更流畅")
        // Without a value, the clean result shows 30.0B, not the already-clean text that 0 gives.
        result("clean").shows("垃圾清理", "30.0B已清理", "每天清理2次，释放手机空间")
    }
}
