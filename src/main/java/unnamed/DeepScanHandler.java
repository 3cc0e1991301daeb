/*
 * Handles messages for DeepScanService on the handler's looper: 1 exits the process if exitOnKill
 * is set, 2 stops the running scan and 3 advances the scheduler. The service is held only weakly,
 * so once it has been collected every message is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qihoo.security.services.DeepScanService;

import java.lang.ref.WeakReference;

public class DeepScanHandler extends Handler {
    final WeakReference serviceRef;

    public DeepScanHandler(DeepScanService service) {
        serviceRef = new WeakReference<>(service);
    }

    @Override
    public void handleMessage(Message msg) {
        DeepScanService service = (DeepScanService) serviceRef.get();
        if (service != null) {
            switch (msg.what) {
                case 1:
                    if (DeepScanService.exitOnKill) {
                        System.exit(0);
                    }
                    break;
                case 2: {
                    service.scanManager.stopScan();
                    break;
                }
                case 3:
                    service.scheduler.onTick();
                    break;
                default:
                    break;
            }
        }
    }
}
