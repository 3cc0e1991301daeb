/*
 * Stand-in for the native QVM model scanner (not available here): the "model" is the verdict
 * list; ScanFile() puts the level the list gives the file's md5 into the result's code.
 */
package com.qihoo.security.engine.qvm;

import android.content.Context;

import java.io.IOException;

import standin.VerdictList;
import unnamed.QvmScanResult;

public class QVMScanner {
    private boolean created = false;

    /** True when the verdict list can be read. */
    public boolean openDatabase(Context context) {
        return VerdictList.available();
    }

    /** 0 when the verdict list can be read, -1 otherwise; the paths are the native parts' places. */
    public int CreateScanner(String modulePath, String resPath) {
        created = VerdictList.available();
        return created ? 0 : -1;
    }

    /** result.code gets the level (0 when not listed), message the name; -1 if unreadable. */
    public int ScanFile(String path, int flags, QvmScanResult result) {
        try {
            String[] verdict = VerdictList.lookup(path);
            result.code = verdict != null ? Integer.parseInt(verdict[0]) : 0;
            result.message = verdict != null ? verdict[1] : null;
            return 0;
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
    }
}
