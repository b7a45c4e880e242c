package com.valnevex.guard.ui.maginifier

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import app.clean.base.BaseActivity

/**
 * Shows a picture taken or picked on the magnifier screen.
 */
class PictureActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ImageView(this).apply {
            setBackgroundColor(Color.BLACK)
            setImageBitmap(picture)
        })
    }

    companion object {
        /** Handed over in memory: a camera frame is too large for an intent. */
        private var picture: Bitmap? = null

        fun start(bitmap: Bitmap, context: Context) {
            picture = bitmap
            context.startActivity(Intent(context, PictureActivity::class.java))
        }
    }
}
