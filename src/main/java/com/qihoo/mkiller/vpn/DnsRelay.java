/*
 * Runs on its own thread for the VPN tunnel. It loads the blocked host set once, then loops
 * reading raw packets, and answer() turns each DNS query into a reply packet, either built locally
 * or fetched through forward(). vpnserv's two static switches are read for every query, so changes
 * take effect without rebuilding the tunnel. The loop ends when the tunnel stream ends or fails.
 */
package com.qihoo.mkiller.vpn;

import android.os.ParcelFileDescriptor;

import com.v1067.antivirustool.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import unnamed.AppLogger;
import unnamed.PreferenceManager;

/**
 * vpnserv's tunnel thread. It reads the IPv4/UDP DNS queries from the tunnel; while URL
 * interception is on, a query for a host on the malicious host list (R.raw.malicious_hosts, one
 * host a line) is answered NXDOMAIN, any other is forwarded through a protected socket to the safe
 * DNS server (safe DNS on) or to the network's own DNS server (off). Each answer goes back into the
 * tunnel as an IPv4/UDP packet.
 */
class DnsRelay implements Runnable {
    private static final String TAG = "DnsRelay";
    private static final int TIMEOUT_MS = 5000;

    private final vpnserv service;
    private final ParcelFileDescriptor tunnel;
    /**
     * Holds lowercase host names. It is filled once at the start of run() and only read
     * afterwards, on this thread.
     */
    private final Set<String> hosts = new HashSet<String>();

    DnsRelay(vpnserv service, ParcelFileDescriptor tunnel) {
        this.service = service;
        this.tunnel = tunnel;
    }

    @Override
    public void run() {
        try (BufferedReader list = new BufferedReader(new InputStreamReader(
                service.getResources().openRawResource(R.raw.malicious_hosts), StandardCharsets.UTF_8))) {
            for (String line; (line = list.readLine()) != null; ) {
                hosts.add(line.trim().toLowerCase(Locale.US));
            }
        } catch (IOException e) {
            // A failed read leaves the set as far as it got, possibly empty; the relay still
            // starts and forwards every query.
            AppLogger.error(TAG, "host list", e);
        }
        // Without this, blank lines in the list would add an empty name.
        hosts.remove("");
        // Each read from the tunnel gives one packet, and 32767 bytes is the largest packet this
        // buffer accepts.
        byte[] packet = new byte[32767];
        // Closing the input stream closes the tunnel descriptor. The output stream writes to the
        // same descriptor.
        try (FileInputStream in = new ParcelFileDescriptor.AutoCloseInputStream(tunnel);
             FileOutputStream out = new FileOutputStream(tunnel.getFileDescriptor())) {
            // Packets that are not DNS queries, or that get no answer, are dropped silently.
            for (int n; (n = in.read(packet)) > 0; ) {
                byte[] reply = answer(packet, n);
                if (reply != null) {
                    out.write(reply);
                }
            }
        } catch (IOException e) {
            AppLogger.info(TAG, "tunnel closed: " + e);
        }
    }

    /** The answer packet to a DNS query packet p of n bytes; null for anything else or no answer. */
    private byte[] answer(byte[] p, int n) {
        // This is the IPv4 header length in bytes. The low nibble counts 32-bit words, so a first
        // byte of 0x45 gives 20.
        int ip = (p[0] & 15) * 4;
        // Only packets pass that are IPv4 (version 4) and protocol 17 (UDP), hold at least the
        // 8-byte UDP and 12-byte DNS headers, and go to destination port 53.
        if ((p[0] & 0xf0) != 0x40 || p[9] != 17 || n < ip + 20 || word(p, ip + 2) != 53) {
            return null;
        }
        // The DNS message runs from after the UDP header to the end given by the UDP length (which
        // counts its own 8 bytes), capped at the bytes read. For example, ip 20 and a UDP length
        // of 40 give bytes 28 to 60.
        byte[] q = Arrays.copyOfRange(p, ip + 8, Math.min(n, ip + word(p, ip + 4)));
        StringBuilder name = new StringBuilder();
        // The question name starts after the 12-byte DNS header, as length-prefixed labels that
        // end in a zero byte.
        int end = 12;
        while (end < q.length && q[end] != 0) {
            // Each label length is capped at the bytes left, so a cut-off name stops at the
            // message end. end finishes on the zero byte, or at q.length.
            int length = Math.min(q[end] & 0xff, q.length - end - 1);
            name.append(name.length() > 0 ? "." : "").append(new String(q, end + 1, length, StandardCharsets.US_ASCII));
            end += length + 1;
        }
        byte[] dns;
        // Blocks only when interception is on and a full question is present: end + 5 covers the
        // zero byte, 2 bytes of type and 2 of class.
        if (vpnserv.urlIntercept && end + 5 <= q.length && hosts.contains(name.toString().toLowerCase(Locale.US))) {
            // NXDOMAIN: the header with QR, RA and rcode 3, and the question alone.
            dns = Arrays.copyOf(q, end + 5);
            // Byte 2's other flags are kept, including the query's recursion-desired bit, and the
            // question count stays as the query had it.
            dns[2] |= 0x80;
            dns[3] = (byte) 0x83;
            dns[6] = dns[7] = dns[8] = dns[9] = dns[10] = dns[11] = 0;
        } else if ((dns = forward(q)) == null) {
            return null;
        }
        // The reply is a 20-byte IPv4 header and an 8-byte UDP header in front of the DNS message.
        byte[] r = new byte[28 + dns.length];
        // Sets version 4 with a 5-word header, the total length in bytes 2 and 3, TTL 64 and
        // protocol UDP.
        r[0] = 0x45;
        r[2] = (byte) (r.length >> 8);
        r[3] = (byte) r.length;
        r[8] = 64;
        r[9] = 17;
        System.arraycopy(p, 16, r, 12, 4); // from the query's destination
        System.arraycopy(p, 12, r, 16, 4); // to its source
        // Computes the header checksum: it sums the ten 16-bit words while bytes 10 and 11 are
        // still 0, folds the carries back in twice and complements the result. For example, a sum
        // of 0x2fffe folds to 0x10000, then to 0x10001, and the low 16 bits of its complement are
        // 0xfffe.
        int sum = 0;
        for (int i = 0; i < 20; i += 2) {
            sum += word(r, i);
        }
        sum = (sum & 0xffff) + (sum >> 16);
        sum = ~(sum + (sum >> 16));
        r[10] = (byte) (sum >> 8);
        r[11] = (byte) sum;
        System.arraycopy(p, ip + 2, r, 20, 2); // UDP from the query's destination port
        System.arraycopy(p, ip, r, 22, 2); // to its source port; checksum 0: none
        // The UDP length covers its own 8-byte header plus the DNS message.
        r[24] = (byte) ((8 + dns.length) >> 8);
        r[25] = (byte) (8 + dns.length);
        System.arraycopy(dns, 0, r, 28, dns.length);
        return r;
    }

    /** The DNS server's answer to query q, null when there is none. */
    private byte[] forward(byte[] q) {
        // Without safe DNS, the query goes to the active network's first DNS server. That server
        // is "" below API 23 or when the network has none, and then no answer is sent.
        String server = vpnserv.getNetDns(1);
        try (DatagramSocket socket = new DatagramSocket()) {
            int port = 53;
            if (vpnserv.safeDns) {
                server = PreferenceManager.getInstance().getString("vpn_safe_dns", vpnserv.SAFE_DNS);
                int colon = server.indexOf(':');
                // A value such as "host:5353" splits into server and port. With no colon, or one
                // at the very start, the port stays 53.
                if (colon > 0) {
                    port = Integer.parseInt(server.substring(colon + 1));
                    server = server.substring(0, colon);
                }
            }
            // protect() keeps this socket out of the VPN, so the forwarded query does not loop
            // back into the tunnel. If protect() fails, the query is dropped.
            if (server.isEmpty() || !service.protect(socket)) {
                return null;
            }
            // If the server does not reply within 5 seconds, receive throws and the query is
            // dropped. The relay thread waits that long before it reads the next tunnel packet.
            socket.setSoTimeout(TIMEOUT_MS);
            socket.send(new DatagramPacket(q, q.length, InetAddress.getByName(server), port));
            // Replies longer than 4096 bytes are cut to that size.
            DatagramPacket reply = new DatagramPacket(new byte[4096], 4096);
            socket.receive(reply);
            return Arrays.copyOf(reply.getData(), reply.getLength());
        } catch (IOException | RuntimeException e) {
            AppLogger.warn(TAG, "forward to " + server + ": " + e);
            return null;
        }
    }

    /**
     * Reads the big-endian 16-bit value at i, the byte order that IP, UDP and DNS headers use.
     */
    private static int word(byte[] b, int i) {
        return (b[i] & 0xff) << 8 | (b[i + 1] & 0xff);
    }
}
