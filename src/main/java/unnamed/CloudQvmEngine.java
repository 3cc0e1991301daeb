/*
 * Runs a network lookup as an engine. preScan uses the QVM feature library to pull a feature from
 * an APK's classes dex, and scan sends a batch of results to a remote query and copies the
 * verdicts back into them. init must succeed first: it creates the NetQuery that setOption,
 * preScan and scan need, and moves state to 1. The volatile state field is shared with stop, which
 * can set it while scan is querying or merging; reset brings a stopped engine back to 1. Methods
 * with no work here return 0, null or E_NOTIMPL.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.security.engine.ApkInfo;
import com.qihoo.security.engine.ClassesDexInfo;
import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.engine.cloudscan.NetQuery;
import com.qihoo.security.engine.cloudscan.QueryItem;
import com.qihoo.security.engine.consts.HRESULT;
import com.qihoo.security.engine.qvm.QVMFeature;
import com.qihoo.security.services.IEngineBase;
import com.qihoo.security.services.IRestoreManager;
import com.qihoo.security.services.ScanResult;
import com.qihoo360.common.net.NetworkUtil;
import com.qihoo360.common.utils.HexUtil;
import com.qihoo360.common.utils.NativeLoader;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class CloudQvmEngine implements IEngineBase {
    private static final String TAG = "CloudQvmEngine";
    final Context context;
    /**
     * Created in init from the native library path; preScan reads the bole data and its version
     * from it.
     */
    private final QVMFeature qvmFeature = new QVMFeature();
    /**
     * Null until init succeeds and again after uninit. setOption, preScan and scan check it and
     * return an error code while it is null.
     */
    private NetQuery netQuery = null;
    /**
     * 0 before init, 1 ready, 2 while scan is querying or merging, 3 after stop. scan, stop and
     * reset read and write it without locking.
     */
    volatile int state = 0;

    public CloudQvmEngine(Context context) {
        this.context = context;
    }

    @Override
    public android.os.IBinder asBinder() {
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
        String vdbRoot = NativeLoader.getLibraryPath(context, "aqvm-2.0.1003");
        // A nonzero code is logged and returned unchanged. netQuery stays null and state stays 0,
        // so a later scan returns E_UNEXPECTED.
        int err = qvmFeature.create(vdbRoot);
        if (err != 0) {
            Log.e(TAG, String.format(Locale.US, "Create failed,root=%s,err=%d", vdbRoot, err));
        } else {
            netQuery = new NetQuery(context);
            state = 1;
            err = 0;
        }
        return err;
    }

    @Override
    public int uninit(int engineId) {
        netQuery = null;
        return 0;
    }

    @Override
    public int reset(int engineId) {
        // Only a stopped engine (3) goes back to 1. States 0 and 2 are left alone, so reset never
        // makes an uninitialised engine ready.
        if (state == 3) {
            state = 1;
        }
        return 0;
    }

    @Override
    public int setOption(int engineId, String option, String value) {
        if (netQuery != null) {
            netQuery.SetOption(option, value);
            return 0;
        }
        return HRESULT.E_FAIL;
    }


    @Override
    public int preScan(int engineId, ScanResult scanResult) {
        int result;
        // State 9 is written before any check, so it is set even when the call then fails.
        scanResult.state = 9;

        if (netQuery == null) {
            result = HRESULT.E_INVALIDARG;
        } else if (scanResult.fileInfo.apkInfo == null) {
            result = 1;
        } else {
            ClassesDexInfo classesDexInfo = scanResult.fileInfo.apkInfo.openClassesDex();
            // Fails when the dex is available neither as a file path nor in memory.
            if (TextUtils.isEmpty(classesDexInfo.filePath) && classesDexInfo.memoryPtr == 0) {
                result = HRESULT.E_FAIL;
            } else {
                scanResult.fileInfo.qvmInfo.boleVersion = qvmFeature.getBoleVersion();
                // When both forms are present, the in-memory dex is used instead of the file path.
                if (classesDexInfo.memoryPtr != 0) {
                    scanResult.fileInfo.qvmInfo.bole = qvmFeature.extractBole(scanResult.fileInfo.filePath, classesDexInfo.memoryPtr, classesDexInfo.memorySize);
                } else {
                    scanResult.fileInfo.qvmInfo.bole = qvmFeature.extractBole(scanResult.fileInfo.filePath, classesDexInfo.filePath);
                }
                // The boolean from appendMfsha1 is ignored, so the pre-scan still returns 1 when
                // no mfs value was added.
                appendMfsha1(scanResult.fileInfo);
                result = 1;
            }
        }
        return result;
    }

    @Override
    public int scan(int engineId, List results) {
        int result;
        switch (state) {
            case 1:
            case 2:
                /** 扫描或等待网络请求超时时间 */
                final int wait = 5000;
                // An empty list is rejected before state changes, so this case never leaves state
                // at 2.
                if (netQuery == null || results.isEmpty()) {
                    result = HRESULT.E_INVALIDARG;
                } else {
                    // State 2 is set before the query so stop can interrupt merging. State returns
                    // to 1 on both outcomes, unless stop has set 3 meanwhile.
                    state = 2;
                    // Option "9" is refreshed with the current connection type before every batch.
                    netQuery.SetOption("9", NetworkUtil.getConnectionType(context));
                    QueryItem[] queryItems = new QueryItem[results.size()];

                    int index = 0;
                    for (ScanResult scanResult : (List<ScanResult>) results) {
                        // Each query item gets a new FileInfo holding only the path, type and
                        // qvmInfo. The query result lands on that object, and applyQueryResults
                        // copies it back into the ScanResult with the same file path.
                        final FileInfo fileInfo = new FileInfo(scanResult.fileInfo.filePath, scanResult.fileInfo.fileType, scanResult.fileInfo.qvmInfo);
                        queryItems[index++] = new QueryItem(fileInfo, 1, 0L);
                    }
                    // The 5000 ms wait is passed as the query timeout. A negative return counts as
                    // failure, and no result is changed.
                    final int queryResult = netQuery.Query(queryItems, wait);
                    if (queryResult >= 0) {
                        for (QueryItem queryItem : queryItems) {
                            // A stop during merging ends the loop: later items are not applied and
                            // state stays 3.
                            if (state == 3) {
                                break;
                            }
                            applyQueryResults(queryItem, results);
                        }
                        if (state == 2) state = 1;
                        result = 0;
                    } else {
                        result = HRESULT.E_FAIL;
                        if (state == 2) state = 1;
                    }
                }
                break;
            case 3:
                result = 1;
                break;
            default:
                result = HRESULT.E_UNEXPECTED;
                break;
        }
        return result;
    }

    /**
     * A null info changes nothing. The first info is stored as it is, and each later one has its
     * sections and entries appended to it, so repeated merges add up instead of replacing.
     */
    private void mergeExtIniInfo(FileInfo fileInfo, ExtIniInfo info) {
        if (info == null)
            return;
        if (fileInfo.extIniInfo == null) {
            fileInfo.extIniInfo = info;
        } else {
            for (IniSection iniSection : (Vector<IniSection>) info.getSections()) {
                fileInfo.extIniInfo.getSections().add(iniSection);
            }

            for (IniEntry iniEntry : (Vector<IniEntry>) info.getEntries()) {
                fileInfo.extIniInfo.getEntries().add(iniEntry);
            }
        }
    }

    /**
     * Level bands map to risk classes: 70-79 to 800, 60-69 to 700, 50-59 to 100. The early return
     * ends the whole loop, leaving the later results untouched.
     */
    private void applyQueryResults(QueryItem item, List results) {
        for (Object o : results) {
            final ScanResult sr = (ScanResult) o;
            if (item.fileInfo.filePath == sr.fileInfo.filePath) {
                mergeExtIniInfo(sr.fileInfo, item.fileInfo.extIniInfo);
                if (item.fileInfo.level >= 70 && item.fileInfo.level <= 79) {
                    sr.riskClass = 800;
                    sr.fileInfo.level = item.fileInfo.level;
                    sr.fileInfo.exLevel = item.fileInfo.exLevel;
                    sr.fileInfo.trojanName = item.fileInfo.trojanName;
                } else if (item.fileInfo.level >= 60 && item.fileInfo.level <= 69) {
                    sr.riskClass = 700;
                    sr.fileInfo.level = item.fileInfo.level;
                    sr.fileInfo.exLevel = item.fileInfo.exLevel;
                    sr.fileInfo.trojanName = item.fileInfo.trojanName;
                } else if (item.fileInfo.level >= 50 && item.fileInfo.level <= 59) {
                    sr.riskClass = 100;
                    sr.fileInfo.level = item.fileInfo.level;
                    sr.fileInfo.exLevel = item.fileInfo.exLevel;
                    sr.fileInfo.trojanName = item.fileInfo.trojanName;
                } else {
                    // Levels 30-49 keep the earlier verdict. Any other level outside 50-79 only
                    // changes a result whose riskClass is 1. Example: level 20 with riskClass 1
                    // becomes riskClass 0 with level 20.
                    if (item.fileInfo.level >= 30 && item.fileInfo.level <= 49 || sr.riskClass != 1) {
                        return;
                    }
                    sr.riskClass = 0;
                    sr.fileInfo.level = item.fileInfo.level;
                }
                // Set on every branch that updated the result; a result left by the return above
                // keeps its own ruleid.
                sr.ruleid = 83886080;
            }
        }
    }

    private boolean appendMfsha1(FileInfo fileInfo) {
        boolean result = false;
        int fnSize = fileInfo.filePath.length();
        // Needs a path longer than four characters ending in ".apk", with case ignored, so a path
        // that is exactly ".apk" is skipped.
        if (fnSize > 4 && ".apk".equalsIgnoreCase(fileInfo.filePath.substring(fnSize - 4))) {
            byte[] mfsha1 = NetQuery.GetMfsha1(fileInfo.filePath);
            // A null digest or one shorter than 20 bytes is ignored. Otherwise the value goes as
            // hex under the key "mfs" into the qvmInfo extension JSON.
            if (mfsha1 != null && mfsha1.length >= 20) {
                fileInfo.qvmInfo.extension = ApkInfo.jsonAppend(fileInfo.qvmInfo.extension, "mfs", HexUtil.bytes2HexStr(mfsha1));
                result = true;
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
        // State is set before cancelling, so scan's check between items sees 3 as soon as the
        // query returns.
        state = 3;
        if (netQuery != null) {
            netQuery.Cancel();
        }
        return 0;
    }

    @Override
    public int finish(int engineId) {
        return HRESULT.E_NOTIMPL;
    }

    @Override
    public int getState(int engineId) {
        return state;
    }

    @Override
    public String getName(int engineId) {
        return "CloudQVM";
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
