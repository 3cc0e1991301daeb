/*
 * Callback with one method that receives an engine id, a string key and three ints, and returns an
 * int.
 */
package unnamed;

public interface ScanCallback {

    public int onResult(int engineId, String k, int result, int i, int i2);
}
