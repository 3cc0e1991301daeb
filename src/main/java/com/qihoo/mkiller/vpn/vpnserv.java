/*
 * Runs the VPN service. A start command builds a tunnel routed only to one DNS address and hands
 * its descriptor to a DnsRelay thread. If that fails, the saved switch is turned off and the
 * settings screen is told. establish() and onDestroy() share the tunnel field under the service's
 * lock, so a second start never builds a second tunnel. instance lets static callers such as
 * getNetDns() reach the running service.
 */
package com.qihoo.mkiller.vpn;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.ui.index.SafeNetSettingActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

import unnamed.AppLogger;
import unnamed.PreferenceManager;
import unnamed.SafeNetHandler;

/**
 * The safe-network VPN. The tunnel (built-in addresses) carries only DNS: the VPN's DNS server is
 * an address routed into it, and DnsRelay answers the queries that arrive there. The safe DNS
 * server is the setting "vpn_safe_dns" (address or address:port), SAFE_DNS by default.
 */
public class vpnserv extends VpnService {
    private static final String TAG = "vpnserv";
    /** The tunnel's own address and the VPN's DNS server, an address routed into the tunnel. */
    public static final String TUNNEL_ADDRESS = "10.7.0.2";
    public static final String TUNNEL_DNS = "10.7.0.1";
    /** Default of "vpn_safe_dns": a public resolver that filters malicious hosts. */
    public static final String SAFE_DNS = "1.1.1.2";

    /** The running service, null while the VPN is off. */
    public static vpnserv instance = null;
    /** Set through DefendService.myVpnService; read by DnsRelay for each query. */
    public static volatile boolean safeDns = false;
    /**
     * Checked by DnsRelay for each query. When false, listed hosts are forwarded like any other.
     */
    public static volatile boolean urlIntercept = false;

    /**
     * Owned by this service. The relay reads and writes the same descriptor, so closing it here
     * also closes the relay's tunnel.
     */
    private ParcelFileDescriptor tunnel;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command. With a tunnel already up, establish() returns true and
        // nothing changes.
        if (!establish()) {
            // The VPN is off, so its switch must not stay on.
            safeDns = false;
            PreferenceManager.getInstance().setBoolean("setting_vpn_switch", false);
            // The settings screen may not be open. Its static handler is null then, and only the
            // saved switch records the failure.
            Handler screen = SafeNetSettingActivity.handler;
            if (screen != null) {
                screen.sendEmptyMessage(SafeNetHandler.MSG_VPN_FAILED);
            }
            stopSelf();
        }
        // Sticky: the system restarts the service after it is killed, and the next start command
        // builds the tunnel again.
        return START_STICKY;
    }

    /** Builds the tunnel unless it runs and starts its DnsRelay; false when it could not be built. */
    public synchronized boolean establish() {
        // Repeated calls return early, so only one relay thread runs per tunnel.
        if (tunnel != null) {
            return true;
        }
        try {
            Builder builder = new Builder().setSession(TAG);
            // The /32 route to the DNS address is the only route. Only traffic to that address,
            // the DNS queries, enters the tunnel; all other traffic keeps its normal path.
            builder.addAddress(InetAddress.getByName(TUNNEL_ADDRESS), 32);
            builder.addDnsServer(InetAddress.getByName(TUNNEL_DNS));
            builder.addRoute(InetAddress.getByName(TUNNEL_DNS), 32);
            ParcelFileDescriptor fd = builder.establish();
            // Builder.establish() returns null when the app is not prepared as a VPN, for example
            // when the user never granted it.
            if (fd == null) {
                return false;
            }
            tunnel = fd;
            // The relay thread runs until the tunnel closes.
            new Thread(new DnsRelay(this, fd), "vpnserv-dns").start();
            return true;
        } catch (IOException | RuntimeException e) {
            AppLogger.error(TAG, "establish", e);
            return false;
        }
    }

    private void closeTunnel() {
        if (tunnel != null) {
            try {
                tunnel.close();
            } catch (IOException e) {
                AppLogger.error(TAG, "close", e);
            }
            // Cleared so that a later establish() can build a new tunnel.
            tunnel = null;
        }
    }

    @Override
    public void onRevoke() {
        // When the VPN is revoked, stopping leads to onDestroy, which closes the tunnel.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Uses the same lock as establish(), so a tunnel cannot be built while it is being closed.
        synchronized (this) {
            closeTunnel();
        }
        // A newer instance may already have taken the field.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** DNS server number n (1-4) of the active network, "" when there is none. */
    public static String getNetDns(int n) {
        // getActiveNetwork() needs API 23.
        if (Build.VERSION.SDK_INT < 23) {
            return "";
        }
        // Without a running service, the application context is used to reach ConnectivityManager.
        Context context = instance != null ? instance : App.getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        LinkProperties lp = network == null ? null : cm.getLinkProperties(network);
        List<InetAddress> servers = lp == null ? null : lp.getDnsServers();
        // n counts from 1: getNetDns(1) returns servers.get(0). Zero, a negative n or one past the
        // end of the list gives "".
        if (servers == null || n < 1 || n > servers.size()) {
            return "";
        }
        return servers.get(n - 1).getHostAddress();
    }
}
