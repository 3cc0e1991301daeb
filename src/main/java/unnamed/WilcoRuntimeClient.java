/*
 * Keeps one lazily opened socket to the daemon and runs each command as one request line and one
 * reply line over it. The connection state (socket, reader, writer) is shared by ensureConnected,
 * call and close. All three synchronize on the instance, so only one exchange is in flight at a
 * time. startAsync retries the connection in the background. call reconnects on demand and retries
 * once after an I/O error, and close drops the socket so the next call reconnects.
 */
package unnamed;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Client of the root runtime daemon at the "host:port" of setting "runtime_daemon_address". Line
 * protocol: one request line "COMMAND [arg]", one answer line "OK [payload]" or "ERR message".
 * Commands: PIDS, FILES pid (payloads "|"-separated), KILL pid, KILLNAME name, DISABLE package,
 * REBOOT reason, SELFDESTRUCT. A failed call gives "" or false.
 */
public final class WilcoRuntimeClient {
    private static final String TAG = "WilcoRuntimeClient";
    private static WilcoRuntimeClient instance;
    private Socket socket;
    private BufferedReader reader;
    private OutputStream writer;
    private Thread starter;

    public static synchronized WilcoRuntimeClient getInstance() {
        if (instance == null) instance = new WilcoRuntimeClient();
        return instance;
    }

    /**
     * Keeps trying to connect, once a second, for up to the given seconds on its own thread.
     */
    public synchronized void startAsync(final int seconds) {
        // A second call while the first retry thread is alive is ignored, even if it asks for a
        // different time limit.
        if (starter != null && starter.isAlive()) return;
        starter = new Thread(new Runnable() {
            @Override
            public void run() {
                // seconds is widened to long before multiplying, so a large value can't overflow;
                // 5 gives a 5000 ms window, and the loop stops at the first success.
                long end = System.currentTimeMillis() + seconds * 1000L;
                while (!ensureConnected() && System.currentTimeMillis() < end) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        // An interrupt ends the retries without a connection.
                        return;
                    }
                }
            }
        }, TAG);
        starter.start();
    }

    /**
     * Connects when not connected; false when the daemon can't be reached (or on the main thread).
     */
    public synchronized boolean ensureConnected() {
        // A non-null socket counts as connected; a daemon that went away is only noticed when a
        // call fails and closes it.
        if (socket != null) return true;
        String address = PreferenceManager.getInstance().getString("runtime_daemon_address", null);
        int colon = address == null ? -1 : address.lastIndexOf(':');
        if (colon <= 0) return false;
        Socket s = new Socket();
        try {
            // A non-numeric port throws NumberFormatException, which the broad catch turns into
            // false like any connect failure within the 3000 ms timeout.
            s.connect(new InetSocketAddress(address.substring(0, colon),
                    Integer.parseInt(address.substring(colon + 1))), 3000);
            // Each read waits at most 30 s for the reply line; a timeout surfaces in call as an
            // IOException.
            s.setSoTimeout(30000);
            reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            writer = s.getOutputStream();
            // socket is assigned last, so a failure part way through leaves the client unconnected
            // and the half-opened socket is closed below.
            socket = s;
            return true;
        } catch (Exception e) {
            AppLogger.debug(TAG, "connect " + address + ": " + e);
            try {
                s.close();
            } catch (IOException ignored) {
            }
            return false;
        }
    }

    public String listPids() {
        String answer = call("PIDS", null);
        return answer == null ? "" : answer;
    }

    public String findOwnerByPid(String pid) {
        String answer = call("FILES", pid);
        return answer == null ? "" : answer;
    }

    public boolean killProcess(String pid) {
        return call("KILL", pid) != null;
    }

    public boolean killConbbProcess(String name) {
        return !TextUtils.isEmpty(name) && call("KILLNAME", name) != null;
    }

    public boolean disablePackage(String packageName) {
        return !TextUtils.isEmpty(packageName) && call("DISABLE", packageName) != null;
    }

    public boolean reboot(String reason) {
        return call("REBOOT", reason) != null;
    }

    public boolean selfDestruct() {
        // The result is taken before close, and the socket is dropped whether or not the command
        // succeeded.
        boolean done = call("SELFDESTRUCT", null) != null;
        close();
        return done;
    }

    /**
     * Sends one request, retrying once on a fresh connection; returns the payload of an OK answer.
     */
    private synchronized String call(String command, String arg) {
        // Newlines in the argument become spaces so it can't form a second request line: pid
        // "1\n2" is sent as "KILL 1 2".
        String line = arg == null ? command : command + " " + arg.replace('\n', ' ');
        for (int attempt = 0; attempt < 2; attempt++) {
            // If reconnecting fails, the attempts end at once with null.
            if (!ensureConnected()) return null;
            try {
                writer.write((line + "\n").getBytes("UTF-8"));
                writer.flush();
                String answer = reader.readLine();
                // End of stream is handled like an I/O error, so the loop reconnects and sends the
                // line once more.
                if (answer == null) throw new IOException("closed");
                // A bare OK gives an empty payload, which is not null, so the boolean commands
                // count it as success.
                if (answer.equals("OK")) return "";
                if (answer.startsWith("OK ")) return answer.substring(3);
                // An ERR or any other reply is logged and not retried.
                AppLogger.warn(TAG, line + ": " + answer);
                return null;
            } catch (IOException e) {
                // After closing, the next attempt's ensureConnected opens a new socket; after two
                // failed attempts, null is returned.
                close();
            }
        }
        return null;
    }

    private synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        // Cleared even if close threw; reader and writer stay until the next successful connect
        // replaces them.
        socket = null;
    }
}
