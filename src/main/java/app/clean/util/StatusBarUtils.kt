/*
 * Colours an activity's status bar, either directly or through an animated transition. On API 23
 * and up, setStatusBarColor writes the window's statusBarColor and replaces the decor view's
 * system UI flags. Below that, it places a tagged, coloured View at the top of the content
 * container, sized by getStatusBarHeight, and later calls recolour that same view.
 * animateStatusBarColor runs a ValueAnimator whose every frame goes through updateStatusBarColor
 * into setStatusBarColor with light mode off.
 */
package app.clean.util

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator

object StatusBarUtils {
    private const val STATUS_BAR_VIEW_TAG = "status_bar_view"

    // 更新状态栏颜色的回调函数
    fun updateStatusBarColor(activity: Activity, animation: ValueAnimator?) {
        // animation must be non-null and carry an Int value, which the ofInt animator below
        // provides.
        val color = animation?.animatedValue as Int
        setStatusBarColor(activity,color,false)
    }

    // 设置状态栏颜色
    fun setStatusBarColor(activity: Activity, color: Int, isLightMode: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = activity.window

            val decorView = window.decorView

            // 允许窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = color

            // 设置状态栏文字颜色模式
            if (isLightMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // systemUiVisibility is overwritten rather than combined, so any other flags set
                // on the decor view are cleared on each call.
                decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            } else {
                decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            }
        } else {
            // Android 6.0以下版本的兼容处理
            val statusBarView = View(activity)
            statusBarView.tag = STATUS_BAR_VIEW_TAG
            statusBarView.setBackgroundColor(color)
            val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(activity)
            )
            val decorView = activity.findViewById<ViewGroup>(android.R.id.content)
            // A view inserted by an earlier call is recoloured rather than inserted again.
            decorView.findViewWithTag<View>(STATUS_BAR_VIEW_TAG)?.let { it.setBackgroundColor(color); return }
            // With an empty content container nothing is inserted. Otherwise the existing first
            // child is made to fit system windows, and the bar view goes in at index 0 above it.
            if (decorView.childCount > 0) {
                decorView.getChildAt(0).fitsSystemWindows = true
                decorView.addView(statusBarView, 0, params)
            }
        }
    }

    // 在需要更改状态栏颜色的地方，调用该方法
    fun animateStatusBarColor(activity: Activity, colorStart: String, colorEnd: String) {

        // parseColor throws for strings it cannot parse, so both arguments must be valid colour
        // strings such as "#FF0000".
        val colorFrom = Color.parseColor(colorStart)
        val colorTo = Color.parseColor(colorEnd)

        val colorAnimation = ValueAnimator.ofInt(colorFrom, colorTo)
        colorAnimation?.addUpdateListener { animation ->
            updateStatusBarColor(activity, animation)
        }
        colorAnimation?.duration = 6000 // 6秒
        // ArgbEvaluator blends each channel separately; plain int interpolation between two packed
        // colours would pass through unrelated hues.
        colorAnimation?.setEvaluator(ArgbEvaluator())
        colorAnimation?.interpolator = LinearInterpolator()
        colorAnimation?.start()
    }


    // 获取状态栏高度
    fun getStatusBarHeight(context: Context): Int {
        var statusBarHeight = 0
        // The framework dimension is looked up by name; if it is not found, the height stays 0 and
        // the inserted bar view is zero pixels tall.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
        }
        return statusBarHeight
    }
}
