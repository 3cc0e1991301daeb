/*
 * Stand-in for the native QVM feature extractor (not available here): the "bole" feature it
 * gives is the md5 of the dex code.
 */
package com.qihoo.security.engine.qvm;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.qihoo360.common.utils.HexUtil;

import standin.VerdictList;

public class QVMFeature {
    /** 0: nothing native to load here. */
    public int create(String vdbRoot) {
        return 0;
    }

    public int getBoleVersion() {
        return 1;
    }

    /** Memory-held dex code cannot be read without the native part: null. */
    public String extractBole(String apkPath, long memoryPtr, int memorySize) {
        return null;
    }

    /** md5 of the dex file, or null when it cannot be read. */
    public String extractBole(String apkPath, String dexPath) {
        try (InputStream in = new FileInputStream(dexPath)) {
            return HexUtil.bytes2HexStr(VerdictList.digest("MD5", in));
        } catch (IOException e) {
            return null;
        }
    }
}
