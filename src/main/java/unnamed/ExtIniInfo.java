/*
 * Holds the section and entry lists that callers fill.
 */
package unnamed;

import java.util.Vector;

/** Extra ini-style data a cloud answer carries for a file: sections and key/value entries. */
public class ExtIniInfo {
    private final Vector<IniSection> sections = new Vector<>();
    private final Vector<IniEntry> entries = new Vector<>();

    /**
     * Returns the field itself, so items added by a caller land in this object.
     */
    public Vector getSections() {
        return sections;
    }

    public Vector getEntries() {
        return entries;
    }
}
