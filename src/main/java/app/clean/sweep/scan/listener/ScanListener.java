package app.clean.sweep.scan.listener;

import com.valnevex.guard.sweep.model.ScanCategory;
import com.valnevex.guard.sweep.model.ScanItem;

import java.util.List;

/**
 * Hears a scan category's progress and results.
 */
public interface ScanListener {
    void onScanStart(ScanCategory category);

    /** A share of the whole scan's progress has been done. */
    void onProgress(float progress);

    void onScanPath(String path);

    void onItemAdded(String path);

    /** Size was added to the category. */
    void onCategorySize(ScanCategory category, long size);

    void onItemsChanged(ScanCategory category, List<ScanItem> items, List<Long> sizes);

    void onScanFinished(ScanCategory category, List<ScanItem> items, long totalSize);
}
