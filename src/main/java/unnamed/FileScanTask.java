/*
 * Runs a malware scan as a background task that shares state with MainFragment. onPreExecute
 * clears the fragment's scan items and waits until scanning is allowed. The background step adds
 * registry targets, then checks each local file, sends a cloud query for each hit and posts a
 * progress message 5 per file. It then hands all items to the result lists and returns the same
 * list. Afterwards notifyScanDone posts message 6 to the UI handler.
 */
package unnamed;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.services.ScanResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the scan result list: registry targets, then local hits from the fragment's file list,
 * with a cloud query for each hit. Results are saved before being returned.
 */
public class FileScanTask extends BackgroundTask
{
    /**
     * The fragment whose scan item list and result lists this task fills.
     */
    final MainFragment fragment;

    private FileScanTask(MainFragment fragment)
    {
        this.fragment = fragment;
    }

    public FileScanTask(MainFragment fragment, AccessTag tag)
    {
        this(fragment);
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return collectScanFiles((Integer[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        // The result is the fragment's own scan item list returned by collectScanFiles.
        notifyScanDone((List)result);
    }

    protected List collectScanFiles(Integer... params)
    {
        // Environment preparation runs alongside this scan and is never joined.
        new Thread(new ScanPrepareRunnable(this)).start();
        // Refreshed just before its targets are read.
        ScanTargetRegistry.refresh();
        if (ScanTargetRegistry.targets.size() > 0)
        {
            for (Object target : ScanTargetRegistry.targets.entrySet())
            {
                Map.Entry entry = (Map.Entry)target;
                // Every registry target is recorded with level 999, taking its value as the path.
                MainFragment.getScanItems(this.fragment).add(new ScanItem((String)entry.getValue(), 999));
            }
        }
        // A null or empty file list falls through to the single completion event below.
        ArrayList files = MainFragment.newItemListFor(this.fragment);
        if ((files != null) && (files.size() > 0))
        {
            // One shared LocalScanner is used for every file.
            LocalScanner scanner = LocalScanner.getInstance();
            for (int i = 0; i < files.size(); i++)
            {
                File file = (File)files.get(i);
                // Directories are skipped without a progress event.
                if (file.isDirectory())
                    continue;
                // When scanFile returns null, nothing is queried or added, but a progress event is
                // still posted with a null item.
                ScanItem scanItem = scanner.scanFile(file.getAbsolutePath());
                // Only files with a level above zero are queried and kept. The hit is added
                // whatever the cloud query returns.
                if (scanItem != null && scanItem.level > 0)
                {
                    CloudScanner cloudScanner = null;
                    try
                    {
                        // A new cloud scanner is created and closed for each hit.
                        cloudScanner = CloudScanner.create(App.getContext());
                        if (cloudScanner != null)
                        {
                            ArrayList queryList = new ArrayList();
                            FileInfo fileInfo = new FileInfo(scanItem.path, 2, 0);
                            queryList.add(new CloudScanItem(new ScanResult(fileInfo)));
                            // A nonzero return from query is only logged.
                            if (cloudScanner.query(queryList) != 0)
                                AppLogger.debug(MainFragment.logTag(), "Failed to net query");
                        }
                        else
                        {
                        	AppLogger.debug(MainFragment.logTag(), "Failed to init c scan.");
                        }
                    }
                    catch (IOException ioException)
                    {
                    	AppLogger.debug(MainFragment.logTag(), "", ioException);
                    }
                    finally
                    {
                        // cloudScanner may be null here; the resulting exception is ignored
                        try
                        {
                            cloudScanner.close();
                        }
                        catch (Exception exception)
                        {
                        }
                    }
                    MainFragment.getScanItems(this.fragment).add(scanItem);
                }
                ScanEvent event = new ScanEvent();
                // Progress uses the zero-based index. With 4 files, the last event reports index 3
                // of 4.
                event.progress = ResultActions.percent(i, files.size());
                event.item = scanItem;
                // Each ScanEvent goes to the UI thread as message 5.
                MainFragment.uiHandler.obtainMessage(5, event).sendToTarget();
            }
        }
        else
        {
            // With no files, one event at percent(1,1) still drives the UI to completion.
            ScanEvent event = new ScanEvent();
            event.progress = ResultActions.percent(1, 1);
            event.item = null;
            MainFragment.uiHandler.obtainMessage(5, event).sendToTarget();
        }

    	// Runs once, after all files, with the full item list, including the registry targets.
    	MainFragment.getResultLists(this.fragment).addApps(MainFragment.getScanItems(this.fragment), MainFragment.mainActivity);
        // Returns the fragment's list itself, not a copy.
        return MainFragment.getScanItems(this.fragment);
    }

    protected void notifyScanDone(List results)
    {
        // The base post-execute handling runs before message 6 is posted.
        super.onPostExecute(results);
        // Message 6 with true follows the base post-execute handling.
        MainFragment.uiHandler.obtainMessage(6, Boolean.valueOf(true)).sendToTarget();
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // Clears the previous run's items before waiting, so the new scan starts empty.
        MainFragment.getScanItems(fragment).clear();
        // Waits on scanCallback and rechecks readiness at least once a second, so a missed notify
        // costs at most one second. An interrupt ends the wait and the scan goes ahead.
        synchronized (fragment.scanCallback)
        {
            try
            {
                // Block until the fragment reports that scanning may start
                while (!MainFragment.isScanReady())
                {
                	fragment.scanCallback.wait(1000L);
                }
            }
            catch (InterruptedException interruptedException)
            {
            }
        }
    }
}
