/*
 * Hosts the main screen: a tab bar tied to a swipeable pager of three pages, plus an exit overlay
 * shown on back press. onCreate fills in the layout and then runs initViews and setupViewPager in
 * that order, because setupViewPager uses the pager and tab fields that initViews assigns.
 * Pressing back never closes the activity directly. It shows the overlay with one of four messages
 * picked at random and logs which one was shown, and only the overlay's quit button calls finish.
 */
package com.valnevex.guard.ui

import app.clean.base.BaseActivity
import app.clean.main.home.fragment.BatteryFragment
import app.clean.main.home.fragment.MagnifierFragment
import app.clean.main.home.fragment.WeatherFragment
import app.home.sweet.HomeFragment
import app.settings.AppSettings
import app.clean.util.DrawableUtils
import app.clean.util.StatusBarUtils
import app.clean.core.event.TrackEvent
import stats.event.core.EventTracker

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.fair.clear.keep.R
import com.google.android.material.tabs.TabLayout

import kotlin.random.Random

class MainActivity : BaseActivity() {

    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    lateinit var guideAnchor: View
    private var resumeCount: Int = 0
    private val fragmentList: ArrayList<Fragment> = ArrayList()
    private var retainReason: Int = 0//回到桌面挽留原因：0 清理 1 加速 2 降温 3 省电
    private var currentPosition: Int = -1

    /**
     * The view is inflated with no parent. The label and icon are chosen by the fragment's type,
     * and a fragment that matches none of the four types keeps the layout's default text and
     * image.
     */
    @SuppressLint("InflateParams") private fun createTabView(fragment: Fragment): View {
        val sView = LayoutInflater.from(this).inflate(R.layout.main_tablayout_item, null)
        val textView: TextView = sView.findViewById(R.id.tv_tab_name)
        val imageView: ImageView = sView.findViewById(R.id.tv_tab_icon)
        if (fragment is HomeFragment) {
            textView.text = "加速"
            imageView.background = DrawableUtils.getDrawable(R.drawable.main_tab_clean)
        } else if (fragment is BatteryFragment) {
            textView.text = "电池"
            imageView.background = DrawableUtils.getDrawable(R.drawable.main_tab_battery)
        } else if (fragment is MagnifierFragment) {
            textView.text = "放大镜"
            imageView.background = DrawableUtils.getDrawable(R.drawable.main_tab_search)
        } else if (fragment is WeatherFragment) {
            textView.text = "天气"
            imageView.background = DrawableUtils.getDrawable(R.drawable.main_tab_weather)
        }
        return sView
    }

    private fun initViews() {
        tabLayout = findViewById(R.id.tab_layout)
        viewPager = findViewById(R.id.vp)
    }

    /**
     * Pages are added in a fixed order: Home at 0, Weather at 1 and Magnifier at 2. The adapter
     * reads fragmentList on every call, so a second call to this method would append three more
     * pages.
     */
    private fun setupViewPager() {
        fragmentList.add(HomeFragment())
        fragmentList.add(WeatherFragment())
        fragmentList.add(MagnifierFragment())

        // With this behaviour only the visible page reaches RESUMED, and the other pages stop at
        // STARTED.
        val adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int {
                return fragmentList.size
            }

            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }
        }

        viewPager.adapter = adapter

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // This holds the page at the left edge while a drag is in progress, and it stays
                // -1 until the first scroll callback arrives.
                currentPosition = position
            }

            override fun onPageSelected(position: Int) {

            }

        })

        // setupWithViewPager rebuilds the tabs from the adapter, so the custom tab views must be
        // set after this call, as the loop below does.
        tabLayout.setupWithViewPager(viewPager)
        // A limit of 2 with three pages keeps every page's fragment alive, whichever page is
        // showing.
        viewPager.offscreenPageLimit = 2
        for ((i, fragment) in fragmentList.withIndex()) {
            tabLayout.getTabAt(i)?.customView = createTabView(fragment)
        }
        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))

        // guideAnchor is public lateinit, so reading it before onCreate has run throws.
        guideAnchor = findViewById(R.id.tv_guide_anchor)
    }

    private fun showExitDialog() {
        val layoutExitDialog = findViewById<View>(R.id.layout_bye_bye)
        layoutExitDialog.visibility = View.VISIBLE
        // The empty listener consumes taps on the overlay, so they never reach the pages
        // underneath.
        layoutExitDialog.setOnClickListener {

        }
        findViewById<View>(R.id.tv_dialog_stay).setOnClickListener {
            layoutExitDialog.visibility = View.GONE
        }
        findViewById<View>(R.id.tv_dialog_quit).setOnClickListener {
            layoutExitDialog.visibility = View.GONE
            finish()
        }
    }

    /**
     * Records which retain reason the exit overlay shows.
     */
    private fun onExitDialogShown() {
        // The reason is sent as its digit, for example "2". onBackPressed sets retainReason before
        // calling this method, so the logged value matches the overlay.
        EventTracker.getInstance().logEvent(TrackEvent("exit_dialog_show", retainReason.toString()))
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        // While the overlay is visible, back does nothing, so back cannot dismiss the overlay.
        // Since super is never called, back never finishes the activity on its own.
        if (findViewById<View>(R.id.layout_bye_bye).visibility == View.VISIBLE) {
            return
        }
        showExitDialog()
        // The upper bound is exclusive, so the result is 0 to 3, and each value has its own branch
        // below.
        retainReason = Random.nextInt(0, 4)
        onExitDialogShown()


        // The overlay is already visible at this point, but the image and text change before the
        // next frame is drawn, so the user sees only the chosen message.
        if (retainReason == 0) {
            findViewById<ImageView>(R.id.iv_retain_img).setImageResource(R.mipmap.icon_clean)
            findViewById<TextView>(R.id.tv_retain_desc).text = "垃圾过多，建议立即清理"
            findViewById<TextView>(R.id.tv_dialog_stay).text = "立即清理"
        } else if (retainReason == 1) {
            findViewById<ImageView>(R.id.iv_retain_img).setImageResource(R.mipmap.icon_boost)
            findViewById<TextView>(R.id.tv_retain_desc).text = "手机运行速度过慢，建议加速"
            findViewById<TextView>(R.id.tv_dialog_stay).text = "立即加速"
        } else if (retainReason == 2) {
            findViewById<ImageView>(R.id.iv_retain_img).setImageResource(R.mipmap.icon_cool)
            findViewById<TextView>(R.id.tv_retain_desc).text = "温度过高，建议立即降温"
            findViewById<TextView>(R.id.tv_dialog_stay).text = "立即降温"
        } else if (retainReason == 3) {
            findViewById<ImageView>(R.id.iv_retain_img).setImageResource(R.mipmap.icon_battery)
            findViewById<TextView>(R.id.tv_retain_desc).text = "电耗过高，建议立即省电"
            findViewById<TextView>(R.id.tv_dialog_stay).text = "立即省电"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#FFFFFF"), true)
        val instance = AppSettings.INSTANCE
        // The first-start flag is cleared the first time this screen is created, and later
        // launches skip this write.
        if (instance.isAppFirstStart) {
            instance.isAppFirstStart = false
        }
        initViews()
        setupViewPager()
    }

    override fun onResume() {
        super.onResume()
        // Counts every resume, including the first one after onCreate.
        resumeCount++
    }

}
