/*
 * Makes the local-first engine choices. accepts decides from state and fileInfo.level whether
 * another engine should look at a result. chooseEngine returns the first enabled engine from a
 * priority list for each state, or 0. Both read the owning ScanPolicy's enabledEngines and
 * cancelled fields, and after a cancel accepts declines every result.
 */
package unnamed;

import com.qihoo.security.services.ScanResult;

class LocalFirstStrategy implements EngineSelector {
    final ScanPolicy manager;

    LocalFirstStrategy(ScanPolicy manager) {
        this.manager = manager;
    }

    @Override
    public boolean accepts(ScanResult scanResult) {
        boolean result = false;
        if (manager.cancelled) {
            return false;
        }
        // Unlike the cloud-first rules, level -1 is never accepted here and state 7 is always
        // accepted. Example: state 1 with engine 6 enabled accepts level 10 but not -1 or 55; with
        // 6 disabled only levels 30-49 pass.
        switch (scanResult.state) {
            case 1:
                if (manager.enabledEngines.get(6, false)) {
                    result = scanResult.fileInfo.level != -1 && scanResult.fileInfo.level < 50;
                } else {
                    result = (scanResult.fileInfo.level >= 30 && scanResult.fileInfo.level < 50);
                }
                break;
            case 7:
                result = true;
                break;
            case 9:
            default:
                break;
            case 11:
                result = (scanResult.fileInfo.level >= 30 && scanResult.fileInfo.level < 50);
                break;
        }
        return result;
    }

    // Picks the next enabled engine for the current state; 0 means none.
    @Override
    public int chooseEngine(ScanResult scanResult) {
        // State 0 tries engine 1 first. State 11 can only move on to engine 5, so with 5 disabled
        // it returns 0 and ScanPolicy marks the result finished.
        switch (scanResult.state) {
            case 0:
                if (manager.enabledEngines.get(1, false)) {
                    return 1;
                }
                if (manager.enabledEngines.get(2, false)) {
                    return 2;
                }
                if (manager.enabledEngines.get(6, false)) {
                    return 6;
                }
                if (manager.enabledEngines.get(5, false)) {
                    return 5;
                }
                break;
            case 1:
                if (manager.enabledEngines.get(6, false)) {
                    return 6;
                }
                if (manager.enabledEngines.get(5, false)) {
                    return 5;
                }
                break;
            case 7:
                if (manager.enabledEngines.get(2, false)) {
                    return 2;
                }
                if (manager.enabledEngines.get(6, false)) {
                    return 6;
                }
                if (manager.enabledEngines.get(5, false)) {
                    return 5;
                }
                break;
            case 11:
                if (manager.enabledEngines.get(5, false)) {
                    return 5;
                }
                break;
        }
        return 0;
    }
}
