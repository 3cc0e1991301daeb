/*
 * Stand-in for the native AVE signature engine (not available here): access() checks for an ELF
 * object, ScanFile() gives the level and name the verdict list holds for the file's md5.
 */
package com.qihoo.security.engine.ave;

import com.qihoo.security.engine.FileInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import standin.VerdictList;

public final class AveScanner {
    private AveScanner() {
    }

    /** 0 when the file is a readable ELF object (native code the engine scans), -1 otherwise. */
    public static int access(String path, int mode) {
        byte[] magic = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(magic) == 4 && magic[0] == 0x7f && magic[1] == 'E' && magic[2] == 'L' && magic[3] == 'F') {
                return 0;
            }
        } catch (IOException ignored) {
        }
        return -1;
    }

    /** Sets out.level (0 when not listed) and out.trojanName; 0 on success, -1 if unreadable. */
    public static int ScanFile(String path, FileInfo out) {
        try {
            String[] verdict = VerdictList.lookup(path);
            out.level = verdict != null ? Integer.parseInt(verdict[0]) : 0;
            out.trojanName = verdict != null ? verdict[1] : null;
            return 0;
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
    }
}
