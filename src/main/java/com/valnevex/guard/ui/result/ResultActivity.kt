/*
 * Fills the result layout through its presenter. onCreate sets the layout and the back button,
 * then hands the launching intent to the presenter, which answers through showResult and showGuide
 * on this same screen. The guide card's button starts whatever intent the last showGuide call
 * passed.
 */
package com.valnevex.guard.ui.result

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.base.mvp.BaseMvpActivity
import app.result.ResultPresenter
import app.result.ResultView
import com.fair.clear.keep.R

/**
 * The end of every feature: what was done, and a card suggesting a feature not used yet.
 */
class ResultActivity : BaseMvpActivity<ResultPresenter>(), ResultView {
    /**
     * Built with this screen as its view. It is called only from onCreate after setContentView, so
     * its answers find the views in place.
     */
    override val presenter = ResultPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        // The finished feature is marked used first, so the guide does not offer it again.
        presenter.handleRequest(intent)
        presenter.navigateToGuide(this, intent)
    }

    override fun showResult(title: String, content1: String, content2: String) {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_result_content1).text = content1
        findViewById<TextView>(R.id.tv_result_content2).text = content2
    }

    override fun showGuide(show: Boolean, drawable: Int, title: String, desc: String, operate: String, intent: Intent?, hasScan: Boolean) {
        findViewById<View>(R.id.layout_guide).visibility = if (show) View.VISIBLE else View.GONE
        // A hidden card returns before its image, texts and button are touched, leaving them as
        // they were.
        if (!show) return
        findViewById<ImageView>(R.id.iv_guide).setImageResource(drawable)
        findViewById<TextView>(R.id.tv_guide_title).text = title
        findViewById<TextView>(R.id.tv_guide_desc).text = desc
        findViewById<TextView>(R.id.tv_guide_operate).apply {
            text = operate
            setOnClickListener { startActivity(intent) }
        }
    }
}
