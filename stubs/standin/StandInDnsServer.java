/*
 * Stand-in: the safe DNS server that vpnserv forwards queries to (setting "vpn_safe_dns"), an
 * outside server. It answers each UDP query on 127.0.0.1 from this machine's resolver: an A query
 * gets the IPv4 addresses the name resolves to, a name that does not resolve gets NXDOMAIN. It
 * records the names asked.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StandInDnsServer {
    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    private DatagramSocket socket;

    /** Starts on 127.0.0.1 at the given port (0 picks a free one); returns "127.0.0.1:port". */
    public synchronized String start(int port) throws IOException {
        socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
        final DatagramSocket s = socket;
        Thread serve = new Thread(() -> {
            byte[] buffer = new byte[512];
            while (!s.isClosed()) {
                try {
                    DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                    s.receive(query);
                    byte[] reply = answer(buffer);
                    s.send(new DatagramPacket(reply, reply.length, query.getSocketAddress()));
                } catch (IOException | RuntimeException e) {
                    if (s.isClosed()) {
                        return;
                    }
                }
            }
        }, "StandInDnsServer");
        serve.setDaemon(true);
        serve.start();
        return "127.0.0.1:" + socket.getLocalPort();
    }

    private byte[] answer(byte[] q) {
        StringBuilder name = new StringBuilder();
        int end = 12;
        while (q[end] != 0) {
            name.append(name.length() > 0 ? "." : "").append(new String(q, end + 1, q[end], StandardCharsets.US_ASCII));
            end += q[end] + 1;
        }
        boolean typeA = q[end + 1] == 0 && q[end + 2] == 1;
        end += 5;
        asked.add(name.toString());
        List<byte[]> addresses = new ArrayList<>();
        boolean found = true;
        try {
            for (InetAddress a : InetAddress.getAllByName(name.toString())) {
                // A query for a name that resolves gets its IPv4 addresses, but an AAAA or any
                // other type gets an empty NOERROR reply here even when the name has such records,
                // unlike a full DNS server.
                if (a instanceof Inet4Address && typeA) {
                    addresses.add(a.getAddress());
                }
            }
        } catch (UnknownHostException e) {
            found = false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(q, 0, 2);
        out.write(0x80 | (q[2] & 1));
        out.write(found ? 0x80 : 0x83);
        out.write(new byte[] {0, 1, 0, (byte) addresses.size(), 0, 0, 0, 0}, 0, 8);
        out.write(q, 12, end - 12);
        for (byte[] a : addresses) {
            // The name as a pointer to the question, type A, class IN, TTL 60 s, 4 bytes.
            out.write(new byte[] {(byte) 0xc0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4}, 0, 12);
            out.write(a, 0, 4);
        }
        return out.toByteArray();
    }

    /** The names asked, in arrival order. */
    public List<String> asked() {
        synchronized (asked) {
            return new ArrayList<>(asked);
        }
    }

    public synchronized void stop() {
        if (socket != null) {
            socket.close();
        }
    }
}
