/*
 * Switches the camera flashlight through CameraManager and keeps its own flag of whether it is on.
 * toggleTorch, turnOn and turnOff read and write that flag, while setTorchOn overwrites it without
 * touching the hardware.
 */
package app.clean.util

import android.content.Context
import android.hardware.camera2.CameraManager
import android.os.Build
import com.valnevex.guard.app.App

object TorchUtils {
    private var torchOn = false // 手电筒状态

    fun isTorchOn() = torchOn

    // 切换手电筒状态
    fun toggleTorch() {
        if (torchOn) {
            turnOff()
        } else {
            turnOn()
        }
    }

    // 打开手电筒
    fun turnOn() {
        if (torchOn) return // 如果已经打开，则直接返回
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 6.0及以上版本使用CameraManager进行手电筒控制
            try {
                val cameraManager =
                    App.context?.getSystemService(Context.CAMERA_SERVICE) as CameraManager
                cameraManager.setTorchMode("0", true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The flag is set even when the platform call threw or was skipped below API 23, so it
        // records the requested state, not confirmed hardware state.
        torchOn = true
    }

    // 关闭手电筒
    fun turnOff() {
        if (!torchOn) return // 如果已经关闭，则直接返回
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 6.0及以上版本使用CameraManager进行手电筒控制
            try {
                val cameraManager =
                    App.context?.getSystemService(Context.CAMERA_SERVICE) as CameraManager
                cameraManager.setTorchMode("0", false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        torchOn = false
    }

    // 设置手电筒状态
    fun setTorchOn(on: Boolean) {
        // Useful for syncing the flag after the torch changed elsewhere, since no hardware call is
        // made.
        torchOn = on
    }
}
