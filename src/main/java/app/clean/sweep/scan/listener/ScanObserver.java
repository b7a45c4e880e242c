package app.clean.sweep.scan.listener;

import java.io.File;

/**
 * Hears the entries of a directory walk.
 */
public interface ScanObserver {
    void onEntry(File file, boolean isFile);

    void onScanAborted();

    void onScanFinished();
}
