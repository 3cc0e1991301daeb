/*
 * Stand-in for the app's native helper library, which can't be had here. isBlackDns looks the
 * address up in the plain list (one DNS address a line) whose path is setting
 * "standin_black_dns_list"; isSymlink asks the file system.
 */
package com.qihoo.mkiller.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import unnamed.PreferenceManager;

public class QNativeHelper {
    private static QNativeHelper instance;

    public static synchronized QNativeHelper getInstance() {
        if (instance == null) instance = new QNativeHelper();
        return instance;
    }

    public boolean isBlackDns(String dns) {
        String list = PreferenceManager.getInstance().getString("standin_black_dns_list", null);
        if (list == null || dns == null) return false;
        try {
            for (String line : Files.readAllLines(Paths.get(list), StandardCharsets.UTF_8)) {
                if (line.trim().equals(dns.trim())) return true;
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    /** 1 when the path is a symbolic link, else 0. */
    public int isSymlink(String path) {
        return path != null && Files.isSymbolicLink(Paths.get(path)) ? 1 : 0;
    }
}
