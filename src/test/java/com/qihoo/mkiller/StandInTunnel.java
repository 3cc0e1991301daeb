/*
 * Lets the app's VPN run under Robolectric. The shadowed establish() returns one end of a loopback
 * TCP connection as the tunnel. The other end, kept in last, stands in for the device. A test
 * calls clickVpnOnAndHostStartsVpnserv() so the app builds the tunnel, then uses last.ask() for
 * DNS round trips, then close().
 */
package com.qihoo.mkiller;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.qihoo.mkiller.ui.index.SafeNetSettingActivity;
import com.qihoo.mkiller.vpn.vpnserv;

import java.io.DataInputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVpnService;

/**
 * Stand-in for the device's part of the VPN, which Robolectric lacks (its establish() gives null):
 * Builder.establish() hands the app one end of a loopback connection as its tunnel, and ask()
 * plays the device on the other end. protect() holds (there are no routes to keep a socket from).
 * The app's end needs the surefire flag --add-opens java.base/sun.nio.ch=ALL-UNNAMED.
 */
public class StandInTunnel {
    /** The tunnel the app built last. */
    public static StandInTunnel last;
    private final SocketChannel device;

    private StandInTunnel(SocketChannel device) {
        this.device = device;
    }

    @Implements(VpnService.Builder.class)
    public static class Builder {
        @Implementation
        protected ParcelFileDescriptor establish() throws Exception {
            try (ServerSocketChannel server = ServerSocketChannel.open()) {
                server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
                // Connect must come before accept() on this single thread: the listen backlog lets
                // the connect finish, while calling accept() first would block forever.
                last = new StandInTunnel(SocketChannel.open(server.getLocalAddress()));
                SocketChannel app = server.accept();
                // getFD() is declared on the JDK-internal channel class, so it is found and called
                // through reflection.
                Method fd = app.getClass().getMethod("getFD");
                fd.setAccessible(true);
                return new ParcelFileDescriptor((FileDescriptor) fd.invoke(app));
            }
        }
    }

    @Implements(VpnService.class)
    public static class Service extends ShadowVpnService {
        @Implementation
        protected boolean protect(DatagramSocket socket) {
            return true;
        }
    }

    /** Clicks the safe network screen's VPN switch on, then runs vpnserv as a device does after the click. */
    public static void clickVpnOnAndHostStartsVpnserv() {
        SafeNetSettingActivity.getTitleBar().checkBox.performClick();
        Intent start;
        // Skips other started services; if vpnserv was never started, start becomes null and the
        // loop throws NullPointerException.
        do start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!start.getComponent().getClassName().equals(vpnserv.class.getName()));
        Robolectric.buildService(vpnserv.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes an IPv4/UDP query (id 0x1234, type A) for host to the VPN's DNS address into the
     * tunnel; returns the DNS part of the answer packet after checking its IPv4 checksum.
     */
    public byte[] ask(String host) throws Exception {
        byte[] name = ("." + host).getBytes("US-ASCII");
        // Overwrites each dot with the length of the label after it, so ".a.bc" becomes 1 a 2 b c.
        for (int i = 0, dot = 0; i <= name.length; i++) {
            if (i == name.length || name[i] == '.') {
                if (i > 0) name[dot] = (byte) (i - dot - 1);
                dot = i;
            }
        }
        // Beyond the name come 20 IPv4, 8 UDP and 12 DNS header bytes, a zero byte ending the
        // name, then a 2-byte type and a 2-byte class.
        byte[] p = new byte[45 + name.length];
        // The total length goes in its low byte only, so the packet must stay under 256 bytes;
        // protocol 17 is UDP.
        byte[] head = {0x45, 0, 0, (byte) p.length, 0, 0, 0, 0, 64, 17, 0, 0, 10, 7, 0, 2};
        System.arraycopy(head, 0, p, 0, 16);
        System.arraycopy(InetAddress.getByName(vpnserv.TUNNEL_DNS).getAddress(), 0, p, 16, 4);
        // Ports 40000 to 53, then DNS id 0x1234, the recursion-desired flag and one question; the
        // other counts stay zero.
        byte[] udp = {(byte) 0x9c, 0x40, 0, 53, 0, (byte) (p.length - 20), 0, 0, 0x12, 0x34, 1, 0, 0, 1};
        System.arraycopy(udp, 0, p, 20, udp.length);
        System.arraycopy(name, 0, p, 40, name.length);
        // Sets type A and class IN, both 1.
        p[p.length - 3] = p[p.length - 1] = 1;
        device.write(ByteBuffer.wrap(p));

        // If the tunnel never answers, the read fails after 15 seconds.
        device.socket().setSoTimeout(15000);
        DataInputStream in = new DataInputStream(device.socket().getInputStream());
        byte[] r = new byte[20];
        in.readFully(r);
        int sum = 0;
        // Sums the ten 16-bit header words; a correct header folds to 0xffff.
        for (int i = 0; i < 20; i += 2) sum += (r[i] & 0xff) << 8 | (r[i + 1] & 0xff);
        if ((sum & 0xffff) + (sum >> 16) != 0xffff) throw new IOException("IPv4 checksum");
        // Bytes 2 and 3 give the total length, and the rest of the packet is read after the
        // header.
        r = Arrays.copyOf(r, (r[2] & 0xff) << 8 | (r[3] & 0xff));
        in.readFully(r, 20, r.length - 20);
        // Skips the 20-byte IP and 8-byte UDP headers, assuming the reply has no IP options.
        return Arrays.copyOfRange(r, 28, r.length);
    }

    public void close() throws IOException {
        device.close();
    }
}
