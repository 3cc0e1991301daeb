/*
 * Holds the output of one QVMScanner.ScanFile call; QvmEngine reads code as the file's level.
 */
package unnamed;

import com.qihoo.security.engine.qvm.QVMScanner;

public class QvmScanResult {
    public String message;
    public int code;
    final QVMScanner scanner;

    public QvmScanResult(QVMScanner scanner) {
        this.scanner = scanner;
    }
}
