/*
 * Caches installed-app icons from the package manager in a synchronized map keyed by package name.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.qihoo.mkiller.app.App;

import java.util.HashMap;

/**
 * Icons of installed apps by package name, loaded once from the package manager. Packages that
 * are not installed give null and are not cached.
 */
public class IconCache {
    private static final IconCache INSTANCE = new IconCache();
    private final HashMap<String, Drawable> icons = new HashMap<String, Drawable>();

    public static IconCache getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so concurrent callers wait for one another's lookups.
     */
    public synchronized Drawable getIcon(String packageName) {
        Drawable icon = icons.get(packageName);
        // A null package name returns null without a lookup.
        if (icon == null && packageName != null) {
            try {
                icon = App.getContext().getPackageManager().getApplicationIcon(packageName);
                // The icon is stored only after a successful lookup, so a package that is not
                // installed is looked up again on every call.
                icons.put(packageName, icon);
            } catch (Exception e) {
                return null;
            }
        }
        return icon;
    }
}
