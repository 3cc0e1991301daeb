package com.qihoo.mkiller.ui.index;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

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
	protected void onReceiveResult(int i, Bundle bundle) {
		super.onReceiveResult(i, bundle);
		switch (i) {
			// Only code 8344 is handled, and its progress is only logged. This code path assumes a
			// non-null bundle.
			case 8344:
				if (!bundle.containsKey("progress")) {
					AppLogger.log(MainFragment.getLogTag(),
							"has no progress in the result.");
				} else {
					int j = bundle.getInt("progress");
					AppLogger.debug("shine", "progress = " + j);
				}
				break;
		}
	}
}
