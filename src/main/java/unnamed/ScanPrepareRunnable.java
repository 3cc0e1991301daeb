package unnamed;

/**
 * Runs ScanEnvironment.prepare on its own thread for FileScanTask.
 */
class ScanPrepareRunnable
implements Runnable
{
    final FileScanTask task;

    ScanPrepareRunnable(FileScanTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
    	ScanEnvironment.prepare();
    }
}
