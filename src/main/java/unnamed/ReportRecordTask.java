/*
 * Runnable that serializes the record and hands it to StatUtil.report at level L5; any exception
 * on the way, including one from toJson, goes to StatUtil.reportFailure instead of leaving run.
 */
package unnamed;

import android.content.Context;

/**
 * Sends a ReportRecord under "record".
 */
final class ReportRecordTask implements Runnable {

    final Context context;
    final ReportRecord record;

    ReportRecordTask(Context context, ReportRecord record) {
        this.context = context;
        this.record = record;
    }

    @Override
    public void run() {
        try {
            StatUtil.report(context, "record", record.toJson(), UploadLevel.L5);
        } catch (Exception e) {
            StatUtil.reportFailure(context, e);
        }
    }
}
