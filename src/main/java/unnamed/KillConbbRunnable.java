/*
 * Runnable that fetches the target from ResultActions when it runs, not when built, and passes it
 * to WilcoRuntimeClient.killConbbProcess.
 */
package unnamed;

class KillConbbRunnable
implements Runnable
{
    final ProcessScanTask task;

    KillConbbRunnable(ProcessScanTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        String target = ResultActions.getConbbTarget();
        WilcoRuntimeClient.getInstance().killConbbProcess(target);
    }
}
