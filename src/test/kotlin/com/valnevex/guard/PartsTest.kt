/*
 * Checks three separate parts. Five screen activities each show a layout with a FrameLayout at the
 * root. The video-clean adapter binds a name, size, check icon and app icon for each item.
 * VersionConfig reports a new user, a plain start and an upgrade through its listener. Listener
 * calls arrive only after the main looper runs, so the version test idles it before reading them.
 */
package com.valnevex.guard

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.clean.video.VideoCleanAdapter
import app.settings.VersionConfig
import com.valnevex.guard.screens.FifthScreenActivity
import com.valnevex.guard.screens.FirstScreenActivity
import com.valnevex.guard.screens.FourthScreenActivity
import com.valnevex.guard.screens.SecondScreenActivity
import com.valnevex.guard.screens.ThirdScreenActivity
import com.valnevex.guard.ui.function.svideo.base.VideoItemBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class PartsTest {

    @Test
    fun theFiveScreensOpenWithTheirLayouts() {
        val screens = listOf(
            FirstScreenActivity::class.java, SecondScreenActivity::class.java, ThirdScreenActivity::class.java,
            FourthScreenActivity::class.java, FifthScreenActivity::class.java,
        )
        for (screen in screens) {
            val activity: Activity = launch(screen)
            val content = activity.findViewById<ViewGroup>(android.R.id.content)
            assertTrue(content.getChildAt(0) is FrameLayout)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun videoRowShowsNameSizeIconAndCheck() {
        val app = RuntimeEnvironment.getApplication()
        val items = listOf(
            VideoItemBean("短视频", 3L * 1024 * 1024, ColorDrawable(Color.RED), true),
            VideoItemBean("直播", 512, ColorDrawable(Color.BLUE), false),
        )
        val adapter = VideoCleanAdapter(items)
        // Each row gets a fresh holder from the adapter, bound to its position directly, with no
        // RecyclerView involved.
        val rows = items.indices.map { position ->
            adapter.onCreateViewHolder(FrameLayout(app), 0).also { adapter.onBindViewHolder(it, position) }.itemView
        }
        fun TextView.shown() = text.toString()
        assertEquals(listOf("短视频", "直播"), rows.map { it.findViewById<TextView>(R.id.tv_app_name).shown() })
        // Sizes are formatted in 1024 steps with one decimal: 3 × 1024 × 1024 bytes gives 3.0MB,
        // and 512 gives 512.0B.
        assertEquals(listOf("3.0MB", "512.0B"), rows.map { it.findViewById<TextView>(R.id.tv_app_size).shown() })
        // The check icon follows each item's flag: ticked for the first item, unticked for the
        // second.
        assertEquals(listOf(R.mipmap.ic_checked, R.mipmap.ic_unchecked), rows.map { shadowOf(it.findViewById<ImageView>(R.id.iv_check_item).drawable).createdFromResId })
        // The app icon is set later, so the test waits until both rows have a drawable.
        assertTrue(idleUntil { rows.all { it.findViewById<ImageView>(R.id.iv_app_icon).drawable != null } })
    }

    /**
     * Records the callbacks in arrival order as short strings.
     */
    private class Calls : VersionConfig.VersionListener {
        val seen = ArrayList<String>()
        override fun onNewUser() { seen += "new" }
        override fun onStart() { seen += "start" }
        override fun onVersionInfo(oldVersion: Int, oldVersionName: String) { seen += "upgrade from $oldVersion $oldVersionName" }
    }

    @Test
    fun versionCheckTellsNewUserStartAndUpgrade() {
        val config = VersionConfig.INSTANCE
        val calls = Calls()
        // With no stored version, the first check reports a new user, and the old version reads as
        // 0 with an empty name.
        config.checkVersion(12, "1.2", calls)
        assertTrue(calls.seen.isEmpty())
        idleMain()
        assertEquals(listOf("new"), calls.seen)
        assertEquals(0 to "", config.oldVersion to config.oldVersionName)
        // The same version again reports a plain start. Version 13 then reports an upgrade from 12
        // "1.2", and 13 "1.3" becomes the current version.
        config.checkVersion(12, "1.2", calls)
        idleMain()
        config.checkVersion(13, "1.3", calls)
        idleMain()
        assertEquals(listOf("new", "start", "upgrade from 12 1.2"), calls.seen)
        assertEquals(13 to "1.3", config.curVersion to config.newVersionName)
    }
}
