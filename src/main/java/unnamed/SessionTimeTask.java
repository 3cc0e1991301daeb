/*
 * A background job queued by StatAgent.onPause. It records the session end time, then records the
 * resumed page's duration from startTime to endTime. When send-on-pause is on, it flushes the
 * cached data.
 */
package unnamed;

import android.content.Context;

final class SessionTimeTask implements Runnable {

    final Context context;

    final long endTime;
    /**
     * The page name captured at onResume. It can be null if no page name was ever read.
     */
    final String pageName;
    final long startTime;

    SessionTimeTask(final Context context, long endTime, final String pageName,
                    final long startTime) {
      this.context = context;
      this.endTime = endTime;
      this.pageName = pageName;
      this.startTime = startTime;
    }

    @Override
    public void run() {
      try {
        // 记录会话时长
        SessionRecorder.recordEnd(context, endTime);
        StatAgent.recordDuration(context, pageName, startTime, endTime);
        if (StatConfig.isSendOnPause()) {
          // Passes false, whereas reportEvent passes true for the same call.
          StatUtil.sendCachedData(context, false);
        }
      } catch (Exception e) {
        if (StatUtil.hasFlag(StatStore.getFlags(context), 2)) {
          String message = StatUtil.getStackTraceString(e);
          StatAgent.trackEventLabel(context, message, "dcsdk");
        }
      }
    }

  }
