/*
 * Shows a flashing alarm light. A coroutine on the main thread loops forever, and every 300 ms it
 * switches the status bar color, the icon image and the layout background between two states. The
 * loop is kept in blinkJob so that the close button and onDestroy can cancel it. It never stops on
 * its own.
 */
package com.valnevex.guard.ui.maginifier

import app.clean.base.BaseActivity
import app.clean.util.StatusBarUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import android.os.Bundle
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.fair.clear.keep.R
import com.valnevex.guard.R as GuardR

class AlarmLightActivity : BaseActivity() {

    /**
     * Set in onCreate and cancelled both from the close handler and from onDestroy. It stays null
     * if onCreate returns early.
     */
    var blinkJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm_light)

        // Returns before launching, so no blink loop starts for a window that is already
        // destroyed.
        if (isDestroyed) return

        // 启动闪烁任务
        blinkJob = GlobalScope.launch(Dispatchers.Main) {
            // One pass takes about 600 ms: a 300 ms wait, the first state, another 300 ms wait,
            // then the second state.
            while (true) {
                delay(300) // 暂停300毫秒

                // 设置颜色为蓝色
                StatusBarUtils.setStatusBarColor(this@AlarmLightActivity, getColor(R.color.color_000BFF), false)
                findViewById<ImageView>(GuardR.id.iv_alarm_light).setImageResource(R.mipmap.icon_alarm_light_red)
                findViewById<ConstraintLayout>(GuardR.id.cl_alarm_light)
                    .setBackgroundResource(R.color.color_000BFF)
                delay(300) // 暂停300毫秒

                // 切换到红色
                StatusBarUtils.setStatusBarColor(this@AlarmLightActivity, getColor(R.color.color_FF0000), false)
                findViewById<ImageView>(GuardR.id.iv_alarm_light).setImageResource(R.mipmap.icon_alarm_light_blue)
                findViewById<ConstraintLayout>(GuardR.id.cl_alarm_light)
                    .setBackgroundResource(R.color.color_FF0000)
            }
        }
        // launch with the default start mode has already started the job, so start() here returns
        // false and has no effect.
        blinkJob?.start()

        // 设置关闭按钮点击事件
        findViewById<ConstraintLayout>(GuardR.id.cl_close).setOnClickListener {
            finish() // 关闭 Activity
            blinkJob?.cancel() // 取消协程任务
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finish() // 确保销毁时关闭 Activity
        blinkJob?.cancel()
    }
}
