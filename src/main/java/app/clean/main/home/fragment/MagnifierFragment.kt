/*
 * Shows four tool buttons: three open their own screens, and the torch button switches the light
 * in place. onViewCreated routes all four clicks to onClick and labels the torch button from
 * TorchUtils. onClick relabels it after each toggle, so the label names what the next tap will do.
 */
package app.clean.main.home.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.clean.util.TorchUtils
import app.core.base.fragment.BaseFragment
import com.fair.clear.keep.R
import com.valnevex.guard.ui.maginifier.AlarmLightActivity
import com.valnevex.guard.ui.maginifier.CameraEnlargeActivity
import com.valnevex.guard.ui.maginifier.ColorLightActivity

/**
 * The tools tab: magnifier, colour light, alarm light and the torch switch.
 */
class MagnifierFragment : BaseFragment(), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.fragment_magnifier

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        for (id in intArrayOf(R.id.tv_magnifier, R.id.tv_color_light, R.id.tv_alarm_light, R.id.tv_torch)) {
            view.findViewById<View>(id).setOnClickListener(this)
        }
        showTorchState()
    }

    private fun showTorchState() {
        // Reads the live state each time: when the torch is on, the label offers to turn it off,
        // and otherwise to turn it on.
        getContentView().findViewById<TextView>(R.id.tv_torch).text = if (TorchUtils.isTorchOn()) "关闭手电筒" else "打开手电筒"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_magnifier -> startActivity(Intent(context, CameraEnlargeActivity::class.java))
            R.id.tv_color_light -> startActivity(Intent(context, ColorLightActivity::class.java))
            R.id.tv_alarm_light -> startActivity(Intent(context, AlarmLightActivity::class.java))
            R.id.tv_torch -> {
                TorchUtils.toggleTorch()
                showTorchState()
            }
        }
    }
}
