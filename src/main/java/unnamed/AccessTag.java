/*
 * Cannot be instantiated, so null is the only value of this type that can be passed.
 */
package unnamed;

/**
 * Marker passed (as null) to the constructors that other classes may call; it only selects them.
 */
public final class AccessTag {
    private AccessTag() {
    }
}
