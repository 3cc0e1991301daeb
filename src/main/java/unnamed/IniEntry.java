/*
 * One key/value pair tagged with the name of its section.
 */
package unnamed;

/** A key=value line of an ExtIniInfo, under the section it names. */
public class IniEntry {
    public String section;
    public String key;
    public String value;
}
