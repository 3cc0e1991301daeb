/*
 * Logs the download progress that DownloadService posts back through a ResultReceiver. Callbacks
 * run on the thread of the handler passed in. Only UPDATE_PROGRESS is acted on.
 */
package com.qihoo.mkiller.ui.index;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.qihoo.mkiller.daemon.DownloadService;

import unnamed.AppLogger;

/**
 * Receives DownloadService results on the handler passed in.
 */
class UpdateDownloadReceiver extends ResultReceiver {
	final MainFragment mainFragment;
	
	public UpdateDownloadReceiver(final MainFragment fragment, Handler handler) {
		super(handler);
		mainFragment = fragment;
	}
	
	@Override
	protected void onReceiveResult(int resultCode, Bundle bundle) {
		super.onReceiveResult(resultCode, bundle);
		switch (resultCode) {
			// Only UPDATE_PROGRESS is handled, and its progress is only logged. This code path assumes a
			// non-null bundle.
			case DownloadService.UPDATE_PROGRESS:
				// A progress message without a "progress" entry is logged rather than read, so a
				// missing value is not reported as 0.
				if (!bundle.containsKey("progress")) {
					AppLogger.log(MainFragment.getLogTag(),
							"has no progress in the result.");
				} else {
					int progress = bundle.getInt("progress");
					AppLogger.debug("shine", "progress = " + progress);
				}
				// Any other result code falls through the switch and is ignored.
				break;
		}
	}
}
