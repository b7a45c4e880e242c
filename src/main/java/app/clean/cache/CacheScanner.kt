/*
 * Collects app cache sizes into scan items for one category and can later free them. startScan
 * first walks each app folder under Android/data on the first storage volume and records any
 * direct "cache" subfolder under that app's package name. Below Android 8.0 it then asks
 * PackageManager, through reflection, for each installed package's cache size, and those
 * asynchronous answers are pooled into one system-cache item. Both paths feed addCacheSizeFor,
 * which merges sizes by package name and keeps totalSize and the listener in step. The sorted list
 * goes to the listener once per scan, guarded by the cancelled flag that onReset clears;
 * startClean then deletes folder items and sends a storage-free request for the pooled item.
 */
package app.clean.cache

import app.clean.sweep.scan.listener.ScanListener
import app.clean.util.DrawableUtils
import app.clean.util.FileUtils
import app.clean.util.PackageUtils
import android.content.Context
import android.content.pm.IPackageDataObserver
import android.content.pm.IPackageStatsObserver
import android.content.pm.PackageManager
import android.content.pm.PackageStats
import android.os.Build
import android.text.TextUtils
import com.fair.clear.keep.R
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem
import java.io.File
import java.lang.reflect.Method
import java.util.Collections

/**
 * @description 扫描安卓data文件夹下的cache文件夹和已安装app下的cache
 */
class CacheScanner(private var context: Context): BaseCategory(ScanCategory.CATEGORY_CACHE) {

    companion object {
        /**
         * Key for the pooled item built from empty-path sizes; items merge by packageName, so this
         * key must differ from every real package.
         */
        const val SYSTEM_CACHE_PACKAGE = "com.system.cache"
    }


    /**
     * When false, every size reported with an empty path is dropped instead of pooled, and that
     * covers all StatsObserver results.
     */
    private var includeSystemCache: Boolean = true
    /**
     * When false, new items get no icon, so no getPackageInfo or drawable load runs for them.
     */
    private var loadIcons: Boolean = true

    private val packageManager: PackageManager by lazy {
    PackageUtils.getInstance().getPackageManager()
    }

    /**
     * Clears the items, the total and the one-shot notification flag, so the next startScan starts
     * from zero and can notify again.
     */
    override fun onReset() {
        super.onReset()
        items = arrayListOf()
        totalSize = 0
        cancelled.set(false)
    }
    /**
     * An exception thrown outside the inner try of the first step, such as get(0) on an empty
     * volume list, lands here and skips the package step.
     */
    override fun startScan(listener: ScanListener) {
        super.startScan(listener)
        listener.onScanStart(category)
        try {
            scanAndroidDataDirs()
            scanInstalledPackages()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only direct children are checked, so one app folder gives at most one cache path; the loop
     * also ends early once running becomes true.
     */
    private fun scanDirectory(file: File, basePackage: String) {
        val files = file.listFiles() ?: return
        var i = 0
        while (i < files.size && !running.get()) {
            val child = files[i]
            // The directory length check skips a folder before its size is added up.
            if (child.isDirectory && child.name == "cache" && child.length() > 0) {
                val cacheSize = FileUtils.getFileSize(child)
                if (cacheSize > 0) {
                    addCacheSizeFor(child.absolutePath, basePackage, cacheSize, false)
                }
            }
            i++
        }
    }

    /**
     * Synchronized because StatsObserver callbacks can arrive on another thread while the scan
     * loop calls this too, and both grow items and totalSize.
     */
    @Synchronized
    private fun addCacheSizeFor(
        path: String?,
        basePackage: String,
        cacheSize: Long,
        shouldNotify: Boolean
    ) {
        var pkgName: String? = basePackage
        // StatsObserver passes "" as the path, so each package's size lands on one pooled key: 3
        // MB from one package creates the item, and 2 MB from another raises it to 5 MB and
        // totalSize by 2 MB.
        if (TextUtils.isEmpty(path)) {
            if (!includeSystemCache) {
                return
            }
            // 系统缓存用
            pkgName = SYSTEM_CACHE_PACKAGE
        }
        var found = false
        // 已添加一次，累加大小
        for (item in items) {
            if (item.packageName == pkgName) {
                found = true
                item.size = item.size + cacheSize
                totalSize += cacheSize
                listener?.onCategorySize(category, cacheSize)
                // compareAndSet lets only the first caller with shouldNotify send the list; later
                // callers in the same scan see true and skip it.
                if (shouldNotify && cancelled.compareAndSet(false, true)) {
                    notifyItemsChanged(SizeDescComparator())
                }
                break
            }
        }
        // 还未添加
        if (!found) {
            val cacheItem = ScanItem()
            // 系统缓存
            if (TextUtils.isEmpty(path)) {
                cacheItem.packageName = SYSTEM_CACHE_PACKAGE
                cacheItem.name = context.getString(R.string.system_cache)
                if (loadIcons) {
                    cacheItem.icon = DrawableUtils.getDrawable(R.mipmap.ic_launcher);
                }
            } else {
                cacheItem.packageName = pkgName;
                cacheItem.name = PackageUtils.getInstance().getAppName(basePackage)
                if (loadIcons) {
                    // getPackageInfo needs an installed package, and scanAndroidDataDirs checks
                    // isPackageInstalled before calling here.
                    cacheItem.icon = packageManager
                        .getPackageInfo(basePackage, 0)
                        .applicationInfo
                        .loadIcon(packageManager)
                }
            }
            cacheItem.isSelected = true
            cacheItem.size = cacheSize
            cacheItem.category = category
            // A folder item keeps its cache path for deletion, while the pooled item keeps an
            // empty path, which routes it to the storage-free branch of startClean.
            cacheItem.path = path

            totalSize += cacheSize
            items.add(cacheItem)

            // onItemAdded fires only for new items; merged sizes report only onCategorySize with
            // the added bytes.
            listener?.onItemAdded(path)
            listener?.onCategorySize(category, cacheSize)
            if (shouldNotify && cancelled.compareAndSet(false, true)) {
                notifyItemsChanged(SizeDescComparator())
            }
        }
    }

    private fun scanAndroidDataDirs() {
        val volumes = FileUtils.getVolumePaths(context)
        // Only the first volume is scanned.
        val androidDataDir = File(volumes?.get(0), "/Android/data")
        if (!androidDataDir.exists()) {
            return
        }
        try {
            if (androidDataDir.isDirectory) {
                val dataDirs = androidDataDir.listFiles()
                // A null listing makes the !! throw, and the catch below absorbs it, ending this
                // step with no items.
                for (i in dataDirs!!.indices) {
                    if (running.get()) {
                        break
                    }
                    // Each visited folder reports an equal share of 80, for example 2 with 40
                    // folders, so a full pass adds 80 and scanInstalledPackages adds the last 20.
                    listener?.onProgress(80f / dataDirs.size)
                    val dataDir = dataDirs[i]
                    // The scanner's own folder is skipped, and so is any folder whose name is not
                    // an installed package.
                    if (dataDir.isDirectory && !TextUtils.equals(dataDir.name, context.packageName)) {
                        if(PackageUtils.getInstance().isPackageInstalled(dataDir.name)){
                            scanDirectory(dataDir, dataDir.name)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun scanInstalledPackages() {
        val pkgManager = context.packageManager
        val packages = pkgManager.getInstalledPackages(0)
        for (i in packages.indices) {
            if (running.get()) {
                return
            }
            val packageInfo = packages[i]
            // Only the last package carries the duty to notify; with an empty package list no
            // package does, and this method sends no list.
            val notified = (i == packages.size - 1)
            // If the last package is this app, the list goes out here, because no size query will
            // run for it.
            if (packageInfo.packageName == context.packageName) {
                // 不扫描自身
                if (notified && cancelled.compareAndSet(false, true)) {
                    notifyItemsChanged(CacheSizeDescComparator())
                }
                continue
            }
            var observed = false
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    val method = PackageManager::class.java.getMethod(
                        "getPackageSizeInfo",
                        String::class.java,
                        IPackageStatsObserver::class.java
                    )
                    // The result comes back through the StatsObserver callback and is not returned
                    // here. This runs only below Android 8.0, which dropped the hidden method.
                    method.invoke(pkgManager, packageInfo.packageName, StatsObserver(notified))
                    observed = true
                }
            } catch (e: Exception) {
            } finally {
                // For the last package the list goes out here only when no StatsObserver was
                // handed the call; otherwise the observer sends it once the size has arrived.
                if (notified && !observed && cancelled.compareAndSet(false, true)) {
                    notifyItemsChanged(CacheSizeDescComparator())
                }
            }
        }
        // Reached only when running did not stop the loop.
        listener?.onProgress(20f)
    }

    @Synchronized
    private fun notifyItemsChanged(comparator: Comparator<ScanItem>) {
        // Larger sizes come first because the comparators compare negated sizes: 9 and 5 become -9
        // and -5, and -9 sorts first.
        if (items.size > 1) {
            Collections.sort(items, comparator)
        }
        val listener = listener ?: return
        // The sizes are copied into their own list, so the listener gets the values as they stood
        // at this call.
        val sizes = ArrayList<Long>(items.size)
        for (item in items) {
            sizes.add(item.size)
        }
        listener.onItemsChanged(category, items, sizes.toList())
    }

    /**
     * notifyWhenDone is true only for the last package queried, so the list is sent whether or not
     * that package reports any cache.
     */
    private inner class StatsObserver constructor(private var notifyWhenDone: Boolean) :
        IPackageStatsObserver.Stub() {
        override fun onGetStatsCompleted(stats: PackageStats?, succeeded: Boolean) {
            if (stats != null && stats.cacheSize > 0) {
                addCacheSizeFor("", stats.packageName!!, stats.cacheSize, notifyWhenDone)
            } else {
                if (notifyWhenDone && cancelled.compareAndSet(false, true)) {
                    notifyItemsChanged(StatsSizeDescComparator())
                }
            }
        }
    }

    /**
     * The three comparators give the same order; each one is used from a different notify path.
     */
    private class StatsSizeDescComparator : Comparator<ScanItem> {
        override fun compare(o1: ScanItem, o2: ScanItem): Int {
            return (-o1.size).compareTo(-o2.size)
        }
    }

     class CacheSizeDescComparator : Comparator<ScanItem> {
        override fun compare(o1: ScanItem, o2: ScanItem): Int {
            return (-o1.size).compareTo(-o2.size)
        }
    }

    private class SizeDescComparator()  : Comparator<ScanItem> {
        override fun compare(o1: ScanItem, o2: ScanItem): Int {
            return (-o1.size).compareTo(-o2.size)
        }
    }

    /**
     * The result of the free request is ignored, and startClean does not wait for it.
     */
    private inner class ClearCacheObserver : IPackageDataObserver.Stub() {
        override fun onRemoveCompleted(packageName: String?, succeeded: Boolean) {
        }
    }

    /**
     * Selected folder items are deleted and removed from selectedItems, selected empty-path items
     * send a storage-free request and stay in the list, and unselected items are left alone.
     */
    override fun startClean(selectedItems: ArrayList<ScanItem>, listener: (() -> Unit)?) {
        val iterator = selectedItems.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next();
            if (item.isSelected) {
                if (TextUtils.isEmpty(item.path)) {
                    // 没有路径的项（系统缓存）通过隐藏接口释放
                    try {
                        val manager = PackageUtils.getInstance().getPackageManager()
                        val method: Method = manager::class.java.getMethod(
                            "freeStorageAndNotify",
                            java.lang.Long.TYPE,
                            IPackageDataObserver::class.java
                        )
                        // Failures of the reflective call are swallowed, so the item stays without
                        // any error being reported.
                        method.invoke(manager, java.lang.Long.MAX_VALUE, ClearCacheObserver())
                    } catch (ignored: Exception) {
                    }
                } else {
                    FileUtils.deleteDirectory(File(item.path))
                    iterator.remove()
                }
            }
        }

        // Runs once after the loop, without waiting for any ClearCacheObserver callback.
        listener?.invoke()
    }
}
