/*
 * Runs one shell command line and collects its standard output as text; the class holds static
 * helpers only and has no instances.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class ShellUtils {
    private ShellUtils() {
    }

    /**
     * Runs the command line through "sh -c" and returns what it printed on stdout, or null when
     * the shell could not be started or was interrupted.
     */
    public static String execCommand(String command) {
        Process process = null;
        try {
            process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(false).start();
            // Closing stdin gives the command an immediate end of input, so a command that reads
            // from it does not wait.
            process.getOutputStream().close();
            InputStream in = process.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Stdout is read to its end before waitFor, so the process is not left blocked on a
            // full output pipe.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            process.waitFor();
            // An empty string, not null, means the command ran but printed nothing.
            return out.toString("UTF-8");
        } catch (Exception e) {
            AppLogger.warn("ShellUtils", "exec failed: " + command + " " + e);
            return null;
        } finally {
            // destroy in finally runs on success and on failure alike.
            if (process != null) {
                process.destroy();
            }
        }
    }
}
