package unnamed;

/**
 * Marker argument of the constructors that outer classes reach from outside; it carries nothing
 * and callers pass null.
 */
public final class SyntheticAccess {
    private SyntheticAccess() {
    }
}
