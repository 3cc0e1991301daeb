/*
 * Names the categories of statistics data, each of which can have its own upload level.
 */
package unnamed;

/**
 * The kinds of data StatConfig.setDataUploadLevel sets a level for.
 */
public enum DataKind {

    Event, Page, Session, Custom, Tag, Record
}
