/*
 * Holds a single section name.
 */
package unnamed;

/** A [name] section of an ExtIniInfo. */
public class IniSection {
    public String name;
}
