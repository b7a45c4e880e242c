/*
 * Shows the video-junk screen, then opens ResultActivity with type "video". recentlyChecked comes
 * from the "video" key time in ResetConfig at each onStart. The headline is the same either way,
 * but the subtitle and extras differ. When the check is not recent, getTitlePair draws closedCount
 * and goToNextPage repeats it as desc, while a recent check sends value 0 and no desc.
 */
package com.valnevex.guard.ui.function

import android.content.Intent
import android.graphics.Color
import app.clean.util.StatusBarUtils
import app.function.intro.BaseIntroActivity
import app.settings.ResetConfig
import com.fair.clear.keep.R
import com.valnevex.guard.ui.result.ResultActivity
import kotlin.random.Random

class PhoneMovieActivity : BaseIntroActivity() {

    private var recentlyChecked = false
    private var closedCount = 0

    override fun getTitlePair(): Pair<String, String> {
        return if (recentlyChecked) {
            "视频垃圾已清理" to "视频垃圾也会占用手机内存"
        } else {
            // Gives 5 to 19, redrawn on every call, so a later call changes the number that desc
            // will carry.
            closedCount = Random.nextInt(5, 20)
            "视频垃圾已清理" to "已清理" + closedCount + "个视频垃圾"
        }
    }

    override  fun getDescription(): String {
        return resources.getString(R.string.function_movie_describe)
    }

    override  fun getFunctionTitle(): String {
        return resources.getString(R.string.video_clean_title)
    }

    override  fun prepareContent() {
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#237EEE"),true)

    }

    override  fun getAnimationFile(): String {
        return "fun_movie_lottie/data.json"
    }

    override  fun getImageAssetsFolder(): String {
        return "fun_movie_lottie/images"
    }

    override  fun goToNextPage() {
        val intent = Intent(this, ResultActivity::class.java).apply {
            putExtra("type", "video")
            if (recentlyChecked){
                putExtra("value", 0L)
            }
            if (!recentlyChecked){
                // Sent only when not recent, so exactly one of value and desc is added.
                putExtra("desc", "已清理" + closedCount + "个视频垃圾")
            }
        }
        startActivity(intent)
        finish()
    }

    override  fun getRepeatCount(): Int = 2

    override  fun isAutoSkip(): Boolean = false

    override  fun isFullscreenLayout(): Boolean = false

    override fun onStart() {
        super.onStart()
        // Recent means the "video" key time is no more than 900000 ms before now.
        recentlyChecked = System.currentTimeMillis() - ResetConfig.INSTANCE.getKeyTime("video")  <= 15 * 60 * 1000

    }
}
