/*
 * Runs one scan at a time for the service. startScan resets the counters and starts a walker
 * thread, which first gathers every file of the requested items and then hands them one by one to
 * the service's policy. Results come back through onResult, which counts finished ones, broadcasts
 * progress and releases full batches. finishScan sends the rest with more set to false, and
 * stopScan makes the walk stop at its next check and tells the engines to stop. total is set only
 * after the whole collection, so the percent stays 0 until then.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.qihoo.security.engine.ApkInfo;
import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.engine.QvmInfo;
import com.qihoo.security.services.DeepScanItem;
import com.qihoo.security.services.DeepScanService;
import com.qihoo.security.services.ScanProgress;
import com.qihoo.security.services.ScanResult;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The service's scan manager: walks the DeepScanItems into files on its own thread, hands each to
 * ScanPolicy, reports every result as progress and the finished ones in batches of 10.
 */
public class DeepScanManager {
    private static final String TAG = "DeepScanManager";
    private static final int BATCH = 10;
    final DeepScanService service;
    /**
     * scanning covers the whole scan until finish or stop; walking covers only the thread that
     * collects and submits files.
     */
    private volatile boolean scanning = false;
    private volatile boolean walking = false;
    /**
     * The walker checks this between files and directories, so a stop takes effect at the next
     * check rather than at once.
     */
    private volatile boolean stopped = false;
    /**
     * total and done are guarded by this object's lock, as both the walker thread and onResult
     * touch them.
     */
    private int total = 0;
    private int done = 0;
    private final List<ScanResult> finished = new ArrayList<>();

    public DeepScanManager(DeepScanService service) {
        this.service = service;
    }

    public boolean isScanning() {
        return scanning;
    }

    public boolean isWalking() {
        return walking;
    }

    public synchronized boolean allDone() {
        // Also true before total is known: right after startScan, 0 >= 0.
        return done >= total;
    }

    public synchronized void startScan(final List<DeepScanItem> items) {
        stopped = false;
        scanning = true;
        walking = true;
        total = 0;
        done = 0;
        finished.clear();
        new Thread(() -> walk(items), TAG).start();
    }

    void walk(List<DeepScanItem> items) {
        List<FileInfo> files = new ArrayList<>();
        for (DeepScanItem item : items) {
            collect(item, files);
        }
        synchronized (this) {
            // Set once, after collection, so total counts every file even if a stop cuts the
            // submitting short.
            total = files.size();
        }
        for (FileInfo fileInfo : files) {
            if (stopped) {
                break;
            }
            service.policy.scanFile(new ScanRequest(fileInfo));
        }
        walking = false;
        // Message 3 to the service handler is sent even after a stop, once the loop has ended.
        service.handler.sendEmptyMessage(3);
    }

    private void collect(DeepScanItem item, List<FileInfo> files) {
        PackageManager pm = service.getPackageManager();
        // Type 4 walks file paths; types 3 and 5 go through installed packages; any other type
        // adds nothing.
        if (item.type == 4) {
            List paths = item.list;
            // With no list, the walk starts at the root of external storage.
            if (paths == null) {
                paths = new ArrayList();
                paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
            }
            // Breadth-first with a queue, so deep directory trees do not recurse.
            Deque<File> todo = new ArrayDeque<>();
            for (Object path : paths) {
                todo.add(new File(String.valueOf(path)));
            }
            while (!todo.isEmpty() && !stopped) {
                File file = todo.poll();
                // listFiles returns null for plain files and for directories it cannot read, so an
                // unreadable directory is dropped without being added.
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        // Symbolic links are not followed, so a link back to a parent directory
                        // cannot loop forever; linked files are skipped too.
                        if (!Files.isSymbolicLink(child.toPath())) {
                            todo.add(child);
                        }
                    }
                } else if (file.isFile() && file.canRead()) {
                    files.add(fileInfoOf(pm, file.getAbsolutePath()));
                }
            }
            return;
        }
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // A package list, when given, limits the pass to those package names; packages without
            // applicationInfo are skipped.
            if (stopped || info.applicationInfo == null
                    || (item.list != null && !item.list.contains(info.packageName))) {
                continue;
            }
            if (item.type == 3) {
                // Only APKs whose file can be read are added.
                if (info.applicationInfo.sourceDir != null && new File(info.applicationInfo.sourceDir).canRead()) {
                    files.add(new FileInfo(new ApkInfo(pm, info)));
                }
            } else if (item.type == 5 && info.applicationInfo.nativeLibraryDir != null) {
                // LibFileFilter decides which files in the native folder count. A folder that
                // cannot be listed gives null and is treated as empty.
                File[] libs = new File(info.applicationInfo.nativeLibraryDir).listFiles(new LibFileFilter(this));
                for (File lib : libs != null ? libs : new File[0]) {
                    files.add(fileInfoOf(pm, lib.getAbsolutePath()));
                }
            }
        }
    }

    /** An .apk that parses as a package becomes an APK file (type 1); anything else type 2. */
    private FileInfo fileInfoOf(PackageManager pm, String path) {
        // getPackageArchiveInfo gives null for files that do not parse, and these fall through to
        // the plain-file form.
        PackageInfo info = path.toLowerCase().endsWith(".apk") ? pm.getPackageArchiveInfo(path, 0) : null;
        if (info != null && info.applicationInfo != null) {
            // Archive info from getPackageArchiveInfo lacks the file's location, so sourceDir is
            // filled in before ApkInfo is built from it.
            info.applicationInfo.sourceDir = path;
            return new FileInfo(new ApkInfo(pm, info));
        }
        return new FileInfo(path, 2, new QvmInfo());
    }

    /** resultHandler: every result is progress; finished ones (state 127) go out in batches. */
    public void onResult(ScanResult result) {
        List<ScanResult> batch = null;
        int percent;
        synchronized (this) {
            // fileType 0 also counts as done, even without state 127.
            if (result.state == 127 || result.fileInfo.fileType == 0) {
                done++;
                finished.add(result);
                if (finished.size() >= BATCH) {
                    // The batch is copied under the lock and broadcast outside it, so callbacks
                    // never run while the lock is held.
                    batch = new ArrayList<>(finished);
                    finished.clear();
                }
            }
            // Integer division: with 3 of 8 done this gives 37. min caps the value at 100 if done
            // exceeds total, and total 0 gives 0.
            percent = total > 0 ? Math.min(100, done * 100 / total) : 0;
        }
        final ScanProgress progress = new ScanProgress(result, percent);
        // Sent for every result, finished or not.
        service.broadcast(cb -> cb.onProgress(progress));
        if (batch != null) {
            final List<ScanResult> results = batch;
            service.broadcast(cb -> cb.onFinished(results, true));
        }
    }

    /** Sends the last results with more = false. */
    public void finishScan() {
        final List<ScanResult> results;
        synchronized (this) {
            // A second call, or one made after stopScan, does nothing, so the last batch goes out
            // at most once.
            if (!scanning) {
                return;
            }
            scanning = false;
            results = new ArrayList<>(finished);
            finished.clear();
        }
        service.policy.finish();
        service.broadcast(cb -> cb.onFinished(results, false));
    }

    /** Message 2: cancels the walk, the queues and the engines, then reports onStop. */
    public void stopScan() {
        // stopped is set first so the walker and the collector quit at their next check while the
        // engines are being stopped.
        stopped = true;
        scanning = false;
        service.policy.cancel();
        // Each engine is stopped on its own, so a failure is logged and the remaining engines are
        // still stopped.
        for (int id : DeepScanService.ENGINES) {
            try {
                service.scheduler.engineManager.getMainEngine().stop(id);
            } catch (Exception e) {
                AppLogger.warn(TAG, "stop " + id + ": " + e);
            }
        }
        // Results still held in finished are not broadcast here; the next startScan clears them.
        service.broadcast(cb -> cb.onStop());
    }
}
