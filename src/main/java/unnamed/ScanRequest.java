/*
 * Wraps one FileInfo in a final field so that it can be passed as a single reference to scanFile.
 */
package unnamed;

import com.qihoo.security.engine.FileInfo;

/** A file the scan manager hands to ScanPolicy.scanFile. */
public class ScanRequest {
    public final FileInfo fileInfo;

    public ScanRequest(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }
}
