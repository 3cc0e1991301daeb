package com.qihoo.security.services;

import com.qihoo.security.services.ScanProgress;
import com.qihoo.security.services.ScanResult;

/** Reports of a deep scan: ready after init, progress per file, finished results in batches. */
interface IScanCallback {
    void onReady();
    void onProgress(in ScanProgress progress);
    void onFinished(in List<ScanResult> results, boolean more);
    void onError(int code, String path, String message);
    void onStop();
}
