/*
 * Waits five seconds, then reads the Wi-Fi DHCP DNS servers, turns each into a dotted IPv4 string
 * and asks the native helper whether it is blacklisted. If either server is listed, it opens
 * MalwareAlertActivity with a "blackdns" extra and reports a stats event. Otherwise it ends
 * quietly.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.mkiller.ui.index.MalwareAlertActivity;
import com.qihoo.mkiller.util.QNativeHelper;

public class BlackDnsCheckThread extends Thread
{
    final MainFragment fragment;

    public BlackDnsCheckThread(MainFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        try
        {
            // If the sleep is interrupted, the stack trace is printed and the check still goes
            // ahead at once.
            Thread.sleep(5000L);
        }
        catch (InterruptedException interruptedException)
        {
            interruptedException.printStackTrace();
        }
        DhcpInfo dhcpInfo = ((WifiManager)App.getContext().getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
        try
        {
            Object[] dns1Parts = new Object[4];
            // The address int holds the first octet in its lowest byte, and >> binds tighter than
            // &. For example, 0x0101A8C0 gives 192, 168, 1, 1.
            dns1Parts[0] = Integer.valueOf(0xFF & dhcpInfo.dns1);
            dns1Parts[1] = Integer.valueOf(0xFF & dhcpInfo.dns1 >> 8);
            dns1Parts[2] = Integer.valueOf(0xFF & dhcpInfo.dns1 >> 16);
            dns1Parts[3] = Integer.valueOf(0xFF & dhcpInfo.dns1 >> 24);
            String dns1 = String.format("%d.%d.%d.%d", dns1Parts);
            boolean dns1Black = QNativeHelper.getInstance().isBlackDns(dns1);
            Object[] dns2Parts = new Object[4];
            dns2Parts[0] = Integer.valueOf(0xFF & dhcpInfo.dns2);
            dns2Parts[1] = Integer.valueOf(0xFF & dhcpInfo.dns2 >> 8);
            dns2Parts[2] = Integer.valueOf(0xFF & dhcpInfo.dns2 >> 16);
            dns2Parts[3] = Integer.valueOf(0xFF & dhcpInfo.dns2 >> 24);
            String dns2 = String.format("%d.%d.%d.%d", dns2Parts);
            boolean dns2Black = QNativeHelper.getInstance().isBlackDns(dns2);
            // Both servers are checked before this test, and the alert is shown only when at least
            // one is listed.
            if ((!dns1Black) && (!dns2Black))
                return;
            Intent intent = new Intent(App.getContext(), MalwareAlertActivity.class);
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("blackdns", "yes");
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            App.getContext().startActivity(intent);
            StatsReporter.getInstance(App.getContext()).report("10157", "isBlackDns");
        }
        catch (Exception exception)
        {
            // Failures in formatting, the native lookup or launching the alert are only logged, so
            // no alert is shown.
            AppLogger.info("shine", "check black dns error!");
        }
    }
}
