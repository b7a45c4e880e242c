package app.clean.sweep.scan.listener;

import android.content.Context;

import java.io.File;

/**
 * Tells the listener each file the walk reaches, as the walk itself tells each directory.
 */
public final class ScanProgressAdapter implements ScanObserver {
    private final ScanListener listener;

    public ScanProgressAdapter(Context context, ScanListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEntry(File file, boolean isFile) {
        if (isFile) {
            listener.onScanPath(file.getAbsolutePath());
        }
    }

    @Override
    public void onScanAborted() {
    }

    @Override
    public void onScanFinished() {
    }
}
