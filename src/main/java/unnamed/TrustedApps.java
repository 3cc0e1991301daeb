/*
 * Decides whether a package is trusted by checking, in order, for an empty name, this app's own
 * package, and then membership in a comma-separated preference list.
 */
package unnamed;

import android.text.TextUtils;

import com.qihoo.mkiller.app.App;

import java.util.Arrays;

/**
 * Apps the user trusts: this app itself and the packages listed, comma-separated, under
 * "trusted_packages".
 */
public final class TrustedApps {
    private TrustedApps() {
    }

    public static boolean isTrusted(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (packageName.equals(App.getContext().getPackageName())) {
            return true;
        }
        String list = PreferenceManager.getInstance().getString("trusted_packages", "");
        // Each comma piece must match exactly: a stored "a, b" yields " b" with its space, so "b"
        // is not found.
        return list != null && Arrays.asList(list.split(",")).contains(packageName);
    }
}
