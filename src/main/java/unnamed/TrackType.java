/*
 * A plain enum whose constant names, not ordinals, travel with events.
 */
package unnamed;

/**
 * How an event is tracked; sent by name as the event's "tt".
 */
public enum TrackType {

    A, B, C
}
