/*
 * Scanning reports a single used-memory item, sized as the device's total RAM minus available RAM
 * times a random factor, and reports nothing when the last clean was under five minutes ago.
 * startScan hands the listener to the base class, adds the item and then calls reportResult, which
 * sorts the items and reports them with their total size. Cleaning walks the caller's list, kills
 * processes for each checked item and removes it from the list. The last-clean time stored in
 * AppSettings links the two paths, because a clean hides the item from the next scans for five
 * minutes.
 */
package app.clean.cache

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import app.clean.sweep.scan.listener.ScanListener
import app.clean.util.MemoryUtil
import app.settings.AppSettings
import app.clean.util.PackageUtils
import com.fair.clear.keep.R
import com.valnevex.guard.app.App
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem
import java.util.Random

/**
 * Scans report one used-memory item; cleaning kills the background processes of the running apps,
 * protected ones aside, for checked items and removes them from the list.
 */
class ProcessCleaner(private var context: Context) :
    BaseCategory(ScanCategory.CATEGORY_PROCESS) {
    /**
     * The kill list for an item with no package name leaves these packages out, and that includes
     * this app's own package.
     */
    private val protectedPackages = arrayOf(
        "com.huawei.android.launcher",
        "com.android.systemui",
        "com.android.phone",
        "com.android.contacts",
        "com.android.bluetooth",
        "com.android.incallui",
        "com.android.providers.telephony",
        "com.android.server.telecom",
        "com.android.providers.applications",
        "com.android.providers.drm",
        "com.android.defcontainer",
        "com.android.vending",
        "com.android.settings",
        "com.android.gallery3d",
        "com.mediatek.voicecommand",
        "com.android.mms",
        "com.mediatek.bluetooth",
        "com.google.android.googlequicksearchbox",
        "com.google.android.gms",
        "com.android.vending",
        "com.sonyericsson.home",
        App.instance.packageName
    )

    private val packageManager by lazy {
        PackageUtils.getInstance().packageManager
    }

    val activityManager: ActivityManager by lazy {
        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    }

    companion object {
        /**
         * A negative value means no factor has been chosen yet. Once addUsedMemoryItem sets it,
         * the value stays fixed for the life of the process and every instance shares it.
         */
        var memoryFactor = -1f
    }

    override fun startClean(
        list: ArrayList<ScanItem>,
        onFinished: (() -> Unit)?
    ) {
        val settings = AppSettings.INSTANCE
        // This time is stored before anything is killed, and addUsedMemoryItem compares against
        // it.
        settings.setLastCleanProcessTime(System.currentTimeMillis())

        // Removing through the iterator shrinks the caller's list while it is being walked,
        // whereas list.remove inside the loop would throw ConcurrentModificationException.
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val trashClean = iterator.next()
            if (trashClean.isChecked()) {
                killProcess(trashClean)
                iterator.remove()
            }
        }
        onFinished?.invoke()
    }

    override fun startScan(listener: ScanListener) {
        super.startScan(listener)
        listener.onScanStart(category)
        listener.onProgress(75f)

        addUsedMemoryItem()
        reportResult()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun addUsedMemoryItem() {
        val utMS = System.currentTimeMillis()
        val lastCleanProcessTime = AppSettings.INSTANCE.getLastCleanProcessTime()

        val diffMS = utMS - lastCleanProcessTime
        if (diffMS < 5 * 60 * 1000) { //5min 内不重复计算
            return
        }

        // For example, 4 GiB total with 1.5 GiB available gives 2.5 GiB used.
        val useMemory: Long =
            MemoryUtil.getTotalMemory() - MemoryUtil.getAvailableMemory(context)

        val item = ScanItem()
        if (memoryFactor <0) {
            // nextInt(7) returns 0 to 6, so the factor is 0.7 to 1.3 in steps of 0.1. With 2.5 GiB
            // used and a factor of 0.9, the item size is 2.25 GiB.
            memoryFactor = (7 + Random().nextInt(7)) / 10f
        }

        item.setSize((useMemory * memoryFactor).toLong())
        item.setName("应用已使用内存")
        item.setIcon(context.getDrawable(R.mipmap.icon_process_clean))
        item.setCategory(ScanCategory.CATEGORY_PROCESS)
        items.add(item)
    }

    @SuppressLint("MissingPermission")
    fun killProcess(item: ScanItem) {
        // The used-memory item names no package: it stands for every running app but the
        // protected ones.
        val packages = item.getPackageName()?.let { listOf(it) } ?: activityManager.runningAppProcesses.orEmpty()
            .flatMap { it.pkgList.orEmpty().asList() }.filter { it !in protectedPackages }
        // When several processes share a package, the flatMap repeats that package, so it is
        // killed once for each occurrence.
        for (packageName in packages) activityManager.killBackgroundProcesses(packageName)
    }

    fun reportResult() {
        // Only a call that finds the flag false reports anything. Later calls do nothing while the
        // flag stays true.
        if (cancelled.compareAndSet(false, true)) {
            if (items.size > 1) {
                items.sortWith(ScanItemComparator())
            }
            listener?.let {
                // The total is the sum of all item sizes, so it equals the used-memory item's size
                // when that is the only item and is 0 when the scan added none.
                it.onScanFinished(category, items,
                    buildList<Long>(
                        items.size
                    ) {
                        for (item in items) {
                            add(item.getSize())
                        }
                    }.sum()
                )
            }
            listener?.onProgress(25f)
        }
    }

    // Orders items by size, largest first
    internal class ScanItemComparator : Comparator<ScanItem> {
        override fun compare(scanItem: ScanItem, scanItem2: ScanItem): Int {
            // Negating both sizes reverses the natural order. For example, 300 against 100
            // compares -300 with -100, which gives a negative result, so 300 sorts first.
            return (-scanItem.getSize()).compareTo(-scanItem2.getSize())
        }
    }

}
