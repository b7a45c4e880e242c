package app.clean.main.scan.callback

import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem

/**
 * A screen that follows a junk scan; every call comes on the main thread.
 */
interface ScanCallback {
    fun showPath(path: String)
    fun onProgress(progress: Float)
    fun onCategoryFound(category: ScanCategory, size: Long)
    fun onCategoryCompleted(category: ScanCategory, size: Long)
    fun onScanSizeChanged(size: Long)
    fun onScanCompleted(resultMap: HashMap<ScanCategory, ArrayList<ScanItem>>)
}
