/*
 * Implements the engine interface for cloud lookups by wrapping one NetQuery, created on init and
 * dropped on close. The scan path turns results into query items from their file info and sends
 * them in a single Query call with a fixed timeout. The same NetQuery also serves uploads and
 * option changes. Most lifecycle methods do nothing and return 0, while the calls that need the
 * query return an error code when it is null.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;

import com.qihoo.security.engine.cloudscan.NetQuery;
import com.qihoo.security.engine.cloudscan.QueryItem;
import com.qihoo.security.engine.consts.HRESULT;
import com.qihoo.security.services.IEngineBase;
import com.qihoo.security.services.IRestoreManager;
import com.qihoo.security.services.ScanResult;
import com.qihoo360.common.net.NetworkUtil;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

/**
 * Engine 2, the cloud hash engine: results are queued by ScanPolicy and asked about in batches.
 * A queried result is left in state 1. Also the uploader of option 7 (the cloud plan).
 */
public class CloudScanner implements IEngineBase, Closeable {
    /**
     * Timeout passed to every Query call.
     */
    private static final int TIMEOUT = 5000;
    final Context context;
    /**
     * Volatile because close or uninit can clear it from another thread; each method copies it to
     * a local once so it cannot turn null partway through.
     */
    private volatile NetQuery netQuery;

    public CloudScanner(Context context) {
        this.context = context;
    }

    /** A ready scanner, or null when it cannot be set up. */
    public static CloudScanner create(Context context) {
        CloudScanner scanner = new CloudScanner(context);
        return scanner.init(2) == 0 ? scanner : null;
    }

    /** Asks the cloud about the items and writes the answers into their results. */
    public int query(List items) {
        NetQuery query = netQuery;
        // Both an empty list and a closed scanner are refused without sending, giving
        // E_INVALIDARG.
        if (query == null || items.isEmpty()) {
            return HRESULT.E_INVALIDARG;
        }
        // The connection type ("wifi", "mobile", "none" or another name) is set before every
        // query, so it follows network changes between batches.
        query.SetOption("9", NetworkUtil.getConnectionType(context));
        QueryItem[] queryItems = new QueryItem[items.size()];
        for (int i = 0; i < queryItems.length; i++) {
            // Items keep the list's order, so queryItems[i] belongs to items.get(i).
            queryItems[i] = new QueryItem(((CloudScanItem) items.get(i)).result.fileInfo, 0, 0L);
        }
        // Any non-negative return from Query counts as success and becomes 0; every negative code
        // becomes E_FAIL, so the engine's own code is not passed on.
        return query.Query(queryItems, TIMEOUT) >= 0 ? 0 : HRESULT.E_FAIL;
    }

    /** Sends the results' files to the cloud plan. */
    public int upload(List results) {
        NetQuery query = netQuery;
        if (query == null) {
            // Unlike query, a missing NetQuery gives E_FAIL here, and an empty list is still sent.
            return HRESULT.E_FAIL;
        }
        QueryItem[] items = new QueryItem[results.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = new QueryItem(((ScanResult) results.get(i)).fileInfo, 0, 0L);
        }
        return query.Upload(items) >= 0 ? 0 : HRESULT.E_FAIL;
    }

    @Override
    public void close() {
        // Only drops the reference; a later init creates a fresh NetQuery.
        netQuery = null;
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
        if (netQuery == null) {
            // A second init keeps the existing NetQuery instead of creating another.
            netQuery = new NetQuery(context);
        }
        return 0;
    }

    @Override
    public int uninit(int engineId) {
        close();
        return 0;
    }

    @Override
    public int reset(int engineId) {
        return 0;
    }

    @Override
    public int setOption(int engineId, String option, String value) {
        NetQuery query = netQuery;
        if (query == null) {
            return HRESULT.E_FAIL;
        }
        query.SetOption(option, value);
        return 0;
    }

    /** Nothing is known before the query: 1 hands the result on to a batch. */
    @Override
    public int preScan(int engineId, ScanResult scanResult) {
        return 1;
    }

    /** State 1 is set before the query, so a failed batch is routed on, not back here. */
    @Override
    public int scan(int engineId, List results) {
        List items = new ArrayList(results.size());
        for (Object o : results) {
            ((ScanResult) o).state = 1;
            items.add(new CloudScanItem((ScanResult) o));
        }
        // Returns query's code, so an empty list of results gives E_INVALIDARG.
        return query(items);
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
        NetQuery query = netQuery;
        if (query != null) {
            // Stopping works only through a live NetQuery; after close there is nothing to cancel
            // and the method still returns 0.
            query.Cancel();
        }
        return 0;
    }

    @Override
    public int finish(int engineId) {
        return 0;
    }

    @Override
    public int getState(int engineId) {
        // 1 while a NetQuery exists, 0 before init or after close.
        return netQuery != null ? 1 : 0;
    }

    @Override
    public String getName(int engineId) {
        return "Cloud";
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
