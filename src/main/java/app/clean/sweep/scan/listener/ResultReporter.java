package app.clean.sweep.scan.listener;

import app.clean.util.PackageUtils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.valnevex.guard.sweep.model.ScanCategory;
import com.valnevex.guard.sweep.model.ScanItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Sorts the files a walk finds into installer packages (.apk) and junk files (.log, .tmp) and
 * reports both lists when the walk ends. Each file is an item that the walk's clean deletes.
 */
public final class ResultReporter implements ScanObserver {
    private final ScanListener listener;
    private final ArrayList<ScanItem> apkItems = new ArrayList<>();
    private final ArrayList<ScanItem> junkItems = new ArrayList<>();

    public ResultReporter(Context context, ScanListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEntry(File file, boolean isFile) {
        if (!isFile) {
            return;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith(".apk")) {
            // Named by the label inside the archive where it can be read, else by the file name.
            ApplicationInfo info = PackageUtils.INSTANCE.parseApkInfo(file.getAbsolutePath());
            String label = info == null ? file.getName() : PackageUtils.INSTANCE.getAppLabel(info);
            apkItems.add(newItem(file, label, ScanCategory.CATEGORY_APK));
        } else if (name.endsWith(".log") || name.endsWith(".tmp")) {
            junkItems.add(newItem(file, file.getName(), ScanCategory.CATEGORY_JUNK));
        }
    }

    private static ScanItem newItem(File file, String name, ScanCategory category) {
        ScanItem item = new ScanItem();
        item.setName(name);
        item.setPath(file.getAbsolutePath());
        item.setSize(file.length());
        item.setCategory(category);
        item.setGroup(true);
        return item;
    }

    @Override
    public void onScanAborted() {
    }

    @Override
    public void onScanFinished() {
        report(ScanCategory.CATEGORY_APK, apkItems);
        report(ScanCategory.CATEGORY_JUNK, junkItems);
    }

    private void report(ScanCategory category, ArrayList<ScanItem> items) {
        long total = 0;
        for (ScanItem item : items) {
            total += item.getSize();
        }
        listener.onScanFinished(category, items, total);
    }
}
