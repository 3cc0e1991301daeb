package com.qihoo.security.services;

import com.qihoo.security.services.IRestoreManager;
import com.qihoo.security.services.ScanResult;

/** One scan engine; every call names the engine id it is meant for. */
interface IEngineBase {
    int preload(int engineId);
    int unload(int engineId);
    int init(int engineId);
    int uninit(int engineId);
    int reset(int engineId);
    int setOption(int engineId, String option, String value);
    int preScan(int engineId, inout ScanResult scanResult);
    int scan(int engineId, inout List<ScanResult> results);
    int backup(int engineId, in ScanResult scanResult, IRestoreManager restoreManager);
    int process(int engineId, inout ScanResult scanResult);
    int stop(int engineId);
    int finish(int engineId);
    int getState(int engineId);
    String getName(int engineId);
    String getGlobalStatistics(String s);
    void cleanup(in ScanResult scanResult);
    IBinder createSingleSubEngine(int engineId);
    int update(int engineId, int arg, String expectVersion);
}
