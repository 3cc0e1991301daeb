/*
 * A background job that packs one typed push event and tries to send it at once, falling back to
 * the local event cache. It first sets up the event cache and the record sender if they are not
 * ready. It does nothing unless store switch 16 is on. In silent mode it caches the event without
 * trying to send.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

final class EventReportTask implements Runnable {

    final HashMap eventParams;
    final long timestamp;
    final long type;
    final Context context;

    EventReportTask(Context context, HashMap eventParams, long timestamp, long type) {
      this.context = context;
      this.eventParams = eventParams;
      this.timestamp = timestamp;
      this.type = type;
    }

    @Override
    public void run() {
      try {

        if (!EventCache.isInitialized()) {
          EventCache.init(context);
        }
        if (!RecordSender.isInitialized()) {
          RecordSender.init(context);
        }
        if (StatStore.getSwitches(context).isEnabled(16)) {
          JSONObject eo = EventPacker.pack(context, "__DC_PUSH__", null, eventParams, 1, null, null,
              timestamp);
          if (!StatConfig.isSilentMode()) {
            // Types 1 and 3 are sent with type 1, and every other type with 0. For example, type 2
            // is sent with 0 and so gets no type field in the body.
            if (!StatAgent.sendJson(context, "event", eo, null,
                ((type == 1 || type == 3) ? 1 : 0))) {
              // A failed send is cached only when data level bit 2 is not set in the mask.
              if (!StatConfig.hasDataLevel(2)) {
                StatUtil.logDebug(StatAgent.LOG_TAG, "发送失败，加入本地缓存");
                EventCache.cache(context, eo, false, UploadLevel.L5);
              }
            }
          } else {
            EventCache.cache(context, eo, false, UploadLevel.L5);
          }
        }
      } catch (OutOfMemoryError e) {
        StatUtil.logException(StatAgent.LOG_TAG, "", e);
      } catch (Exception e) {
        // Flag bit 2 turns on reporting of this exception's stack trace as an event labelled
        // dcsdk.
        if (StatUtil.hasFlag(StatStore.getFlags(context), 2)) {
          String message = StatUtil.getStackTraceString(e);
          StatAgent.trackEventLabel(context, message, "dcsdk");
        }
        StatUtil.logException(StatAgent.LOG_TAG, "", e);
      }
    }

  }
