package com.qihoo.mkiller.vpn;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.qihoo.mkiller.app.App;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

import unnamed.AppLogger;
import unnamed.PreferenceManager;

/**
 * The safe-network VPN. It sets up the tunnel with VpnService.Builder and, while safe DNS is on,
 * the safe DNS server; the packets themselves are the device's part. Addresses are the settings
 * "vpn_tunnel_address" (address/prefix) and "vpn_safe_dns".
 */
public class vpnserv extends VpnService {
    private static final String TAG = "vpnserv";

    /** The running service, null while the VPN is off. */
    public static vpnserv instance = null;
    /** Set through DefendService.myVpnService; read whenever the tunnel is built. */
    public static volatile boolean safeDns = false;
    public static volatile boolean urlIntercept = false;

    private ParcelFileDescriptor tunnel;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!establish()) {
            stopSelf();
        }
        return START_STICKY;
    }

    /** (Re)builds the tunnel with the current settings; false when it could not be built. */
    public synchronized boolean establish() {
        String address = PreferenceManager.getInstance().getString("vpn_tunnel_address", "");
        String dns = PreferenceManager.getInstance().getString("vpn_safe_dns", "");
        if (address.isEmpty() || (safeDns && dns.isEmpty())) {
            AppLogger.warn(TAG, "no tunnel address or safe DNS setting");
            return false;
        }
        try {
            int slash = address.indexOf('/');
            Builder builder = new Builder().setSession(TAG);
            builder.addAddress(slash < 0 ? address : address.substring(0, slash),
                    slash < 0 ? 32 : Integer.parseInt(address.substring(slash + 1)));
            if (safeDns) {
                builder.addDnsServer(dns);
            }
            ParcelFileDescriptor fd = builder.establish();
            if (fd == null) {
                return false;
            }
            closeTunnel();
            tunnel = fd;
            return true;
        } catch (RuntimeException e) {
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
            tunnel = null;
        }
    }

    @Override
    public void onRevoke() {
        stopSelf();
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            closeTunnel();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** DNS server number n (1-4) of the active network, "" when there is none. */
    public static String getNetDns(int n) {
        if (Build.VERSION.SDK_INT < 23) {
            return "";
        }
        Context context = instance != null ? instance : App.getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        LinkProperties lp = network == null ? null : cm.getLinkProperties(network);
        List<InetAddress> servers = lp == null ? null : lp.getDnsServers();
        if (servers == null || n < 1 || n > servers.size()) {
            return "";
        }
        return servers.get(n - 1).getHostAddress();
    }
}
