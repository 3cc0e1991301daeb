/*
 * Mutable holder that pairs an int progress value with a ScanItem.
 */
package unnamed;

public class ScanEvent
{
    public int progress;
    ScanItem item;

    ScanEvent()
    {
    }
}
