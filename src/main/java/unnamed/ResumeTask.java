/*
 * A background job queued by StatAgent.onResume that passes the resume time to checkSessionEnd,
 * which reports the previous session if it has ended.
 */
package unnamed;

import android.content.Context;

final class ResumeTask implements Runnable {

    final long resumeTime;
    final Context context;

    ResumeTask(Context context, long resumeTime) {
      this.context = context;
      this.resumeTime = resumeTime;
    }

    @Override
    public void run() {
      try {
        // 记录会话
        StatAgent.checkSessionEnd(context, resumeTime);
      } catch (OutOfMemoryError e) {
        StatUtil.logException(StatAgent.LOG_TAG, "", e);
      } catch (Exception e) {
        // Other exceptions are reported as a dcsdk event only when flag bit 2 is set, and are not
        // logged.
        if (StatUtil.hasFlag(StatStore.getFlags(context), 2)) {
          String message = StatUtil.getStackTraceString(e);
          StatAgent.trackEventLabel(context, message, "dcsdk");
        }
      }
    }
  }
