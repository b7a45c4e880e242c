package core.device.display.brightness

import android.provider.Settings
import android.view.Window
import android.view.WindowManager

/**
 * Window brightness on a 0..255 scale. A window follows the system setting until a value is set.
 */
object BrightnessUtils {
    fun getBrightness(window: Window): Int {
        val brightness = window.attributes.screenBrightness
        if (brightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
            return Settings.System.getInt(window.context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255)
        }
        return (brightness * 255).toInt()
    }

    fun setBrightness(window: Window, value: Int) {
        window.attributes = window.attributes.apply { screenBrightness = value / 255f }
    }
}
