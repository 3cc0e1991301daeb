/*
 * Adapts the native AVE scanner to the IEngineBase engine interface, and also gives the main
 * screen a direct one-file scan. Every scan funnels through preScan, which passes the file path
 * and its FileInfo to AveScanner.ScanFile. scanFile then reads the level and trojanName back from
 * that same FileInfo. The lifecycle methods are no-ops that return 0, backup and process return
 * E_NOTIMPL, and getState always reports 1. The single instance is created lazily under the class
 * lock.
 */
package unnamed;

import android.os.IBinder;

import com.qihoo.security.engine.ave.AveScanner;
import com.qihoo.security.engine.consts.HRESULT;
import com.qihoo.security.services.IEngineBase;
import com.qihoo.security.services.IRestoreManager;
import com.qihoo.security.services.ScanResult;

import java.io.File;
import java.util.List;

/**
 * Engine 1, the local signature engine (AVE). Its verdict leaves a result in state 7, from which
 * the strategies route it on.
 */
public class LocalScanner implements IEngineBase {
    private static LocalScanner instance;

    public static synchronized LocalScanner getInstance() {
        if (instance == null) {
            instance = new LocalScanner();
        }
        return instance;
    }

    /** The main screen's file pass: null when the file cannot be read. */
    public ScanItem scanFile(String path) {
        // An unreadable file is skipped before the native scanner is asked.
        if (!new File(path).canRead()) {
            return null;
        }
        // scanFile reads its answer from this FileInfo object after preScan has handed it to the
        // native scan.
        ScanResult result = new ScanResult(new com.qihoo.security.engine.FileInfo(path, 2, new com.qihoo.security.engine.QvmInfo()));
        // Any non-zero return from preScan is E_FAIL, so null covers both an unreadable file and a
        // failed scan.
        if (preScan(1, result) != 0) {
            return null;
        }
        // The item takes its level from the scanned FileInfo, and detail carries the trojan name.
        ScanItem item = new ScanItem(path, result.fileInfo.level);
        item.detail = result.fileInfo.trojanName;
        return item;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public int preload(int engineId) {
        return 0;
    }

    @Override
    public int unload(int engineId) {
        return 0;
    }

    @Override
    public int init(int engineId) {
        return 0;
    }

    @Override
    public int uninit(int engineId) {
        return 0;
    }

    @Override
    public int reset(int engineId) {
        return 0;
    }

    @Override
    public int setOption(int engineId, String option, String value) {
        return 0;
    }

    /** State 7 is set first, so even a failed scan is routed on rather than back here. */
    @Override
    public int preScan(int engineId, ScanResult scanResult) {
        scanResult.state = 7;
        // Any non-zero native code collapses into E_FAIL, while 0 passes through as success.
        return AveScanner.ScanFile(scanResult.fileInfo.filePath, scanResult.fileInfo) == 0 ? 0 : HRESULT.E_FAIL;
    }

    @Override
    public int scan(int engineId, List results) {
        // Every entry is scanned even after a failure. The result is E_FAIL if any entry failed,
        // otherwise 0. Each element must be a ScanResult, or the cast throws.
        int result = 0;
        for (Object o : results) {
            if (preScan(engineId, (ScanResult) o) != 0) {
                result = HRESULT.E_FAIL;
            }
        }
        return result;
    }

    @Override
    public int backup(int engineId, ScanResult scanResult, IRestoreManager restoreManager) {
        return HRESULT.E_NOTIMPL;
    }

    @Override
    public int process(int engineId, ScanResult scanResult) {
        return HRESULT.E_NOTIMPL;
    }

    @Override
    public int stop(int engineId) {
        return 0;
    }

    @Override
    public int finish(int engineId) {
        return 0;
    }

    @Override
    public int getState(int engineId) {
        return 1;
    }

    @Override
    public String getName(int engineId) {
        return "AVE";
    }

    @Override
    public String getGlobalStatistics(String s) {
        return null;
    }

    @Override
    public void cleanup(ScanResult scanResult) {
    }

    @Override
    public IBinder createSingleSubEngine(int engineId) {
        return null;
    }

    @Override
    public int update(int engineId, int arg, String expectVersion) {
        return 0;
    }
}
