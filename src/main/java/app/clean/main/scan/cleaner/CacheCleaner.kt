/*
 * One shared instance, reached through instance, serves every screen. Call startScan before clean:
 * clean works on the categories and results of the last scan, and does nothing before the first
 * scan. Results, progress and size totals are written inside actions posted to the main looper, so
 * they change on the same thread the screens read them on. onScanCompleted is posted only after
 * every category's startScan has returned.
 */
package app.clean.main.scan.cleaner

import android.os.Handler
import android.os.Looper
import app.clean.cache.BaseCategory
import app.clean.cache.CacheScanner
import app.clean.cache.OtherCategory
import app.clean.cache.ProcessCleaner
import app.clean.main.scan.callback.ScanCallback
import app.clean.sweep.scan.listener.ScanListener
import com.valnevex.guard.app.App
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Drives the junk scan: runs the categories one after another off the main thread, keeps what each
 * reports in resultMap and tells the registered screens on the main thread. clean() hands each
 * category the checked items of its own result lists.
 */
class CacheCleaner private constructor() : ScanListener {
    /**
     * Keyed by result kind, and each category report replaces its list. Screens receive this same
     * map on completion, not a copy.
     */
    val resultMap = HashMap<ScanCategory, ArrayList<ScanItem>>()
    /**
     * A copy-on-write list, so a screen can unregister from inside a callback while the list is
     * being walked; addIfAbsent keeps a screen from being told twice.
     */
    private val callbacks = CopyOnWriteArrayList<ScanCallback>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** The categories of the last scan and the result lists each one cleans. */
    private var categories = mapOf<BaseCategory, List<ScanCategory>>()
    /**
     * Sum of the shares reported so far, e.g. shares 0.3 then 0.2 give 0.5.
     */
    private var progress = 0f
    private var scanSize = 0L

    fun registerListener(callback: ScanCallback) {
        callbacks.addIfAbsent(callback)
    }

    fun unregisterListener(callback: ScanCallback) {
        callbacks.remove(callback)
    }

    fun startScan() {
        resultMap.clear()
        progress = 0f
        scanSize = 0L
        val context = App.context
        // The categories keep one-scan state, so every scan gets new ones.
        val scan = mapOf(
            CacheScanner(context) to listOf(ScanCategory.CATEGORY_CACHE),
            ProcessCleaner(context) to listOf(ScanCategory.CATEGORY_PROCESS),
            OtherCategory(context) to listOf(ScanCategory.CATEGORY_APK, ScanCategory.CATEGORY_JUNK),
        )
        categories = scan
        GlobalScope.launch(Dispatchers.IO) {
            // Categories run in the map's order: cache, then process, then the category for APK
            // and junk.
            scan.keys.forEach { it.startScan(this@CacheCleaner) }
            post { callbacks.forEach { it.onScanCompleted(resultMap) } }
        }
    }

    fun clean() {
        // Each category gets the checked items of all its kinds, e.g. the third category gets
        // checked APK items followed by checked junk items. A kind with no results adds nothing,
        // and the category is still called.
        categories.forEach { (category, kinds) ->
            val checked = kinds.flatMapTo(ArrayList()) { kind -> resultMap[kind].orEmpty().filter { it.isChecked } }
            category.startClean(checked, null)
        }
    }

    private fun post(action: () -> Unit) {
        mainHandler.post(action)
    }

    override fun onScanStart(category: ScanCategory) {}

    override fun onProgress(progress: Float) = post {
        this.progress += progress
        callbacks.forEach { it.onProgress(this.progress) }
    }

    override fun onScanPath(path: String) = post { callbacks.forEach { it.showPath(path) } }

    override fun onItemAdded(path: String) = onScanPath(path)

    override fun onCategorySize(category: ScanCategory, size: Long) = post {
        scanSize += size
        callbacks.forEach {
            it.onCategoryFound(category, size)
            it.onScanSizeChanged(scanSize)
        }
    }

    override fun onItemsChanged(category: ScanCategory, items: List<ScanItem>, sizes: List<Long>) =
        onScanFinished(category, items, sizes.sum())

    override fun onScanFinished(category: ScanCategory, items: List<ScanItem>, totalSize: Long) {
        // Copied on the reporting thread before posting, so later changes to the reporter's list
        // do not reach resultMap.
        val copy = ArrayList(items)
        post {
            resultMap[category] = copy
            callbacks.forEach { it.onCategoryCompleted(category, totalSize) }
        }
    }

    companion object {
        val instance by lazy { CacheCleaner() }
    }
}
