/*
 * Two key names; SurvivalPrefs.markSent writes both through name().
 */
package unnamed;

/**
 * Keys of SurvivalPrefs.
 */
public enum SurvivalKey {

    SurvivalSendDate, SurvivalSendTime
}
