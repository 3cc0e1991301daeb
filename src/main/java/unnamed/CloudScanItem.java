/*
 * Wraps a scan result so it can go into the list that CloudScanner.query takes.
 */
package unnamed;

import com.qihoo.security.services.ScanResult;

/** A result to ask the cloud about; CloudScanner.query writes the answer into it. */
public class CloudScanItem {
    public final ScanResult result;

    public CloudScanItem(ScanResult result) {
        this.result = result;
    }
}
