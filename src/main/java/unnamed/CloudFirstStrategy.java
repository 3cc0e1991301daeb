/*
 * Makes the cloud-first engine choices for ScanPolicy. accepts judges from a result's state and
 * fileInfo.level whether another engine should look at it. chooseEngine returns the first enabled
 * engine from a fixed list for each state, or 0 when none of them is enabled. Both read the owning
 * policy's enabledEngines and cancelled fields on every call, so setEnabled and cancel take effect
 * on the next decision.
 */
package unnamed;

import com.qihoo.security.services.ScanResult;

class CloudFirstStrategy implements EngineSelector {
    final ScanPolicy manager;

    CloudFirstStrategy(ScanPolicy manager) {
        this.manager = manager;
    }

    @Override
    public boolean accepts(ScanResult scanResult) {
        return needsScan(scanResult);
    }

    /**
     * Declines any state other than 1, 7 or 11. Example: in state 1 with engine 6 disabled, level
     * 40 or -1 gives true and level 55 or 10 gives false; with 6 enabled, every level below 50, -1
     * included, gives true.
     */
    public boolean needsScan(ScanResult scanResult) {
        boolean result = false;
        if (manager.cancelled) {
            return false;
        }
        switch (scanResult.state) {
            case 1:
                if (manager.enabledEngines.get(6, false)) {
                    result = scanResult.fileInfo.level < 50;
                } else {
                    result = (scanResult.fileInfo.level >= 30 && scanResult.fileInfo.level < 50) || scanResult.fileInfo.level == -1;
                }
                break;
            case 7:
                // In state 7 any level below 60 passes, unless apkInfo is present and reports a
                // system package.
                if (scanResult.fileInfo.apkInfo != null) {
                    result = scanResult.fileInfo.level < 60 && !scanResult.fileInfo.apkInfo.isSystem();
                } else {
                    result = scanResult.fileInfo.level < 60;
                }
                break;
            case 11:
                result = (scanResult.fileInfo.level >= 30 && scanResult.fileInfo.level < 50) || scanResult.fileInfo.level == -1;
                break;
        }
        return result;
    }

    // Picks the next enabled engine for the current state; 0 means none.
    @Override
    public int chooseEngine(ScanResult scanResult) {
        switch (scanResult.state) {
            case 0:
                if (manager.enabledEngines.get(2, false)) {
                    return 2;
                }
                if (manager.enabledEngines.get(6, false)) {
                    return 6;
                }
                if (manager.enabledEngines.get(1, false)) {
                    return 1;
                }
                if (manager.enabledEngines.get(5, false)) {
                    return 5;
                }
                break;
            case 1:
                if (manager.enabledEngines.get(6, false)) {
                    return 6;
                }
                if (manager.enabledEngines.get(1, false)) {
                    return 1;
                }
                if (manager.enabledEngines.get(5, false)) {
                    return 5;
                }
                break;
            case 7:
                if (manager.enabledEngines.get(5, false)) {
                    return 5;
                }
                break;
            case 11:
                if (manager.enabledEngines.get(1, false)) {
                    return 1;
                }
                if (manager.enabledEngines.get(5, false)) {
                    return 5;
                }
                break;
        }
        return 0;
    }
}
