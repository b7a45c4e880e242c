/*
 * Gathers device security findings (clipboard text, the connected Wi-Fi network and a missing
 * secure lock screen) and reports them to a CleanCallback view as lists of RiskItem tagged 1, 2 or
 * 3. The Wi-Fi and lock-screen checks are throttled by timestamps read from AppSettings, and they
 * yield nothing while the stored time is under a day old; this class only reads those timestamps.
 * Installed non-system apps are listed on an IO coroutine and delivered on the main thread. Random
 * helpers build boolean flag lists with a chosen number of true entries.
 */
package app.clean.model

import app.base.BasePresenter
import app.settings.AppSettings
import app.clean.util.PackageUtils
import app.clean.util.WifiPermissionChecker

import android.app.KeyguardManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.text.TextUtils
import android.text.format.DateUtils

import com.fair.clear.keep.R
import com.valnevex.guard.app.App

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.Random

class RiskScanPresenter(mView: CleanCallback) : BasePresenter<CleanCallback>(mView) {
    private val view: CleanCallback = mView

    /**
     * The clipboard and keyguard services come from this context, while the Wi-Fi lookups go
     * through App.context.applicationContext instead.
     */
    private val appContext: Context = App.context

    /**
     * 剪切板有内容且读取到的文本不为空时返回true
     */
    fun hasClipboardRisk(): Boolean {
        var contain = false
        val cmb = appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Safe calls make a missing clip or a null text yield null rather than throwing, and the
        // check below needs both a clip and non-empty text.
        val text = cmb.primaryClip?.getItemAt(0)?.text
        if (cmb.hasPrimaryClip() && !text.isNullOrEmpty()) {
            contain = true
        }
        return contain
    }

    /**
     * 隐藏风险、剪切板风险、WIFI风险
     */
    fun collectClipboardAndWifiRisks() {
        val lst = ArrayList<RiskItem>()
        if (hasClipboardRisk()) {
            val title: String = appContext.getString(R.string.clipboard_risk_title)
            val content: String = appContext.getString(R.string.clipboard_risk_content)
            val buttonText: String = appContext.getString(R.string.to_be_fix)
            // Type code 1 marks the clipboard finding, 2 marks Wi-Fi and 3 the lock screen, so the
            // view can tell the items apart.
            val item: RiskItem = RiskItem(title, content, buttonText, 1)
            lst.add(item)
        }

        if (isWifiRisky()) {
            // The SSID goes into the title already wrapped in corner brackets by
            // getConnectedWifiSsid.
            val title: String = appContext.getString(R.string.wifi_risk_title, getConnectedWifiSsid())
            val content: String = appContext.getString(R.string.wifi_risk_content)
            val buttonText: String = appContext.getString(R.string.to_be_fix)
            val item: RiskItem = RiskItem(title, content, buttonText, 2)
            lst.add(item)
        }

        // The view is called even when the list is empty, so it receives a result for every run.
        view.onRiskLoaded(lst)
    }

    //判断WIFI风险
    fun isWifiRisky(): Boolean {
        var isRiskWifi = false
        val showRiskWifiTime: Long = AppSettings.INSTANCE.showWifiRiskTime
        val nowTime: Long = System.currentTimeMillis()
        // For example, a stored time of 0 gives a delta far above one day, so the check goes on,
        // while a time stored an hour ago returns false at once.
        val deltaTime: Long = nowTime - showRiskWifiTime
        //距上次提示不足一天则不检测
        if (deltaTime < DateUtils.DAY_IN_MILLIS) {
            return isRiskWifi
        }
        if (!WifiPermissionChecker.isGranted(this.appContext)) {
            //没有位置权限的话，就扫描不到Wifi信息，也就无法判断是否需要加密，先默认为不需要加密。
            return isRiskWifi
        } else {
            val wifiManager =
                App.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiList = wifiManager.scanResults
            val wifiName = getConnectedWifiSsid()
            // Starts true and is cleared only when a scan result whose bracketed SSID matches the
            // connected name lacks "PSK" in its capabilities. With an empty name or no matching
            // result it stays true, and the method returns false.
            var isOpenWifi = true
            if (wifiName.length > 0) {
                for (result in wifiList) {
                    //当前连接的名称带有「」，比较时给扫描结果加上
                    if ("「" + result.SSID + "」" == wifiName) {
                        val capabilities: String = result.capabilities
                        if (!capabilities.contains("PSK")) {
                            isOpenWifi = false
                        }
                    }
                }
            }
            isRiskWifi = !isOpenWifi

            return isRiskWifi
        }
    }

    /**
     * 隐藏风险、是否设置了解锁密码
     */
    fun collectUnlockRisk() {
        val lst = ArrayList<RiskItem>()


        val lastShowRiskTime = AppSettings.INSTANCE.unlockRiskTime
        val curTime = System.currentTimeMillis()
        // This is strictly greater than one day, whereas the Wi-Fi check skips only when the delta
        // is strictly less.
        val isNeedShowRisk = (curTime - lastShowRiskTime > DateUtils.DAY_IN_MILLIS)

        val mKeyguardManager: KeyguardManager =
            appContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        if (isNeedShowRisk) {
            if (!mKeyguardManager.isKeyguardSecure) {
                val title: String = appContext.getString(R.string.unlocked_risk_title)
                val content: String = appContext.getString(R.string.unlocked_risk_content)
                val buttonText: String = appContext.getString(R.string.to_be_fix)
                val item: RiskItem = RiskItem(title, content, buttonText, 3)
                lst.add(item)
            }
        }

        // This goes through a separate callback from onRiskLoaded, so the unlock result reaches
        // the view on its own.
        view.onUnlockRiskLoaded(lst)
    }

    /**
     * 清空剪切板内容：调用setPrimaryClip接口设定一个空字符串，就等同于清空了内容。
     */
    fun clearClipboard() {
        val cmb: ClipboardManager =
            appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val tmp: ClipData = ClipData.newPlainText("Lable", "")
        cmb.setPrimaryClip(tmp)
    }

    companion object {
        /**
         * 获得指定范围内的随机数（包含min和max）
         */
        fun randomInRange(min: Int, max: Int): Int {
            val rand: Random = Random()
            // nextInt(bound) returns 0 to bound-1, so adding one to the span makes max reachable;
            // with min 0 and max 4 the bound is 5 and the results run from 0 to 4.
            val randomNum: Int = rand.nextInt((max - min) + 1) + min
            return randomNum
        }
    }

    fun getConnectedWifiSsid(): String {
        val wifiManager = App.context.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info = wifiManager.getConnectionInfo()

        var name = info.ssid
        // This placeholder comes back when the SSID can't be read, and it maps to an empty name,
        // which isWifiRisky treats as no match.
        if (name == "<unknown ssid>") {
            name = ""
        } else {
            //"我家WiFi"-->"「我家WiFi」"
            name = "「" + name.substring(1, name.length - 1) + "」"
        }
        return name
    }

    /**
     * 独立线程扫描安装软件
     */
    fun scanInstalledApps() {

        GlobalScope.launch(Dispatchers.IO) { //在IO线程启动运行

            val list: ArrayList<String> = ArrayList()

            //系统工具类，用于读取系统信息
            val pm: PackageManager = PackageUtils.getInstance().getPackageManager()
            //获取全部已安装程序包的信息
            val packages: MutableList<PackageInfo> = pm.getInstalledPackages(0)

            for (appInfo: PackageInfo in packages) {
                val info: ApplicationInfo = appInfo.applicationInfo


                val appName: CharSequence = info.loadLabel(pm)


                // Keeps only apps without FLAG_SYSTEM that have a non-empty label and are not this
                // app's own package.
                if ((0 == (info.flags and ApplicationInfo.FLAG_SYSTEM))
                    && !TextUtils.isEmpty(appName)
                    && (appInfo.packageName != App.instance.getPackageName())
                ) {
                    list.add(appName.toString())
                }
            }

            // Switching here makes the view callback run on the main thread rather than on the IO
            // dispatcher.
            withContext(Dispatchers.Main) { //切换到主线程回调界面
                view.onAppNamesLoaded(list)
            }
        }
    }


    /**
     * 返回长度为size的布尔列表，其中随机选取true_count个不同位置置为true。
     * @param size 集合长度
     * @param true_count true的数量
     */
    fun randomRiskFlags(size: Int, true_count: Int): ArrayList<Boolean> {
        val isRiskList = ArrayList<Boolean>()
        var riskId: Int

        //赋值
        for (i in 0 until size) {
            isRiskList.add(false)
        }

        if (true_count > 0) {
            for (t in 0 until true_count) {
                // Redraws until it finds an unset index, so each pass sets a distinct position;
                // with size 5 and true_count 2, exactly two of the five entries end up true.
                riskId = randomInRange(0,isRiskList.size-1)
                while (isRiskList[riskId] == true) {
                    riskId = randomInRange(0,isRiskList.size-1)
                }
                isRiskList[riskId] = true //赋值true
            }
        }
        return isRiskList
    }
}
