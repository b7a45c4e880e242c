/*
 * Holds the state shared by a scan category: its ScanCategory, the items found, their total size,
 * the caller's listener, and running and cancelled flags, while each subclass supplies how items
 * are cleaned. startScan runs the onReset hook before storing the listener, and startClean$default
 * forwards to the abstract startClean, keeping or dropping the callback according to the mask.
 */
package app.clean.cache;

import app.clean.sweep.scan.listener.ScanListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import com.valnevex.guard.sweep.model.ScanCategory;
import com.valnevex.guard.sweep.model.ScanItem;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseCategory {
    @NotNull
    public ScanCategory category;
    /**
     * Final, so every holder of this flag sees the same object for the whole life of the category,
     * while running may be replaced.
     */
    @NotNull
    public final AtomicBoolean cancelled;
    @NotNull
    public ArrayList<ScanItem> items;
    @Nullable
    public ScanListener listener;
    @NotNull
    public AtomicBoolean running;
    public long totalSize;

    public BaseCategory(@NotNull ScanCategory scanCategory) {
        Intrinsics.checkNotNullParameter(scanCategory, "category");
        this.category = scanCategory;
        this.running = new AtomicBoolean(false);
        this.items = new ArrayList<>();
        this.cancelled = new AtomicBoolean(false);
    }

    // default-argument bridge: bit 2 of the mask leaves the callback null
    public static void startClean$default(BaseCategory category, ArrayList list, Function0 callback, int mask, Object marker) {
        // A non-null marker is refused with an exception; for example mask 0 forwards the given
        // callback, while mask 3 still has bit 2 set and drops it.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startClean");
        }
        category.startClean(list, (mask & 2) != 0 ? null : callback);
    }

    @NotNull
    public final AtomicBoolean getCancelled() {
        return this.cancelled;
    }

    @NotNull
    public final ScanCategory getCategory() {
        return this.category;
    }

    @NotNull
    public final ArrayList<ScanItem> getItems() {
        return this.items;
    }

    @Nullable
    public final ScanListener getListener() {
        return this.listener;
    }

    @NotNull
    public final AtomicBoolean getRunning() {
        return this.running;
    }

    public final long getTotalSize() {
        return this.totalSize;
    }

    public void onReset() {
    }

    public abstract void startClean(@NotNull ArrayList<ScanItem> arrayList, @Nullable Function0<Unit> onComplete);

    public final void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void startScan(@NotNull ScanListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // onReset runs before the new listener is stored, so a reset hook still sees the previous
        // one; subclasses that override this without calling super skip both steps.
        onReset();
        this.listener = listener;
    }
}
