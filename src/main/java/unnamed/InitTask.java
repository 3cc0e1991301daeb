/*
 * A start-up sequence queued by StatAgent.init that loads the report policy, sets up the record
 * sender, registers the activity listener, prepares the store and then starts the data sender.
 */
package unnamed;

import android.content.Context;

final class InitTask implements Runnable {

    final Context context;

    InitTask(Context context) {
      this.context = context;
    }

    @Override
    public void run() {
      try {
        ReportPolicy.init(context);
        RecordSender.init(context);
        // 启动监听器
        StatAgent.startListener(context);
        StatStore.prepare(context);

        // 启动数据上报任务
        try {
          // This call has its own try, so a failure here is logged, while the outer errors are
          // dropped without logging.
          DataSender.start(context);
        } catch (Exception e) {
          StatUtil.logException(StatAgent.LOG_TAG, "", e);
        }
      } catch (OutOfMemoryError e) {
      } catch (StackOverflowError e) {
      } catch (Exception e) {
      }
    }
  }
