/*
 * Static map shared by all threads. refresh checks each stored path on disk and removes the
 * entries whose file no longer exists; ConcurrentHashMap iterators never throw
 * ConcurrentModificationException, so entries may be added while it runs.
 */
package unnamed;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Files (not APKs) of running processes that ThreatChecker rated malicious (key and value: the path). The
 * file pass lists them as found items.
 */
public final class ScanTargetRegistry {
    /**
     * Raw types: refresh casts every value to String, so only String paths may be stored.
     */
    public static final Map targets = new ConcurrentHashMap();

    private ScanTargetRegistry() {
    }

    /**
     * Drops targets whose file is gone.
     */
    public static void refresh() {
        for (Iterator it = targets.values().iterator(); it.hasNext(); ) {
            if (!new File((String) it.next()).exists()) it.remove();
        }
    }
}
