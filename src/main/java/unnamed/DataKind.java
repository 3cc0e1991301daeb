package unnamed;

/**
 * The kinds of data StatConfig.setDataUploadLevel sets a level for; the names are the cache keys.
 */
public enum DataKind {

    event, page, session, custom, tag, record
}
