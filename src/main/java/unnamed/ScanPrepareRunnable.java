package unnamed;

/**
 * Runs ScanEnvironment.prepare on its own thread for ScanFinishCallback.
 */
class ScanPrepareRunnable
implements Runnable
{
    final ScanFinishCallback task;

    ScanPrepareRunnable(ScanFinishCallback task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
    	ScanEnvironment.prepare();
    }
}
