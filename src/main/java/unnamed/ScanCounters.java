/*
 * Keeps success, skip, fail and retry counts plus an enabled flag, all read and written through
 * static helpers that take the instance. Counts start at 0 and the flag starts false. No method
 * here synchronizes, so concurrent updates are not coordinated.
 */
package unnamed;

public class ScanCounters {
  private int successCount;
  private int skipCount;
  private int failCount;
  private int retryCount;
  private boolean enabled;


  private ScanCounters() {
    successCount = 0;
    skipCount = 0;
    failCount = 0;
    retryCount = 0;
  }

  /**
   * The AccessTag argument is ignored; the private constructor zeroes the counts.
   */
  public ScanCounters(AccessTag tag) {
    this();
  }

	    public static int getSuccessCount(ScanCounters i) {
        return i.successCount;
    }

	    /**
	     * Setters return the value just assigned.
	     */
	    public static int setSuccessCount(ScanCounters i, int p) {
        return i.successCount = p;
    }

	    public static boolean setEnabled(ScanCounters i, boolean p) {
        return i.enabled = p;
    }

	    public static int setSkipCount(ScanCounters i, int p) {
        return i.skipCount = p;
    }

	    public static boolean isEnabled(ScanCounters i) {
        return i.enabled;
    }

	    /**
	     * Increment helpers use post-increment and return the old value: with failCount 3 this
	     * returns 3 and leaves 4.
	     */
	    public static int incrementFailCount(ScanCounters i) {
        return i.failCount++;
    }

	    public static int setFailCount(ScanCounters i, int p) {
        return i.failCount = p;
    }

	    public static int incrementRetryCount(ScanCounters i) {
        return i.retryCount++;
    }

	    public static int setRetryCount(ScanCounters i, int p) {
        return i.retryCount = p;
    }

	    public static int incrementSkipCount(ScanCounters i) {
        return i.skipCount++;
    }

	    public static int incrementSuccessCount(ScanCounters i) {
        return i.successCount++;
    }

	    public static int getFailCount(ScanCounters i) {
        return i.failCount;
    }

	    public static int getRetryCount(ScanCounters i) {
        return i.retryCount;
    }

	    public static int getSkipCount(ScanCounters i) {
        return i.skipCount;
    }

}
