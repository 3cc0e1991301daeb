/*
 * Process-wide singleton. isRootGranted checks the fixed su locations in order and stops at the
 * first file that exists; it only tests for presence, runs nothing and asks for no grant.
 */
package unnamed;

import java.io.File;

/**
 * Root through a root permission manager: true when one of the su binaries such managers install
 * is present.
 */
public class RootPermissionClient {
    private static final String[] SU_PATHS = {"/system/xbin/su", "/system/bin/su", "/sbin/su", "/su/bin/su", "/vendor/bin/su"};
    private static final RootPermissionClient INSTANCE = new RootPermissionClient();

    public static RootPermissionClient getInstance() {
        return INSTANCE;
    }

    public boolean isRootGranted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
