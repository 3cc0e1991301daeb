/*
 * Stand-in helper for the engine stand-ins (QVMScanner, AveScanner, NetQuery), which replace the
 * native engines and the cloud: it computes a file's md5 and looks it up in the plain verdict list
 * ("md5 level name" a line) whose path the setting "standin_verdict_list" holds.
 */
package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.qihoo360.common.utils.HexUtil;

import unnamed.PreferenceManager;

public final class VerdictList {
    private VerdictList() {
    }

    static String listPath() {
        return PreferenceManager.getInstance().getString("standin_verdict_list", null);
    }

    /** True when the setting names a readable list. */
    public static boolean available() {
        String path = listPath();
        return path != null && Files.isReadable(Paths.get(path));
    }

    public static byte[] digest(String algorithm, InputStream in) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** {level, name} the list gives the file, or null when it is not listed. */
    public static String[] lookup(String filePath) throws IOException {
        String md5;
        try (InputStream in = new FileInputStream(filePath)) {
            md5 = HexUtil.bytes2HexStr(digest("MD5", in));
        }
        if (!available()) {
            return null;
        }
        for (String line : Files.readAllLines(Paths.get(listPath()), StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length >= 2 && parts[0].equalsIgnoreCase(md5)) {
                return new String[]{parts[1], parts.length > 2 ? parts[2] : ""};
            }
        }
        return null;
    }
}
