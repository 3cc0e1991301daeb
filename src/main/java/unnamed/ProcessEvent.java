/*
 * Mutable holder that pairs an int progress value with a path string.
 */
package unnamed;

public class ProcessEvent
{
    public int progress;
    public String path;

    ProcessEvent()
    {
    }
}
