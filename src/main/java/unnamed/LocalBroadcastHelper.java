/*
 * Keeps a single registry of receivers paired with their filters, and delivers each sent intent by
 * posting a task to the main looper. Registering, removing and matching all lock the same
 * instance, so the two parallel lists stay in step. Delivery first copies the matching receivers
 * while holding the lock. It then calls them after the lock is released, so a receiver may
 * register or unregister inside onReceive without disturbing the walk.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * In-process broadcasts: receivers registered here get the intents sent here whose action their
 * filter names, on the main thread, after the sender has returned.
 */
public class LocalBroadcastHelper {

    private static LocalBroadcastHelper instance;

    /**
     * The application context is stored, so the shared instance never holds on to an activity.
     */
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Index i of receivers pairs with index i of filters, and every add and remove touches both
     * lists.
     */
    private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
    private final List<IntentFilter> filters = new ArrayList<IntentFilter>();

    private LocalBroadcastHelper(Context context) {
        this.context = context;
    }

    public static synchronized LocalBroadcastHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastHelper(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(receiver);
        filters.add(filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        // The walk runs backwards so a removal does not skip the next entry. A receiver registered
        // with several filters loses all of them.
        for (int i = receivers.size() - 1; i >= 0; i--) {
            if (receivers.get(i) == receiver) {
                receivers.remove(i);
                filters.remove(i);
            }
        }
    }

    public void sendBroadcast(final Intent intent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<BroadcastReceiver> targets = new ArrayList<BroadcastReceiver>();
                synchronized (LocalBroadcastHelper.this) {
                    for (int i = 0; i < receivers.size(); i++) {
                        // Only the action is compared. A filter's categories and data play no part
                        // in the match.
                        if (filters.get(i).hasAction(intent.getAction())) {
                            targets.add(receivers.get(i));
                        }
                    }
                }
                for (BroadcastReceiver receiver : targets) {
                    receiver.onReceive(context, intent);
                }
            }
        });
    }
}
