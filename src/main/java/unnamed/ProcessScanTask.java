/*
 * Scans, in the background, every file held by a running process, and kills the processes behind
 * files judged malicious. runKillScan posts message 13, starts KillConbbRunnable on its own
 * thread, and builds a path-to-pids map through WilcoRuntimeClient. It then hands the map to
 * scanAndKill. Results reach the fragment only as messages to MainFragment.uiHandler: 14 for each
 * handled entry, and 15 at the end. A volatile flag set by cancel stops the loop between entries.
 */
package unnamed;

import android.content.pm.PackageManager;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.mkiller.util.QNativeHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists the files behind running processes, checks each, and kills or disables the ones rated 70.
 * Progress is posted to uiHandler.
 */
public class ProcessScanTask extends BackgroundTask
{
    /**
     * The fragment is passed to the MainFragment helpers that reset progress and fill the
     * running-file map.
     */
    final MainFragment fragment;
    /**
     * volatile, so a cancel from the UI thread is seen by the background loop without locking.
     */
    private volatile boolean cancelled = false;

    private ProcessScanTask(MainFragment fragment)
    {
        this.fragment = fragment;
    }

    public ProcessScanTask(MainFragment fragment, AccessTag tag)
    {
        this(fragment);
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
    	// Bridges the untyped entry point to runKillScan. The cast needs the caller to have passed
    	// a Void array or null.
    	return runKillScan((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
    	onPostExecuteVoid((Void)result);
    }

    /**
     * The flag is checked before each entry and again before each progress post.
     */
    public void cancel()
    {
        this.cancelled = true;
    }

    protected Void runKillScan(Void... params)
    {
        // Message 13 is posted before any work starts.
        MainFragment.uiHandler.obtainMessage(13, null).sendToTarget();
        // Runs alongside the scan and is not waited for.
        new Thread(new KillConbbRunnable(this)).start();
        AppLogger.debug(MainFragment.logTag(), "ScanProgressTask Begin");
        AppLogger.debug(MainFragment.logTag(), "ScanProgressTask 001");
        AppLogger.debug(MainFragment.logTag(), "ScanProgressTask 002");
        AppLogger.debug(MainFragment.logTag(), "ScanProgressTask killConbb");
        // Building the map asks the runtime client once for every pid, so it can take a while.
        HashMap runningFiles = getRunningFiles();
        AppLogger.debug(MainFragment.logTag(), "ScanProgressTask get_all_running_files");
        // An empty map skips the scan, so no message 14 is posted at all.
        if (runningFiles.size() > 0)
        {
            try
            {
                // An exception stops the remaining entries; message 15 is still decided in
                // post-execute.
                scanAndKill(runningFiles);
            }
            catch (Exception exception)
            {
                AppLogger.error(MainFragment.logTag(), "scan_and_kill : exception");
            }
        }
        // Always returns null. The outcome travels only through uiHandler messages.
        return null;
    }

    protected void onPostExecuteVoid(Void result)
    {
        super.onPostExecute(result);
        AppLogger.debug(MainFragment.logTag(), "ScanProgressTask finish(onPostExecute)");
        // Message 15 is skipped only when the scan state is 103.
        if (MainFragment.getScanState() != MainFragment.SCAN_CANCELLING)
        	MainFragment.uiHandler.obtainMessage(15, Boolean.valueOf(true)).sendToTarget();
    }

    /**
     * Logs each path with its pids joined by ":". For example, ["12","34"] logs "12:34".
     */
    public void logPidList(HashMap map)
    {
        // Paths are logged in HashMap order, which is not fixed.
        Iterator paths = map.keySet().iterator();
        while (paths.hasNext())
        {
            String path = (String)paths.next();
            List pids = (List)map.get(path);
            String pidList = "";
            for (int i = 0; i < pids.size(); i++)
            {
                if (!pidList.equals(""))
                    pidList = pidList + ":" + (String)pids.get(i);
                else
                    pidList = pidList + (String)pids.get(i);
            }
            AppLogger.info(MainFragment.logTag(), "path : " + path + " pid list : " + pidList);
        }
    }

    /**
     * Maps each file path to the list of pids holding it. listPids and findOwnerByPid both return
     * "|"-separated values, and an empty answer yields no entries.
     */
    public HashMap getRunningFiles()
    {
        // Keys are file path strings and values are lists of pid strings. addPidToPathFor fills
        // both.
        HashMap runningFiles = new HashMap();
        AppLogger.debug(MainFragment.logTag(), "get_all_running_files A");
        String listPids = WilcoRuntimeClient.getInstance().listPids();
        AppLogger.info(MainFragment.logTag(), listPids);
        AppLogger.debug(MainFragment.logTag(), "get_all_running_files B");
        // Progress is reset to 0,0 before the pid walk.
        MainFragment.computeProgressFor(this.fragment, 0, 0);
        if (!listPids.isEmpty())
        {
            // split takes a regular expression, so the bar is escaped: "12|34" gives ["12","34"].
            String[] pids = listPids.split("\\|");
            for (int i = 0; i < pids.length; i++)
            {
                String pid = pids[i];
                String findOwnerByPid = WilcoRuntimeClient.getInstance().findOwnerByPid(pid);
                AppLogger.debug(MainFragment.logTag(), "get_all_running_files C " + pid + " " + findOwnerByPid);
                // A pid with an empty owner answer adds nothing, and the walk moves on to the next
                // pid.
                if (findOwnerByPid.isEmpty())
                    continue;
                String[] files = findOwnerByPid.split("\\|");
                for (int j = 0; j < files.length; j++)
                {
                    String filePath = files[j];
                    File file = new File(filePath);
                    // A path is kept as-is if it is an existing regular file or a symlink.
                    if ((file.exists()) && (file.isFile()))
                    	MainFragment.addPidToPathFor(this.fragment, runningFiles, filePath, pid);
                    else if (QNativeHelper.getInstance().isSymlink(filePath) == 1)
                    	MainFragment.addPidToPathFor(this.fragment, runningFiles, filePath, pid);
                    else
                    {
                        // Fall back to a package-like name inside the path and resolve it to its file
                        Pattern packagePattern = Pattern.compile("(\\w(?:[a-z\\d]+)(?:\\.[a-zA-Z\\d\\.]+){1,}\\w)");
                        // find takes the first match, scanning the path from left to right.
                        Matcher packageMatcher = packagePattern.matcher(filePath);
                        // Paths with no package-like token are dropped. Example:
                        // "/data/data/com.example.app/lib" yields "com.example.app", which
                        // resolves to its installed path.
                        if (packageMatcher.find())
                        {
                            String packageName = packageMatcher.group(1);
                            // mainActivity supplies the context for the lookup. A package that is
                            // not installed gives null, and the path is dropped.
                            String packagePath = PackageHelper.findPackagePath(MainFragment.mainActivity, packageName);
                            if ((packagePath != null) && (!packagePath.isEmpty()))
                            	MainFragment.addPidToPathFor(this.fragment, runningFiles, packagePath, pid);
                        }
                    }
                }
            }
        }
      return runningFiles;
    }

    public void scanAndKill(HashMap map)
    {
        // Keys come out in HashMap order, so which entries fall past the cap is not fixed.
        Iterator paths = map.keySet().iterator();
        int size = map.size();
        AppLogger.debug(MainFragment.logTag(), "scan_and_kill : map.size : " + size);
        // At most 199 entries are handled in one pass
        int remaining = 200;
        int taken = 0;
        while (paths.hasNext())
        {
            remaining--;
            if ((remaining <= 0) || this.cancelled)
                break;
            String path = (String)paths.next();
            AppLogger.debug(MainFragment.logTag(), "scan_and_kill : " + path);
            taken++;
            int result;
            boolean isApk = false;
            // .apk paths are checked as kind 1, all others as kind 2.
            if (path.endsWith(".apk"))
            {
                result = ThreatChecker.check(path, 1);
                isApk = true;
            }
            else
            {
                result = ThreatChecker.check(path, 2);
            }

            // Any other result only produces a progress event.
            if (result == ThreatChecker.MALICIOUS)
            {
                List pids = (List)map.get(path);
                // Paths containing this app's package name are never killed, and also get no
                // progress event.
                if (path.indexOf(App.getContext().getPackageName()) != -1)
                {
                    AppLogger.debug(MainFragment.logTag(), "loc_str_path :" + path);
                    continue;
                }
                // Every pid recorded for the path is killed with one call each. A pid holding
                // several flagged files is sent one kill per file.
                for (int j = 0; j < pids.size(); j++)
                {
                    String pid = (String)pids.get(j);
                    AppLogger.error(MainFragment.logTag(), "kill pid :" + pid);
                    WilcoRuntimeClient.getInstance().killProcess(pid);
                }
                // Only an apk path leads to disabling its package, and only after its processes
                // have been killed.
                if (isApk)
                {
                    // The package is disabled only when it can be read and is not protected.
                    android.content.pm.PackageInfo archive = App.getContext().getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_META_DATA);
                    String packageName = archive == null ? null : archive.packageName;
                    if (packageName != null && !PackageHelper.isProtectedPackage(App.getContext(), packageName))
                        WilcoRuntimeClient.getInstance().disablePackage(packageName);
                }
            }
            // The event is created before the cancel check. A cancel seen here ends the loop
            // without reporting the entry just handled.
            ProcessEvent event = new ProcessEvent();
            if (this.cancelled)
                break;
            // taken counts the entries handled, so with 300 entries the last event reports 199 of 300.
            event.progress = ResultActions.percent(taken, size);
            event.path = path;
            // Message 14 carries the ProcessEvent with its percent and path to the UI thread.
            MainFragment.uiHandler.obtainMessage(14, event).sendToTarget();
        }
        AppLogger.debug(MainFragment.logTag(), "scan_and_kill finish");
    }
}
