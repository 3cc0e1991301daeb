/*
 * onServiceConnected wraps the binder as IDeepScan, stores both the wrapper and the raw binder on
 * the fragment, then calls the fragment's connected hook, in that order so that the hook already
 * sees both. connected is volatile so that other threads read its new value without locking.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.security.services.IDeepScan;

/**
 * Service connection for the scan engine. It passes the binder to the fragment and records that
 * the link is up.
 */
public class ScanServiceConnection
implements ServiceConnection
{
    final MainFragment fragment;
    volatile boolean connected;

    public ScanServiceConnection(MainFragment fragment)
    {
        this.fragment = fragment;
        // Starts false; the only later write sets it true, so from the first connection on it
        // always reads true.
        this.connected = false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
        // toShortString gives the package and class in short form, used only in the log line.
        AppLogger.verbose(MainFragment.logTag(), "[AntivirusConn] " + name.toShortString() + " connected.");
        MainFragment.setDeepScan(this.fragment, IDeepScan.Stub.asInterface(binder));
        MainFragment.setEngineBinder(this.fragment, binder);
        MainFragment.onEngineConnected(this.fragment);
        // The flag is set only after the fragment holds the interface and has been notified.
        this.connected = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        // Only logs; connected stays true and the fragment keeps its interface.
        AppLogger.verbose(MainFragment.logTag(), "[AntivirusConn] " + name.toShortString() + " disconnected.");
    }
}
