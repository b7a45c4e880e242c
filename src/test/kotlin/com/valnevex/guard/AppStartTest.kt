/*
 * Finds the launcher activity through the package manager's launch intent, so it follows whatever
 * the manifest marks. It runs the main looper for 500 ms, then prints the screen's texts and saves
 * a PNG of the decor view before asserting. Printing comes first, so the output exists even when
 * an assertion fails.
 */
package com.valnevex.guard

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.valnevex.guard.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as Android does: the application, then the launcher activity from the manifest.
 * Prints what the screen shows and draws it to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun startsOnThePrivacyConsent() {
        val app = RuntimeEnvironment.getApplication()
        // Fails with a null-pointer error if the manifest declares no launcher activity.
        val start = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = launch(Class.forName(start.component!!.className) as Class<Activity>, start)
        idleFor(500)
        val screen = activity.window.decorView
        println("Showing: ${activity.javaClass.name}")
        visibleTexts(screen).forEach { println("  | $it") }
        // The decor view must already be laid out, because createBitmap rejects a zero width or
        // height.
        val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(picture))
        val file = File("target/screens/start.png").apply { parentFile!!.mkdirs() }
        // PNG is lossless, so the quality of 100 has no effect.
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen drawn to ${file.absolutePath}")

        assertTrue(activity is SplashActivity)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_privacy_dialog).visibility)
        assertEquals("欢迎使用手机清理助手", activity.text(R.id.tv_welcome_title))
    }
}
