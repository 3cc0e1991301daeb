/*
 * Plain holder of one found file; the constructor takes the name from the last segment of path, so
 * "/sdcard/a.apk" gives "a.apk", and detail starts as null.
 */
package unnamed;

import java.io.File;

/**
 * A file found by the main screen's file pass: name is the file name, level the engine level
 * (999 for registry targets) and detail the verdict name, if any.
 */
public class ScanItem {
    public String name;
    public String path;
    public int level;
    public String detail;

    public ScanItem(String path, int level) {
        this.path = path;
        this.level = level;
        this.name = new File(path).getName();
    }
}
