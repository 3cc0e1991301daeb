package com.qihoo.security.services;

import com.qihoo.security.services.DeepScanItem;
import com.qihoo.security.services.IScanCallback;

/** The deep scan service: options as key and value, e.g. "engine.enabled" with "id:0|1". */
interface IDeepScan {
    int registerCallback(IScanCallback callback);
    int unregisterCallback(IScanCallback callback);
    int setOption(String key, String value);
    int init();
    int uninit();
    int reset();
    int scan(in List<DeepScanItem> items);
    int stop();
}
