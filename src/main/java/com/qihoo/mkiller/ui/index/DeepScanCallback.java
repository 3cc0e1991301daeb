/*
 * Feeds MainFragment from the scan service. onReady and onStop move the shared scan state.
 * onProgress builds a ScanProgressHolder and posts message 2 to uiHandler. onFinished sorts each
 * batch into the three result groups, counts errors, messages the worker, and on the last batch
 * reports totals and posts message 9. The counters live on the fragment and are updated here
 * without any lock.
 */
package com.qihoo.mkiller.ui.index;

import android.graphics.drawable.Drawable;

import com.qihoo.mkiller.app.App;
import com.qihoo.security.services.IScanCallback;
import com.qihoo.security.services.ScanProgress;
import com.qihoo.security.services.ScanResult;
import com.v1067.antivirustool.R;

import java.util.List;

import unnamed.EventTracker;
import unnamed.SuspiciousCounter;
import unnamed.ScanProgressHolder;
import unnamed.PackageLabelCache;
import unnamed.AppLogger;

/**
 * Scan service callback. Stub methods run on binder threads, so progress and results are passed on
 * through uiHandler and the scan worker messages.
 */
class DeepScanCallback extends IScanCallback.Stub {
	/**
	 * The fragment whose counters and result groups every callback updates.
	 */
	final MainFragment mainFragment;
	
	DeepScanCallback(final MainFragment fragment) {
		mainFragment = fragment;
	}
	
	/**
	 * Errors are dropped here. Nothing is counted or shown for them.
	 */
	@Override
	public void onError(int code, String path, String message) {
	}
	
	@Override
	public void onReady() {
		// Marks the service ready to scan. onStop clears the flag again after a cancel.
		MainFragment.setScanReady(true);
	}
	
	/**
	 * Handles one batch of results. more is false only on the last batch.
	 */
	@Override
	public void onFinished(List list, boolean more) {
		// Accumulates across batches until something resets it through setFinishCount.
		mainFragment.finishCount = mainFragment.finishCount + list.size();
		for (int i = 0; i < list.size(); ++i) {
			ScanResult scanresult = (ScanResult) list.get(i);
			// Any level outside 0..70 counts as an error. For example, level 75 is both a hit in
			// classifyResult and an error here.
			if (scanresult.fileInfo.level < 0 || scanresult.fileInfo.level > 70) {
				mainFragment.errorCount = mainFragment.errorCount + 1;
			}
			
			// A value of 1 puts the result in group 0.
			int verdict = MainFragment.classifyResultFor(mainFragment, scanresult);
			// Every result is recorded here, whatever its verdict.
			SuspiciousCounter.record(scanresult);
			// Verdict n goes to group n - 1. Any verdict other than 1, 2 or 3 puts the result in
			// no group.
			if (verdict == 1) {
				AppLogger.log(MainFragment.getLogTag(), "find virus :" + scanresult.fileInfo.filePath);
				((List) MainFragment.getResultGroups(mainFragment).get(0)).add(scanresult);
			} else if (verdict == 2) {
				AppLogger.log(MainFragment.getLogTag(), "find virus :" + scanresult.fileInfo.filePath);
				((List) MainFragment.getResultGroups(mainFragment).get(1)).add(scanresult);
			} else if (verdict == 3) {
				AppLogger.log(MainFragment.getLogTag(), "find virus :" + scanresult.fileInfo.filePath);
				((List) MainFragment.getResultGroups(mainFragment).get(2)).add(scanresult);
			}
		}
		
		// Message 3 goes to the worker after every batch, whatever the flag.
		MainFragment.sendScanMessageFor(mainFragment, 3, 0, 0, null);
		
		// When more is false, the totals are reported and message 9 carries finishCount and the
		// live group lists, not a copy, to the UI.
		if (!more) {
			EventTracker eventtracker = EventTracker.get(App.getInstance());
			
			// Both counts are sent as JSON strings, for example
			// {"FinishCount":"120","ErrorCount":"2"}.
			eventtracker.track("10134", "{\"FinishCount\":\"" + mainFragment.finishCount
					+ "\",\"ErrorCount\":\"" + mainFragment.errorCount + "\"}");
			
			// The result page is told first, so its lists are already at stage 1 when the UI
			// handles message 9.
			MainFragment.getResultFragment(mainFragment).onScanFinished();
			MainFragment.uiHandler.obtainMessage(9, mainFragment.finishCount, 0,
					MainFragment.getResultGroups(mainFragment)).sendToTarget();
		}
	}
	
	@Override
	public void onProgress(ScanProgress scanprogress) {
		ScanResult scanresult = scanprogress.result;
		// A progress report without a result is logged and dropped, and no progress message is
		// sent.
		if (scanresult == null) {
			AppLogger.log(MainFragment.getLogTag(), "invalid result in the progress.");
		} else {
			// A fresh holder for each report, because the UI thread reads it later.
			ScanProgressHolder holder = new ScanProgressHolder(
					mainFragment, null);
			Drawable drawable;
			// Installed apps show their cached label; other APKs and plain files show the file
			// path. Files without APK info get no icon here.
			if (scanresult.fileInfo.apkInfo != null) {
				if (scanresult.fileInfo.apkInfo.isInstalled) {
					// Installed and uninstalled APKs both load their icon from apkInfo. They
					// differ only in the text shown.
					drawable = scanresult.fileInfo.apkInfo.loadIcon(MainFragment.mainActivity);
					ScanProgressHolder.setIcon(holder, drawable);
					String label = PackageLabelCache.getInstance().getLabel(
							scanresult.fileInfo.apkInfo.packageName);
					ScanProgressHolder.setText(holder, label);
				} else {
					drawable = scanresult.fileInfo.apkInfo.loadIcon(MainFragment.mainActivity);
					ScanProgressHolder.setIcon(holder, drawable);
					ScanProgressHolder.setText(holder, scanresult.fileInfo.filePath);
				}
			} else {
				ScanProgressHolder.setText(holder, scanresult.fileInfo.filePath);
			}
			
			// Falls back to the generic package icon when none was loaded.
			if (ScanProgressHolder.getIcon(holder) == null) {
				// Loaded through mainActivity, so it needs the static activity to be set when
				// progress arrives.
				ScanProgressHolder.setIcon(holder, MainFragment.mainActivity
						.getResources().getDrawable(
								R.drawable.av_shield_pkg_group_icon));
			}
			
			ScanProgressHolder.setProgress(holder, scanprogress);
			// Message 2 carries the holder as obj. One is posted for every report that has a
			// result.
			MainFragment.uiHandler.obtainMessage(2, holder).sendToTarget();
		}
	}
	
	@Override
	public void onStop() {
		// Ends a cancel (103): returns to idle so startScan accepts a new scan, and clears ready so
		// the worker resets the service and marks it ready again. The stop sent before every scan
		// start leaves the running scan alone.
		if (MainFragment.getScanState() == MainFragment.SCAN_CANCELLING) {
			MainFragment.setScanReady(false);
			MainFragment.setScanState(MainFragment.SCAN_IDLE);
		}
	}
}
