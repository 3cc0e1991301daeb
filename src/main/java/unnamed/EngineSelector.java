/*
 * Lets ScanPolicy ask whether a result needs more scanning and which engine comes next.
 */
package unnamed;

import com.qihoo.security.services.ScanResult;

interface EngineSelector {

    public boolean accepts(ScanResult r);

    public int chooseEngine(ScanResult r);
}
