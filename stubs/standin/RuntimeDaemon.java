/*
 * Stand-in: the root runtime daemon that WilcoRuntimeClient talks to, a device part that can't be
 * had here. It speaks the client's line protocol on 127.0.0.1, answers PIDS and FILES from this
 * machine's /proc (FILES: the process's executable and the files it has mapped) and only records
 * KILL, KILLNAME, DISABLE, REBOOT and SELFDESTRUCT.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RuntimeDaemon {
    private final List<String> recorded = Collections.synchronizedList(new ArrayList<String>());
    private volatile Set<String> onlyPids;
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
    private ServerSocket server;

    /** Starts on 127.0.0.1 at the given port (0 picks a free one); returns "127.0.0.1:port". */
    public synchronized String start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    clients.add(s);
                    new Thread(() -> serve(s), "RuntimeDaemon-conn").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "RuntimeDaemon");
        accept.setDaemon(true);
        accept.start();
        return "127.0.0.1:" + server.getLocalPort();
    }

    /** PIDS answers only these pids (null: all). */
    public void limitTo(String... pids) {
        onlyPids = pids == null ? null : new LinkedHashSet<>(Arrays.asList(pids));
    }

    /** The recorded requests, e.g. "KILL 123", in arrival order. */
    public List<String> recorded() {
        synchronized (recorded) {
            return new ArrayList<>(recorded);
        }
    }

    /** Closes the port and every open connection. */
    public synchronized void stop() throws IOException {
        if (server != null) server.close();
        synchronized (clients) {
            for (Socket s : clients) s.close();
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = socket.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                out.write((answer(line.trim()) + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }

    String answer(String line) {
        int space = line.indexOf(' ');
        String command = space < 0 ? line : line.substring(0, space);
        String arg = space < 0 ? "" : line.substring(space + 1);
        switch (command) {
            case "PIDS":
                return "OK " + String.join("|", pids());
            case "FILES":
                return arg.matches("\\d+") ? "OK " + String.join("|", files(arg)) : "ERR bad pid";
            case "KILL":
            case "KILLNAME":
            case "DISABLE":
            case "REBOOT":
            case "SELFDESTRUCT":
                recorded.add(line);
                return "OK";
            default:
                return "ERR unknown command";
        }
    }

    private List<String> pids() {
        List<String> pids = new ArrayList<>();
        String[] names = new File("/proc").list();
        if (names != null) {
            for (String name : names) {
                if (name.matches("\\d+") && (onlyPids == null || onlyPids.contains(name))) pids.add(name);
            }
        }
        return pids;
    }

    private Set<String> files(String pid) {
        Set<String> files = new LinkedHashSet<>();
        try {
            files.add(Files.readSymbolicLink(Paths.get("/proc", pid, "exe")).toString());
        } catch (IOException | UnsupportedOperationException | SecurityException ignored) {
        }
        try {
            for (String map : Files.readAllLines(Paths.get("/proc", pid, "maps"), StandardCharsets.UTF_8)) {
                int slash = map.indexOf(" /");
                if (slash > 0) files.add(map.substring(slash + 1).replace(" (deleted)", "").trim());
            }
        } catch (IOException | SecurityException ignored) {
        }
        return files;
    }
}
