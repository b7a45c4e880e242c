/*
 * Checks the magnifier tools: the torch switch and tool buttons on the main screen, and the camera
 * magnifier's brightness and zoom bars, flash and camera-switch buttons and picture picking. It
 * also covers the colour light and the alternating alarm light. Each test launches one activity
 * and asserts on its views and window attributes, or on Robolectric shadows of the camera manager
 * and of drawables. A drawable shadow's createdFromResId shows which resource an image was loaded
 * from. The alarm test moves time forward in fixed steps with idleFor to sample the flashing.
 */
package com.valnevex.guard

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Flash
import com.valnevex.guard.ui.MainActivity
import com.valnevex.guard.ui.maginifier.AlarmLightActivity
import com.valnevex.guard.ui.maginifier.CameraEnlargeActivity
import com.valnevex.guard.ui.maginifier.ColorLightActivity
import com.valnevex.guard.ui.maginifier.PictureActivity
import com.valnevex.guard.view.VerticalSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
class MagnifierTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun tabOpensTheToolsAndSwitchesTheTorch() {
        val camera = app.getSystemService(CameraManager::class.java)
        // A camera with id "0" must be registered so that torch mode can be set on it;
        // getTorchMode reads back what the app set.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val main = launch(MainActivity::class.java)
        // Each button starts one screen, compared by simple class name, in button order.
        val opened = listOf(R.id.tv_magnifier, R.id.tv_color_light, R.id.tv_alarm_light).map {
            main.view<View>(it).performClick()
            main.startedClass()
        }
        assertEquals(listOf("CameraEnlargeActivity", "ColorLightActivity", "AlarmLightActivity"), opened)

        // The torch label switches between two texts as the mode changes, and two clicks bring
        // back the first one.
        assertEquals("打开手电筒", main.text(R.id.tv_torch))
        main.view<View>(R.id.tv_torch).performClick()
        assertTrue(shadowOf(camera).getTorchMode("0"))
        assertEquals("关闭手电筒", main.text(R.id.tv_torch))
        main.view<View>(R.id.tv_torch).performClick()
        assertFalse(shadowOf(camera).getTorchMode("0"))
        assertEquals("打开手电筒", main.text(R.id.tv_torch))
    }

    @Test
    fun barsSetBrightnessAndZoomAndButtonsSwitchFlashAndCamera() {
        // The stored system brightness of 90 is the value the vertical brightness bar starts at.
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 90)
        val magnifier = launch(CameraEnlargeActivity::class.java)
        val camera = magnifier.view<CameraView>(R.id.camera_play)
        assertEquals(90, magnifier.view<VerticalSeekBar>(R.id.vsb_brightness).progress)
        // The window brightness is the progress divided by 255: 204 / 255 = 0.8.
        magnifier.view<SeekBar>(R.id.bar_one).progress = 204
        assertEquals(0.8f, magnifier.window.attributes.screenBrightness, 0.001f)
        // A progress of 50 gives a camera zoom of 0.5, that is, progress over 100.
        magnifier.view<SeekBar>(R.id.bar_two).progress = 50
        assertEquals(0.5f, camera.zoom, 0.001f)

        // The flash button turns the torch on, and its icon then shows the off picture; a second
        // click reverses both.
        magnifier.view<View>(R.id.iv_flash).performClick()
        assertEquals(Flash.TORCH, camera.flash)
        assertEquals(R.mipmap.icon_flash_off, shadowOf(magnifier.view<ImageView>(R.id.iv_flash).drawable).createdFromResId)
        magnifier.view<View>(R.id.iv_flash).performClick()
        assertEquals(Flash.OFF, camera.flash)
        assertEquals(R.mipmap.icon_flash_on, shadowOf(magnifier.view<ImageView>(R.id.iv_flash).drawable).createdFromResId)

        // Switching flips whichever side the camera started on, so the test does not depend on the
        // default.
        val facing = camera.facing
        magnifier.view<View>(R.id.ll_switch_camera).performClick()
        assertEquals(if (facing == Facing.BACK) Facing.FRONT else Facing.BACK, camera.facing)
        magnifier.view<View>(R.id.tv_back).performClick()
        assertTrue(magnifier.isFinishing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pickedPictureOpensInThePictureScreen() {
        val file = folder.newFile("page.png")
        // A real 120 × 80 PNG is written because native graphics mode decodes it, and the picture
        // screen must show a bitmap of those exact dimensions.
        file.outputStream().use { Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val magnifier = launch(CameraEnlargeActivity::class.java)
        magnifier.view<View>(R.id.iv_album).performClick()
        val pick = shadowOf(magnifier).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The picker's result is delivered with the temp file's uri as the chosen content.
        shadowOf(magnifier).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val picture = follow(magnifier) as PictureActivity
        // The picture screen's content root is its ImageView, whose bitmap is read to check the
        // size.
        val shown = ((picture.window.decorView.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0) as ImageView).drawable as BitmapDrawable
        assertEquals(120 to 80, shown.bitmap.width to shown.bitmap.height)
    }

    @Test
    fun swatchColoursTheScreenAndTheStatusBar() {
        val light = launch(ColorLightActivity::class.java)
        val colours = mapOf(
            R.id.iv_color_purple to R.color.color_color_purple, R.id.iv_color_blue to R.color.color_color_blue,
            R.id.iv_color_blue2 to R.color.color_color_blue2, R.id.iv_color_green to R.color.color_color_green,
            R.id.iv_color_yellow to R.color.color_color_yellow, R.id.iv_color_red to R.color.color_color_red,
        )
        // Each swatch must set the layout background and the status bar to the same colour
        // resource.
        for ((swatch, colour) in colours) {
            light.view<View>(swatch).performClick()
            assertEquals(light.getColor(colour), (light.view<View>(R.id.cl_color_light).background as ColorDrawable).color)
            assertEquals(light.getColor(colour), light.window.statusBarColor)
        }
        // The colour light also sets the window to full brightness.
        assertEquals(1f, light.window.attributes.screenBrightness, 0.001f)
        light.view<View>(R.id.cl_close).performClick()
        assertTrue(light.isFinishing)
    }

    @Test
    fun alarmAlternatesBlueAndRedUntilClosed() {
        val alarm = launch(AlarmLightActivity::class.java)
        // Samples background colour, status bar colour and icon resource together. In the blue
        // state the icon shows the red picture, and the reverse holds in the red state.
        fun state() = Triple(
            (alarm.view<View>(R.id.cl_alarm_light).background as ColorDrawable).color,
            alarm.window.statusBarColor,
            shadowOf(alarm.view<ImageView>(R.id.iv_alarm_light).drawable).createdFromResId,
        )
        val blue = Triple(0xFF000BFF.toInt(), 0xFF000BFF.toInt(), R.mipmap.icon_alarm_light_red)
        val red = Triple(0xFFFF0000.toInt(), 0xFFFF0000.toInt(), R.mipmap.icon_alarm_light_blue)
        // Four samples 300 ms apart must alternate strictly; either colour may come first.
        val seen = (1..4).map { idleFor(300); state() }
        assertTrue(seen == listOf(blue, red, blue, red) || seen == listOf(red, blue, red, blue))
        alarm.view<View>(R.id.cl_close).performClick()
        assertTrue(alarm.isFinishing)
        // Once closed, a further 900 ms changes nothing, so the flashing stops with the close.
        val last = state()
        idleFor(900)
        assertEquals(last, state())
    }
}
