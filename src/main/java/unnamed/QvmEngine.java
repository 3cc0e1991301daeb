/*
 * Runs the local QVM scanner as an engine whose whole job happens in preScan. preScan scans the
 * file synchronously and writes the scanner's code into fileInfo.level, where the strategies
 * compare it with their level bands. preload opens the database, and init builds the scanner from
 * the native library and the "qvm" files directory. scan, process, backup and finish are not
 * implemented, and getState always reports 1.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;

import com.qihoo.security.engine.consts.HRESULT;
import com.qihoo.security.engine.qvm.QVMScanner;
import com.qihoo.security.services.IEngineBase;
import com.qihoo.security.services.IRestoreManager;
import com.qihoo.security.services.ScanResult;
import com.qihoo360.common.utils.NativeLoader;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class QvmEngine implements IEngineBase {

    private static final String TAG = "QvmEngine";
    public static final String QVM_DIR = "qvm";
    public static final String QVM_DB_ZIP = "qvmdb.zip";
    final Context context;
    final QVMScanner scanner = new QVMScanner();
    private int state = 0;

    public QvmEngine(Context context) {
        this.context = context;
    }

    @Override
    public android.os.IBinder asBinder() {
        return null;
    }

    @Override
    public int preload(int engineId) {
        return scanner.openDatabase(context) ? 0 : HRESULT.E_FAIL;
    }

    @Override
    public int unload(int engineId) {
        return 0;
    }

    @Override
    public int init(int engineId) {
        String module_path = NativeLoader.getLibraryPath(context, "aqvm-2.0.1003");
        // Model files are read from the app's private files directory, under "qvm".
        String res_path = context.getFileStreamPath(QVM_DIR).getAbsolutePath();
        // A nonzero code is logged together with both paths and returned to the caller.
        int errorCode = scanner.CreateScanner(module_path, res_path);
        if (errorCode != 0) {
            Log.e(TAG, String.format(Locale.US, "Create failed,module=%s, model=%s,err=%d", module_path, res_path, errorCode));
        } else {
            Log.i(TAG, "QVM engine create ok");
            errorCode = 0;
        }
        return errorCode;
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


    @Override
    public synchronized int preScan(int engineId, ScanResult scanResult) {
        // Returns 1 on success rather than 0. ScanPolicy treats only 0 as a completed pre-scan, so
        // a 1 sends the result to the batch path for this engine's id.
        int result = 1;
        // State 8 is written before scanning, so it is kept even when ScanFile fails.
        scanResult.state = 8;
        final QvmScanResult qvmScanResult = new QvmScanResult(Objects.requireNonNull(scanner));
        int errorCode = scanner.ScanFile(scanResult.fileInfo.filePath, 1, qvmScanResult);
        if (errorCode != 0) {
            result = HRESULT.E_FAIL;
        } else {
            // The scanner's code is stored as the level unchanged; on failure the level keeps its
            // previous value.
            scanResult.fileInfo.level = qvmScanResult.code;
        }
        return result;
    }

    @Override
    public int scan(int engineId, List results) {
        return HRESULT.E_NOTIMPL;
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
        return HRESULT.E_NOTIMPL;
    }

    @Override
    public int getState(int engineId) {
        return 1;
    }

    @Override
    public String getName(int engineId) {
        return "QVM";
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
    public int update(int engineId, int arg, final String expectVersion) {
        return 0;
    }
}
