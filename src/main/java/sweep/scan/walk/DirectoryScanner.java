/*
 * Walks the tree under each storage volume depth-first up to maxDepth, telling the listener each
 * path visited and progress at the top level, and passing each file, and each directory it
 * descends into, to the observers in the order they were added. start must be called first, since
 * scanDirectory reads the listener that start stores. The scanner also deletes grouped scan items
 * and calls back once done.
 */
package sweep.scan.walk;

import app.clean.sweep.scan.listener.ScanListener;
import app.clean.sweep.scan.listener.ScanObserver;
import app.clean.util.FileUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.valnevex.guard.sweep.model.ScanItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DirectoryScanner {
    @NotNull
    public Context context;
    @NotNull
    public AtomicBoolean cancelled;
    public ScanListener listener;
    public int maxDepth;
    @NotNull
    public ArrayList<ScanObserver> observers;

    public DirectoryScanner(@NotNull Context context, int maxDepth) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.maxDepth = maxDepth;
        this.cancelled = new AtomicBoolean(false);
        this.observers = new ArrayList<>();
    }

    public final void addObserver(@NotNull ScanObserver observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        this.observers.add(observer);
    }

    public final void deleteItems(@NotNull ArrayList<ScanItem> list, @Nullable Function0<Unit> onComplete) {
        Intrinsics.checkNotNullParameter(list, "list");
        Iterator<ScanItem> it = list.iterator();
        while (it.hasNext()) {
            ScanItem item = it.next();
            // Only group items are deleted and removed from the list; removing through the
            // iterator avoids a ConcurrentModificationException, and other items stay in the list
            // untouched.
            if (item.isGroup()) {
                Iterable<ScanItem> children = item.getChildren();
                if (children != null) {
                    for (ScanItem child : children) {
                        FileUtils.INSTANCE.deleteDirectory(new File(child.getPath()));
                    }
                }
                FileUtils.INSTANCE.deleteDirectory(new File(item.getPath()));
                it.remove();
            }
        }
        // The callback runs on the calling thread after the loop, also for an empty list.
        if (onComplete != null) {
            onComplete.invoke();
        }
    }

    public final void scanDirectory(int depth, String path) {
        ScanListener scanListener = this.listener;
        if (scanListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listener");
            throw null;
        }
        // The path is reported before the existence check, so missing paths and plain files passed
        // here are reported too.
        scanListener.onScanPath(path);
        int childDepth = depth + 1;
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            return;
        }
        String[] list = file.list();
        if (list == null) {
            return;
        }
        for (String name : list) {
            if (this.cancelled.get()) {
                return;
            }
            // each top-level entry reports an equal share of the progress
            if (depth == 0) {
                // Each volume's entries share 200 in total, so 4 root entries report 50 each;
                // entries skipped after cancellation report nothing.
                scanListener.onProgress(200.0f / list.length);
            }
            File child = new File(path + File.separator + name);
            if (child.exists()) {
                if (!child.isDirectory()) {
                    for (ScanObserver observer : this.observers) {
                        observer.onEntry(child, true);
                    }
                } else if (child.isDirectory() && childDepth < this.maxDepth && child.exists()) {
                    for (ScanObserver observer : this.observers) {
                        observer.onEntry(child, false);
                    }
                    scanDirectory(childDepth, child.getAbsolutePath());
                }
            }
        }
    }

    public final void start(@NotNull ScanListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
        String[] volumePaths = FileUtils.INSTANCE.getVolumePaths(this.context);
        // A null volume list aborts all observers and skips onScanFinished.
        if (volumePaths == null) {
            for (ScanObserver observer : this.observers) {
                observer.onScanAborted();
            }
            return;
        }
        for (String volumePath : volumePaths) {
            if (!this.cancelled.get()) {
                scanDirectory(0, volumePath);
            }
        }
        // Observers get onScanFinished even if cancellation cut the walk short.
        for (ScanObserver observer : this.observers) {
            observer.onScanFinished();
        }
    }
}
