/*
 * Camera magnifier screen with preview, zoom, brightness, torch, front/back switch and capture. A
 * captured or picked image ends up as a Bitmap passed to PictureActivity. Captures go through the
 * CameraListener's onPictureTaken and then toBitmap. Gallery images go through openGallery,
 * onActivityResult and decodeSampledBitmap, which scales them down to roughly screen size. At
 * start the window brightness is read into vsb_brightness. After that, bar_one writes brightness
 * back to the window and bar_two drives zoom. Every button click goes to a single onClick, which
 * compares the clicked view against each control.
 */
package com.valnevex.guard.ui.maginifier

import core.device.display.brightness.BrightnessUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.fair.clear.keep.R
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Audio
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Flash
import com.valnevex.guard.R as GuardR
import com.valnevex.guard.view.VerticalSeekBar

import java.io.IOException
import java.io.InputStream

class CameraEnlargeActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Compared in onActivityResult to recognize the gallery pick's result.
     */
    private val pickRequestCode = 100
    /**
     * Guard for openGallery. It stays false for one second after each launch, so quick repeated
     * taps open only one picker.
     */
    private var pickerReady = true

    /**
     * Decodes the image at uri in two passes: first the bounds only, then the pixels with a sample
     * size that brings the image near screen size. Returns null if any step throws.
     */
    private fun decodeSampledBitmap(uri: Uri): Bitmap? {
        var stream: InputStream? = null
        var stream2: InputStream? = null
        return try {
            stream = contentResolver.openInputStream(uri)
            val bounds =
                BitmapFactory.Options().also { it.inJustDecodeBounds = true }
            BitmapFactory.decodeStream(stream, null, bounds)
            val dm = resources.displayMetrics
            // The sample factor is the larger of the two rounded-up image-to-screen ratios. For
            // example, a 3000x4000 (width x height) image on a 1080x2340 screen gives
            // max(ceil(4000/2340)=2, ceil(3000/1080)=3) = 3.
            val raw = Math.max(
                Math.ceil((bounds.outHeight.toFloat() / dm.heightPixels).toDouble()).toInt(),
                Math.ceil((bounds.outWidth.toFloat() / dm.widthPixels).toDouble()).toInt()
            )
            // When raw is 1 or less the image already fits, so the default sample size is kept.
            if (raw > 1) bounds.inSampleSize = raw
            bounds.inJustDecodeBounds = false
            // The bounds pass has consumed the first stream, so a new one is opened for the real
            // decode.
            stream2 = contentResolver.openInputStream(uri)
            BitmapFactory.decodeStream(stream2, null, bounds)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            // Runs whether decoding succeeded or failed. Errors while closing are only logged.
            try {
                stream?.close()
                stream2?.close()
            } catch (ignored: IOException) {
                ignored.printStackTrace()
            }
        }
    }

    private fun openGallery() {
        // Ignores the call while an earlier one is still inside its one-second lock.
        if (!pickerReady) return
        pickerReady = false
        GlobalScope.launch(
            Dispatchers.IO
        ) {
            // Re-enables the picker after one second on an IO thread.
            delay(1000)
            pickerReady = true
        }
        val intent =
            Intent(Intent.ACTION_GET_CONTENT).also {
                it.type = "image/*"
            }
        // The chosen image comes back in onActivityResult under pickRequestCode.
        startActivityForResult(intent, pickRequestCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_enlarge)
        // Sound is off, and the view follows this activity's lifecycle so the library opens and
        // closes the camera with it.
        findViewById<CameraView>(R.id.camera_play).apply {
            audio = Audio.OFF
            setLifecycleOwner(this@CameraEnlargeActivity)
        }
        findViewById<VerticalSeekBar>(GuardR.id.vsb_brightness).progress =
            BrightnessUtils.getBrightness(window)
        bindListeners()
        findViewById<CameraView>(R.id.camera_play).addCameraListener(object :
            CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                super.onPictureTaken(result)
                // Converts the capture to a Bitmap asynchronously. If the frame is null, nothing
                // is opened.
                result.toBitmap { frame ->
                    if (frame != null) {
                        PictureActivity.start(
                            frame,
                            this@CameraEnlargeActivity
                        )
                    }
                }
            }
        })
    }

    /**
     * Registers this activity as the click listener for every button and attaches the brightness
     * and zoom seek bar listeners.
     */
    private fun bindListeners() {
        findViewById<ImageView>(GuardR.id.iv_take_photo).setOnClickListener(this)
        findViewById<ImageView>(GuardR.id.iv_flash).setOnClickListener(this)
        findViewById<ImageView>(GuardR.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(GuardR.id.tv_back).setOnClickListener(this)
        findViewById<LinearLayout>(GuardR.id.ll_switch_camera).setOnClickListener(this)
        findViewById<ImageView>(GuardR.id.iv_album).setOnClickListener(this)
        findViewById<SeekBar>(R.id.bar_one).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean,
                ) {
                    // Every progress change, whether from the user or not, is written to the
                    // window brightness.
                    BrightnessUtils.setBrightness(
                        window,
                        progress,
                    )
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })

        findViewById<SeekBar>(R.id.bar_two).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress is divided by 100 to give the zoom value, so progress 50 sets zoom to
                // 0.5f.
                findViewById<CameraView>(R.id.camera_play).zoom = progress / 100f
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on this activity's own gallery request, and only when a pick was made. Null
        // data, a null uri or a failed decode are all ignored.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            val uri = data?.data
            if (uri != null) {
                val bitmap = decodeSampledBitmap(uri)
                if (bitmap != null) {
                    PictureActivity.start(bitmap, this)
                }
            }
        }
    }

    /**
     * Each branch looks its control up again by id and compares it with v. A view that matches no
     * branch does nothing.
     */
    override fun onClick(v: View?) {
        when {
            v == findViewById<ImageView>(GuardR.id.iv_take_photo) -> {
                findViewById<CameraView>(R.id.camera_play).takePicture()
            }

            v == findViewById<ImageView>(GuardR.id.iv_flash) -> {
                val cameraView = findViewById<CameraView>(R.id.camera_play)
                // Toggles between OFF and TORCH. Any mode other than OFF is treated as on and
                // switched back to OFF, and the icon is swapped to match.
                if (cameraView.flash == Flash.OFF) {
                    cameraView.flash = Flash.TORCH
                    findViewById<ImageView>(GuardR.id.iv_flash).setImageResource(R.mipmap.icon_flash_off)
                } else {
                    cameraView.flash = Flash.OFF
                    findViewById<ImageView>(GuardR.id.iv_flash).setImageResource(R.mipmap.icon_flash_on)
                }
            }


            v == findViewById<LinearLayout>(GuardR.id.ll_switch_camera) -> {
                // Swaps between the back and front cameras. Any facing other than BACK switches to
                // BACK.
                if (findViewById<CameraView>(R.id.camera_play).facing == Facing.BACK) {
                    findViewById<CameraView>(R.id.camera_play).facing = Facing.FRONT
                } else {
                    findViewById<CameraView>(R.id.camera_play).facing = Facing.BACK
                }
            }

            v == findViewById<ImageView>(GuardR.id.iv_back) ||
                    v == findViewById<TextView>(GuardR.id.tv_back) -> {
                finish()
            }

            v == findViewById<ImageView>(GuardR.id.iv_album) -> {
                openGallery()
            }
        }
    }
}
