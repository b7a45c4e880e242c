/*
 * Scans the other category by walking storage volumes with a DirectoryScanner capped at depth 5,
 * whose two observers, a progress adapter and a result reporter, both report to the caller's
 * listener. Cleaning hands the chosen items to the scanner built by the latest scan.
 */
package app.clean.cache;

import app.clean.sweep.scan.listener.ResultReporter;
import app.clean.sweep.scan.listener.ScanListener;
import app.clean.sweep.scan.listener.ScanProgressAdapter;
import sweep.scan.walk.DirectoryScanner;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.valnevex.guard.sweep.model.ScanCategory;
import com.valnevex.guard.sweep.model.ScanItem;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OtherCategory extends BaseCategory {
    @NotNull
    public Context context;
    @Nullable
    public DirectoryScanner scanner;

    public OtherCategory(@NotNull Context context) {
        super(ScanCategory.CATEGORY_OTHER);
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override
    public void startClean(@NotNull ArrayList<ScanItem> list, @Nullable Function0<Unit> onComplete) {
        Intrinsics.checkNotNullParameter(list, "list");
        DirectoryScanner directoryScanner = this.scanner;
        // Without a prior scan there is no scanner, so nothing is deleted and onComplete is never
        // invoked.
        if (directoryScanner == null) {
            return;
        }
        directoryScanner.deleteItems(list, onComplete);
    }

    @Override
    public void startScan(@NotNull ScanListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        DirectoryScanner directoryScanner = new DirectoryScanner(this.context, 5);
        this.scanner = directoryScanner;
        directoryScanner.addObserver(new ScanProgressAdapter(this.context, listener));
        directoryScanner.addObserver(new ResultReporter(this.context, listener));
        // The walk runs on the calling thread; this override skips super.startScan, so onReset is
        // not run and the base listener field stays unset.
        directoryScanner.start(listener);
    }
}
