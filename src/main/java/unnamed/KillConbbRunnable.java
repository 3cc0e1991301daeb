package unnamed;

/**
 * Kills the process named by getConbbTarget, on its own thread.
 */
class KillConbbRunnable
implements Runnable
{
    final ScanResultCallback task;

    KillConbbRunnable(ScanResultCallback task)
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
