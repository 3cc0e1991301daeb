/*
 * Five tag values attached to page records, events and A/B test settings.
 */
package unnamed;

public enum AbTag {

    A, B, C, D, E
}
