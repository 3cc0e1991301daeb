package unnamed;

/**
 * Upload level of cached data; stored by name with each cached record.
 */
public enum UploadLevel {

    L1, L2, L3, L4, L5
}
