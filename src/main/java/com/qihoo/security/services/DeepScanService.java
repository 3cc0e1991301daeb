/*
 * Bound service that runs deep scans for remote clients. onCreate() wires the scan context,
 * policy, result manager and engines into each other. The binder then offers callback
 * registration, options, engine setup and scans, and results reach clients through broadcast().
 * Calls must come in order: register, set options, init() before scan(), and uninit() at the end.
 * stop() and the last unbind go through DeepScanHandler as messages 2 and 1.
 */
package com.qihoo.security.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.qihoo.security.engine.consts.HRESULT;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.CloudQvmEngine;
import unnamed.DeepScanManager;
import unnamed.CloudScanner;
import unnamed.DeepScanHandler;
import unnamed.LocalScanner;
import unnamed.QvmEngine;
import unnamed.ScanContext;
import unnamed.ScanPolicy;

/**
 * The deep scan service. Clients register an IScanCallback, set options, call init() and then
 * scan(); ScanPolicy routes each file through the engines (1 local, 2 cloud, 6 QVM, 5 cloud QVM).
 */
public class DeepScanService extends Service {
    private static final String TAG = "DeepScanService";
    /**
     * The order in which setOption, init and uninit visit the engines.
     */
    public static final int[] ENGINES = {1, 2, 6, 5};
    /** When set, message 1 (the last client unbound) ends the scan process. */
    public static boolean exitOnKill = false;
    public DeepScanManager scanManager;
    public ScanContext scheduler;
    public ScanPolicy policy;
    public DeepScanHandler handler;
    private final RemoteCallbackList<IScanCallback> callbacks = new RemoteCallbackList<>();

    public interface Call {
        void on(IScanCallback callback) throws RemoteException;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new DeepScanHandler(this);
        // The context and the policy refer to each other, so both must exist before the links are
        // set.
        scheduler = new ScanContext(this);
        policy = new ScanPolicy(scheduler);
        scheduler.policy = policy;
        scanManager = new DeepScanManager(this);
        scheduler.resultHandler = scanManager;
        scheduler.uploader = new CloudScanner(this);
        scheduler.engineManager.put(1, LocalScanner.getInstance());
        scheduler.engineManager.put(2, scheduler.uploader);
        // Engine 5 is registered but not enabled; a client turns it on with option
        // "engine.enabled" and value "5:1".
        scheduler.engineManager.put(5, new CloudQvmEngine(this));
        scheduler.engineManager.put(6, new QvmEngine(this));
        policy.setEnabled(1, true);
        policy.setEnabled(2, true);
        policy.setEnabled(6, true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        handler.sendEmptyMessage(1);
        // Returning false means later binds get no onRebind call.
        return false;
    }

    /** Calls every registered callback; one that fails is logged and skipped. */
    public synchronized void broadcast(Call call) {
        // RemoteCallbackList allows one broadcast at a time. Hence the method is synchronized, and
        // the finally always ends the broadcast, even when a call throws.
        int n = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < n; i++) {
                try {
                    call.on(callbacks.getBroadcastItem(i));
                } catch (RemoteException | RuntimeException e) {
                    AppLogger.warn(TAG, "callback failed: " + e);
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }

    public void onError(final int engineId, final String path, final String message) {
        // Clients receive engineId, path and message; init() passes a null path.
        broadcast(cb -> cb.onError(engineId, path, message));
    }

    /** Scans the installed apps (item type 3) alone. */
    public static void scanInstalledApps(IDeepScan deepScan) {
        try {
            // reset() clears the policy first. Then one item of type 3 with a null list asks for
            // all installed apps. If a scan is already running, scan() returns E_UNEXPECTED, and
            // this code does not check that result.
            deepScan.reset();
            List<DeepScanItem> items = new ArrayList<>(1);
            items.add(new DeepScanItem(3, null));
            deepScan.scan(items);
        } catch (Exception e) {
            AppLogger.error(TAG, "scanInstalledApps", e);
        }
    }

    private final IDeepScan.Stub binder = new IDeepScan.Stub() {
        @Override
        public int registerCallback(IScanCallback callback) {
            // register() fails once the list is killed or the callback's process has died.
            return callbacks.register(callback) ? HRESULT.S_OK : HRESULT.E_FAIL;
        }

        @Override
        public int unregisterCallback(IScanCallback callback) {
            return callbacks.unregister(callback) ? HRESULT.S_OK : HRESULT.E_FAIL;
        }

        /** "engine.enabled" takes "id:1" or "id:0"; other options go to the policy and the engines. */
        @Override
        public int setOption(String key, String value) {
            if ("engine.enabled".equals(key)) {
                // For example, "6:1" enables engine 6, while "6:0" or just "6" disables it. A
                // non-numeric id gives E_INVALIDARG.
                String[] idFlag = value.split(":");
                try {
                    policy.setEnabled(Integer.parseInt(idFlag[0].trim()), idFlag.length > 1 && "1".equals(idFlag[1].trim()));
                } catch (NumberFormatException e) {
                    return HRESULT.E_INVALIDARG;
                }
                return HRESULT.S_OK;
            }
            // Every other key goes first to the scan context, then to each engine through the main
            // engine. An engine's RemoteException is ignored so the rest still get the option, and
            // the call always returns S_OK.
            scheduler.setOption(key, value);
            for (int id : ENGINES) {
                try {
                    scheduler.engineManager.getMainEngine().setOption(id, key, value);
                } catch (RemoteException ignored) {
                }
            }
            return HRESULT.S_OK;
        }

        /** Loads and starts every engine, reports the ones that fail, then onReady. */
        @Override
        public int init() {
            int result = HRESULT.S_OK;
            IEngineBase engines = scheduler.engineManager.getMainEngine();
            for (int id : ENGINES) {
                int err;
                try {
                    // init() runs only after a successful preload(), and a RemoteException counts
                    // as E_FAIL.
                    err = engines.preload(id);
                    if (HRESULT.SUCCEEDED(err)) {
                        err = engines.init(id);
                    }
                } catch (RemoteException e) {
                    err = HRESULT.E_FAIL;
                }
                // Any code but S_OK, S_FALSE included, is reported to clients and becomes the
                // return value. With several failures, the last one wins.
                if (err != HRESULT.S_OK) {
                    result = err;
                    onError(id, null, "init failed: " + err);
                }
            }
            // onReady is sent even when engines failed, so clients learn of failures only through
            // onError and the return value.
            broadcast(cb -> cb.onReady());
            return result;
        }

        @Override
        public int uninit() {
            IEngineBase engines = scheduler.engineManager.getMainEngine();
            for (int id : ENGINES) {
                try {
                    // The reverse of init(): uninit, then unload. Failures are ignored, and the
                    // call always returns S_OK.
                    engines.uninit(id);
                    engines.unload(id);
                } catch (RemoteException ignored) {
                }
            }
            return HRESULT.S_OK;
        }

        @Override
        public int reset() {
            // Only the policy is reset.
            policy.reset();
            return HRESULT.S_OK;
        }

        @Override
        public int scan(List<DeepScanItem> items) {
            // One scan at a time: a second call while a scan is running is refused.
            if (scanManager.isScanning()) {
                return HRESULT.E_UNEXPECTED;
            }
            scanManager.startScan(items);
            return HRESULT.S_OK;
        }

        @Override
        public int stop() {
            // Asynchronous: the handler stops the scan after this call has returned.
            handler.sendEmptyMessage(2);
            return HRESULT.S_OK;
        }
    };
}
