/*
 * Drives a home screen that wires eight buttons to feature activities, shows RAM and storage usage
 * figures, and plays a timed scan animation. Each resume reads the time stored under the "speed"
 * key in ResetConfig. If less than 15 minutes have passed, the screen shows a resting state.
 * Otherwise a main-thread coroutine plays the scan for 3 seconds, then reveals the boost animation
 * and makes the status view clickable. onPause cancels that job and resets the views, so every
 * resume starts the sequence afresh. Three buttons need the storage permissions; without them a
 * dialog appears whose callbacks request them.
 */
package app.home.sweet

import app.core.base.fragment.BaseFragment
import app.settings.ResetConfig
import app.auth.dialog.AuthPermissionDialog
import app.auth.dialog.AuthPermissionListener
import app.clean.main.scan.cleaner.CacheCleaner
import app.clean.util.MemoryUtil

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.airbnb.lottie.LottieAnimationView
import com.fair.clear.keep.R
import com.valnevex.guard.R as GuardR
import com.valnevex.guard.app.App
import com.valnevex.guard.ui.function.PhoneCovinActivity
import com.valnevex.guard.ui.function.PhoneIcerActivity
import com.valnevex.guard.ui.function.PhoneMovieActivity
import com.valnevex.guard.ui.function.PhoneSpeedScanActivity
import com.valnevex.guard.ui.function.PhoneWechatActivity
import com.valnevex.guard.ui.function.antivirus.ScanBatteryActivity
import com.valnevex.guard.ui.function.clean.PhoneJunkActivity
import com.valnevex.guard.ui.setting.SettingActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements View.OnClickListener so one onClick dispatches every button by id, and
 * AuthPermissionListener to receive the permission dialog's close and permission callbacks.
 */
class HomeFragment : BaseFragment(), View.OnClickListener, AuthPermissionListener {

    /**
     * Created lazily by showPermissionDialog and reused on later calls; both listener callbacks
     * dismiss the dialog through this reference.
     */
    var permissionDialog: AuthPermissionDialog? = null

    /** The running 3-second scan, cancelled when the screen pauses; onResume starts a new one. */
    private var scanJob: Job? = null

    override fun getLayoutId(): Int = R.layout.fragment_sweet_home

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData looks views up in the content view, so it runs only after the superclass has
        // finished its own view setup.
        initData()
    }

    /**
     * The RAM and storage texts are set only here, once per view creation, and are not refreshed
     * on resume.
     */
    fun initData() {
        getContentView().findViewById<View>(R.id.btn_setting).setOnClickListener(this)
        getContentView().findViewById<View>(R.id.btn_home_boost).setOnClickListener(this)
        getContentView().findViewById<View>(R.id.btn_home_clean).setOnClickListener(this)
        getContentView().findViewById<View>(R.id.btn_home_virus).setOnClickListener(this)
        getContentView().findViewById<View>(R.id.btn_home_cool).setOnClickListener(this)
        getContentView().findViewById<View>(R.id.btn_home_battery).setOnClickListener(this)
        getContentView().findViewById<View>(R.id.btn_home_wechat).setOnClickListener(this)
        getContentView().findViewById<View>(R.id.btn_home_video).setOnClickListener(this)

        val tvRamPercent = getContentView().findViewById<TextView>(R.id.tv_ram_percent)
        tvRamPercent.text = MemoryUtil.getMemoryUsagePercent(App.context).toString()
        val tvStoragePercent = getContentView().findViewById<TextView>(R.id.tv_storage_percent)
        tvStoragePercent.text = MemoryUtil.getDiskUsagePercent().toString()
    }


    override fun onResume() {
        super.onResume()
        // Elapsed milliseconds since the stored time, compared with 1000 * 60 * 15 = 900000. For
        // example, a time stored 10 minutes ago gives 600000, which takes the resting branch; one
        // stored 20 minutes ago gives 1200000, which runs the scan.
        val elapsed: Long = System.currentTimeMillis() - ResetConfig.INSTANCE.getKeyTime("speed")

        // Replay the scan animation only when the last boost is at least 15 minutes old
        if (elapsed < 1000 * 60 * 15) {
            requireView().findViewById<LottieAnimationView>(GuardR.id.lottie_scan).pauseAnimation()
            requireView().findViewById<TextView>(GuardR.id.tv_home_status).text = "状态良好"
            requireView().findViewById<TextView>(GuardR.id.tv_home_status).setBackgroundResource(R.drawable.bg_tian_home_btn)
            requireView().findViewById<LottieAnimationView>(GuardR.id.lottie_boost).visibility = View.GONE
            requireView().findViewById<LottieAnimationView>(GuardR.id.lottie_boost).pauseAnimation()
            requireView().findViewById<LottieAnimationView>(GuardR.id.lottie_boost).cancelAnimation()
        } else {
            // Runs on Dispatchers.Main so the view updates stay on the UI thread. The job is
            // stored so that onPause can cancel it while it waits.
            scanJob = GlobalScope.launch(Dispatchers.Main) {
                requireView().findViewById<LottieAnimationView>(GuardR.id.lottie_scan).playAnimation()
                requireView().findViewById<TextView>(GuardR.id.tv_home_status).text = "扫描中"
                requireView().findViewById<TextView>(GuardR.id.tv_home_status)
                    .setBackgroundResource(R.drawable.bg_tian_home_btn_2)
                // The status view stays unclickable for the length of the scan and is enabled
                // again only after the delay completes.
                requireView().findViewById<TextView>(GuardR.id.tv_home_status).isClickable = false
                // A suspension point: if onPause cancels the job here, the post-scan updates below
                // never run.
                delay(3000)
                requireView().findViewById<LottieAnimationView>(GuardR.id.lottie_scan).pauseAnimation()
                requireView().findViewById<TextView>(GuardR.id.tv_home_status).text = "立即加速"
                requireView().findViewById<LottieAnimationView>(GuardR.id.lottie_boost).visibility =
                    View.VISIBLE
                requireView().findViewById<LottieAnimationView>(GuardR.id.lottie_boost).playAnimation()
                requireView().findViewById<TextView>(GuardR.id.tv_home_status).isClickable = true
            }
        }
    }

    /**
     * Returns true at once when every permission is already held. Otherwise it asks the system on
     * API 23 and up and returns false; the answer arrives later in onRequestPermissionsResult
     * under requestCode.
     */
    fun requestPermissionsIfNeeded(
        permissions: Array<String>,
        type: Int,
        requestCode: Int
    ): Boolean {
        if (hasPermissions(permissions)) {
            return true
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode)
        }
        return false
    }

    /**
     * The job is cancelled before the reset, so a pending scan cannot overwrite these views once
     * it resumes after its delay.
     */
    override fun onPause() {
        super.onPause()
        scanJob?.cancel()
        requireView().findViewById<LottieAnimationView>(GuardR.id.lottie_scan).pauseAnimation()
        requireView().findViewById<TextView>(GuardR.id.tv_home_status).text = "立即加速"
        requireView().findViewById<TextView>(GuardR.id.tv_home_status).setBackgroundResource(R.drawable.bg_tian_home_btn)
        requireView().findViewById<LottieAnimationView>(GuardR.id.lottie_boost).visibility = View.GONE
        requireView().findViewById<LottieAnimationView>(GuardR.id.lottie_boost).pauseAnimation()
        requireView().findViewById<LottieAnimationView>(GuardR.id.lottie_boost).cancelAnimation()
    }

    /**
     * Stops both animations and hides the boost view. The scan job is already cancelled by then,
     * because onPause always runs before onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The view may already be gone here, so every access is null-safe
        view?.findViewById<LottieAnimationView>(GuardR.id.lottie_scan)?.pauseAnimation()
        view?.findViewById<LottieAnimationView>(GuardR.id.lottie_scan)?.cancelAnimation()
        view?.findViewById<LottieAnimationView>(GuardR.id.lottie_boost)?.visibility = View.GONE
        view?.findViewById<LottieAnimationView>(GuardR.id.lottie_boost)?.pauseAnimation()
        view?.findViewById<LottieAnimationView>(GuardR.id.lottie_boost)?.cancelAnimation()
    }

    /**
     * Stops at the first permission that is not granted. It also returns false when the fragment
     * has no context, and true for an empty array.
     */
    fun hasPermissions(permissions: Array<String>?): Boolean {
        for (permission in permissions!!) {
            if (ContextCompat.checkSelfPermission(
                    context ?: return false,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Used both by the click gates and by the runtime request. The system reports results in this
     * order, so WRITE_EXTERNAL_STORAGE comes first.
     */
    var permissions: Array<String> = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * onRequestPermissionsResult acts only on results that carry this code.
     */
    var permissionRequestCode = 10055

    override fun onClick(v: View?) {
        // A null view maps to 0, which matches no branch, so the click does nothing.
        when (v?.id ?: 0) {
            R.id.btn_home_boost -> {
                startActivity(Intent(context, PhoneSpeedScanActivity::class.java))
            }

            R.id.btn_home_battery -> {
                startActivity(Intent(lifecycleActivity, ScanBatteryActivity::class.java))
            }

            R.id.btn_setting -> {
                startActivity(Intent(context, SettingActivity::class.java))
            }

            R.id.btn_home_clean -> {
                // Clean, wechat and video are gated on the storage permissions; the other buttons
                // open their activities directly.
                if (!hasPermissions(permissions)) {
                    showPermissionDialog()
                } else {
                    startActivity(Intent(context, PhoneJunkActivity::class.java))
                }
            }

            R.id.btn_home_cool -> {
                startActivity(Intent(lifecycleActivity, PhoneIcerActivity::class.java))
            }

            R.id.btn_home_virus -> {
                startActivity(Intent(lifecycleActivity, PhoneCovinActivity::class.java))
            }

            R.id.btn_home_wechat -> {
                if (!hasPermissions(permissions)) {
                    showPermissionDialog()
                } else {
                    startActivity(Intent(lifecycleActivity, PhoneWechatActivity::class.java))
                }
            }

            R.id.btn_home_video -> {
                if (!hasPermissions(permissions)) {
                    showPermissionDialog()
                } else {
                    startActivity(Intent(lifecycleActivity, PhoneMovieActivity::class.java))
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != permissionRequestCode) {
            return
        }
        // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE. A grant clears the
        // cached cleaner results but opens no activity, so the user must tap the button again.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CacheCleaner.instance.resultMap.clear()
        }
    }

    override fun onCloseClicked() {
        // The dialog has dismissed itself already; a fragment recreated with it holds none.
        permissionDialog?.dismiss()
    }

    /**
     * The permission request is made first, and its return value is ignored. The dialog is
     * dismissed whether or not the system prompt appears.
     */
    override fun onPermissionClicked() {
        requestPermissionsIfNeeded(permissions, 1, permissionRequestCode)
        permissionDialog?.dismiss()
    }

    /**
     * The style and target fragment are applied again on every call, even when an existing dialog
     * is reused.
     */
    fun showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = AuthPermissionDialog(getString(R.string.auth_fun_normal), this)
        }
        permissionDialog?.setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.Dialog_FullScreen
        )
        // Kept by the fragment manager, so a dialog recreated on rotation still reaches this screen.
        permissionDialog?.setTargetFragment(this, 0)
        // Shown through the host activity's fragment manager; requireActivity throws if the
        // fragment is not attached.
        permissionDialog?.show(requireActivity().supportFragmentManager, "")

    }


}
