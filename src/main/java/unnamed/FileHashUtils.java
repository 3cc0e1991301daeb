/*
 * Computes a file's MD5 digest as a hex string.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class FileHashUtils {
    private FileHashUtils() {
    }

    /** Lower-case hex md5 of the file, or "" when it can't be read. */
    public static String getHash(String path) {
        if (path == null) {
            return "";
        }
        // Reads the file in 8 KB chunks, so large files are never loaded whole.
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Each byte is masked to 0..255 and printed as two digits: 0x0a gives "0a" and -1
                // gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
