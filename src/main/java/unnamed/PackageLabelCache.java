/*
 * Caches app display labels by package name in a concurrent map. The map is filled either one
 * entry at a time on a miss in getLabel, or in bulk by loadAll. Both paths go through load, which
 * falls back to the package name when the label is null and stores the result. A package that
 * cannot be found is not cached, so each later call asks the PackageManager again.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.qihoo.mkiller.app.App;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Labels of installed apps by package name, loaded once; an unknown package shows its name.
 */
public final class PackageLabelCache {
    private static PackageLabelCache instance;
    private final Map<String, String> labels = new ConcurrentHashMap<String, String>();

    public static synchronized PackageLabelCache getInstance() {
        if (instance == null) instance = new PackageLabelCache();
        return instance;
    }

    public String getLabel(String packageName) {
        // A null name returns an empty string before the lookup, since ConcurrentHashMap.get
        // throws on a null key.
        if (packageName == null) return "";
        String label = labels.get(packageName);
        if (label == null) {
            PackageManager pm = App.getContext().getPackageManager();
            try {
                label = load(pm, pm.getApplicationInfo(packageName, 0));
            } catch (PackageManager.NameNotFoundException e) {
                return packageName;
            }
        }
        return label;
    }

    /**
     * Loads the labels of all installed apps.
     */
    void loadAll() {
        PackageManager pm = App.getContext().getPackageManager();
        // Flags 0 lists every installed application. Entries are never refreshed once cached, so a
        // later label change is not seen.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            load(pm, info);
        }
    }

    private String load(PackageManager pm, ApplicationInfo info) {
        CharSequence text = info.loadLabel(pm);
        String label = text == null ? info.packageName : text.toString();
        labels.put(info.packageName, label);
        return label;
    }
}
