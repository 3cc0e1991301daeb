/*
 * A static entry point for an analytics client. Public calls capture timestamps and page names on
 * the caller's thread, then queue Runnable tasks on the shared executor, so storage and upload run
 * off the calling thread. init is guarded by the initialized flag, so the store is set up and
 * InitTask is queued only once; many entry points call init themselves. Session timing pairs
 * onResume with onPause through sessionStartTime and resumedPageName. Page timing pairs startPage
 * with endPageTrack through pageName and pageStartTime. Events are stored locally before any
 * upload is attempted.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qihoo.sdk.report.network.SurvivalService;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatAgent {
  public static final String LOG_TAG = "QHStatAgent";
  public static final String VERSION = "2.4.2";
  static ReportQueue reporter;

  /**
   * Set after the first init attempt even if that attempt threw, so init never retries.
   */
  static boolean initialized = false;
  private static StatAgent instance = new StatAgent();
  /**
   * Stamped by onResume. onPause skips its work while this is still zero.
   */
  private static long sessionStartTime = 0;
  /**
   * The page name captured at the last onResume, passed to SessionTimeTask on pause.
   */
  private static String resumedPageName = null;
  static boolean dataSending = false;
  private static boolean enabled = true;

  private static String channel;

  // 统计页面，当前页面的名称
  private static String pageName = null;
  // 统计页面，当前页面的开始时间
  private static long pageStartTime = 0;

  public static void setDataSending(boolean dataSending) {
    StatAgent.dataSending = dataSending;
  }



  /**
   * The same executor instance as StatDispatcher's, so the tasks queued here and the dispatched
   * events share one executor.
   */
  static ExecutorService executor = StatDispatcher.executor;


  /**************************** 配置组件信息的接口 *****************************/

  private static boolean autoTrackEnabled = true;

  /**
   * Set when a session report is cached but canSend does not allow it to be sent yet.
   */
  static boolean reportPending = false;

  static void startListener(final Context cxt) {
    StatUtil.logDebug(LOG_TAG, "startListener");

    ActivityListener listener = new ActivityListener(cxt);
    ListenerRegistry.register(cxt.getApplicationContext(), listener);
  }

  /**
   * 启动存活数据上报服务
   * 
   * @param cxt
   */
  protected static void startSurvivalService(final Context cxt) {
    Intent intent = new Intent(cxt, SurvivalService.class);
    cxt.startService(intent);
  }


  private StatAgent() {}

  /**
   * 获取StatAgent的唯一实例
   * 
   * @return
   */
  public static StatAgent getInstance() {
    return instance;
  }

  /****************************** 会话启动接口 ***************************/
  /**
   * 会话启动
   * 
   * @param cxt
   */
  public static void startSession(final Context cxt) {
    // init runs on the calling thread before the task is queued, so StatStore.init has already run
    // when the session task starts.
    init(cxt);

    Context context = cxt.getApplicationContext();
    StartSessionTask startSessionTask = new StartSessionTask(context);
    executor.execute(startSessionTask);
  }

  /****************************** 事件接口，供外部调用 ***************************/
  /**
   * 记录自定义事件
   * 
   * @param cxt
   * @param eventId
   */
  public static void trackEvent(final Context cxt, final String eventId) {
    trackEventLabel(cxt, eventId, null);
  }

  /**
   * 记录自定义事件
   * 
   * @param cxt
   * @param eventId
   * @param label
   */
  public static void trackEventLabel(final Context cxt, final String eventId,
      final String label) {
    Context context = cxt.getApplicationContext();
    TrackEventTask trackEventTask = new TrackEventTask(context,
        eventId, label);
    executor.execute(trackEventTask);
  }

  /**
   * 记录事件
   * 
   * @param cxt
   * @param eventId
   * @param label
   */
  static void reportEvent(final Context cxt, final String eventId, final String label) {
    
    StatAgent.init(cxt);
    // dcsdk 事件最多记录三次
    if (label != null&& label.equalsIgnoreCase("dcsdk")) {
      if (StatStore.selfErrorCount >= 3) {
        return;
      }
      StatStore.selfErrorCount++;
    }
    JSONObject eo = EventPacker.packEvent(eventId, cxt, label);
    StatUtil.logDebug(LOG_TAG, eo.toString());

    // 事件一定要先存到本地
    EventCache.store(cxt.getApplicationContext(),
        SessionRecorder.getSession(cxt.getApplicationContext()), eo, true);
    // An immediate upload happens only when activity mode is enabled and canSend allows it;
    // otherwise the event stays cached for a later flush.
    if (StatConfig.isActivityEnabled(cxt.getApplicationContext()) && StatUtil.canSend(cxt.getApplicationContext())) {
      StatUtil.sendCachedData(cxt, true);
    }
  }

  public static void sendRecord(Context cxt, ReportRecord record) {
    Context context = cxt.getApplicationContext();
    if (!initialized) {
      init(cxt);
    }
    ReportRecordTask reportRecordTask = new ReportRecordTask(context, record);
    executor.execute(reportRecordTask);
  }

  /**
   * 发送数据，向服务器发送数据
   */
  static boolean sendJson(Context cxt, String cacheKey, JSONObject o, String cacheParam,
      long type) {
    // Wraps the single object in an array under cacheKey, or under cacheKey then cacheParam when
    // cacheParam is given. For example, key event with no param gives {"event":[o]}. The type
    // field is added only when type is positive.
    JSONObject body = new JSONObject();
    try {
      JSONArray array = new JSONArray();
      array.put(o);
      if (cacheParam == null) {
        body.put(cacheKey, array);
      } else {
        JSONObject params = new JSONObject();
        params.put(cacheParam, array);
        body.put(cacheKey, params);
      }
      if (type > 0) {
        body.put("type", type);
      }
    } catch (JSONException e) {
      StatUtil.logException(StatAgent.LOG_TAG, "", e);
    }
    StatUtil.logDebug(StatAgent.LOG_TAG, body.toString());
    try {
      // The data sender is started before every send. Its failures, errors included, are logged
      // and do not stop the send below.
      DataSender.start(cxt);
    } catch (OutOfMemoryError e) {
      StatUtil.logException(StatAgent.LOG_TAG, "", e);
    } catch (InternalError e) {
      StatUtil.logException(StatAgent.LOG_TAG, "", e);
    } catch (StackOverflowError e) {
      StatUtil.logException(StatAgent.LOG_TAG, "", e);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Returns RecordSender's result. EventReportTask caches the object when this is false.
    return RecordSender.send(cxt, body);
  }

  /**
   * 指定时长的事件
   * 
   * @param cxt
   * @param pageId
   * @param start
   * @param end
   */
  static void recordDuration(final Context cxt, final String pageId,
      final long start, final long end) {
    // The duration is end minus start. The resumed page's name is the page id for the page record,
    // which is sent only while auto tracking is on.
    if (!initialized) {
      StatAgent.init(cxt);
    }
    SessionRecorder.recordDuration(cxt, pageId, end - start, end);
    if (autoTrackEnabled) {
      sendPageRecord(cxt, pageId, start, end, null, null, AbTag.A);
    }
  }

  /**************************** 做会话监测的接口 ****************************/
  /**
   * 记录会话启动时间
   * 
   * @param cxt
   */
  public static void onResume(final Context cxt) {
    Context context = cxt.getApplicationContext();
    // startTime and sessionStartTime each read the clock separately, so they can differ slightly;
    // the resume task gets startTime.
    long startTime = System.currentTimeMillis(); // 记录时间
    try {
      sessionStartTime = System.currentTimeMillis();
      // If this throws, the failure is logged, resumedPageName keeps its earlier value and the
      // resume task is still queued.
      resumedPageName = StatUtil.getCurrentPageName(cxt);
      StatUtil.logDebug("Session", "onResume------->" + resumedPageName);
    } catch (Exception e) {
      StatUtil.logException(StatAgent.LOG_TAG, "", e);
    }
    ResumeTask resumeTask = new ResumeTask(context, startTime);
    executor.execute(resumeTask);

  }

  /**
   * 检查会话是否终止，如果终止就发送会话数据
   * 
   * @param ctx Context
   * @param timestamp 时间戳
   */
  static void checkSessionEnd(final Context ctx, final long timestamp) {

    StatAgent.init(ctx);
    Boolean end = SessionRecorder.checkSession(ctx, timestamp);
    // Only an ended session is reported, always with result true, so reportSession caches it with
    // type 3 and flushes with true.
    if (end) {
      reportSession(ctx, end);
    }
  }

  /**
   * 页面开始
   * 
   * @param ctx
   * @param pageName 页面id
   */
  public static void startPage(Context ctx, String pageName) {
    if (!StatAgent.initialized) {
      StatAgent.init(ctx);
    }
    // This replaces any page still open, and that page's start time is lost unless endPageTrack
    // ran first.
    pageStartTime = System.currentTimeMillis();
    StatAgent.pageName = pageName;
    StatUtil.logDebug("Page", "Start:" + pageName + "," + pageStartTime);
  }

  /**
   * 页面事件结束
   * 
   * @param ctx Context
   * @param pageId 页面id
   */
  public static void onPageEnd(final Context ctx, final String pageId) {
    endPageTrack(ctx, pageId, null, null, AbTag.A);
  }

  /**
   * 参数里带有label
   * 
   * @param ctx
   * @param pageId
   * @param label
   */
  public static void onPageEndWithLabel(final Context ctx, final String pageId,
      final String label) {
    endPageTrack(ctx, pageId, label, null, AbTag.A);
  }

  /**
   * 页面统计
   * 
   * @param ctx
   * @param pageId 页面id
   */
  public static void endPageTrack(final Context ctx, final String pageId,
      final String label, final String type, final AbTag abTag) {
    long end = System.currentTimeMillis();
    String oldPageId = pageName;
    long start = pageStartTime;
    StatUtil.logDebug("Page", "End:" + pageId + "," + end + ",startId=" + oldPageId);
    // When the ending page differs from the started one (ignoring case), the started page is also
    // reported with the same start and end. For example, startPage(A) then endPageTrack(B) sends
    // both A and B. pageId must be non-null, since equalsIgnoreCase is called on it.
    if (!pageId.equalsIgnoreCase(oldPageId)) {
      sendPageRecord(ctx.getApplicationContext(), oldPageId, start, end, label, type, abTag);
    }

    sendPageRecord(ctx.getApplicationContext(), pageId, start, end, label, type, abTag);
  }

  private static void sendPageRecord(final Context ctx, final String pageId, final long start,
      final long end, final String label, final String type, final AbTag abTag) {
    PageEndTask pageEndTask = new PageEndTask(ctx, end, start, pageId, label, type,
        abTag);
    executor.execute(pageEndTask);
  }

  /**
   * 上报会话数据
   * 
   * @param cxt
   * @param result
   */
  private static void reportSession(final Context cxt,
      final Boolean result) {
    // Builds the session payload from the stored extras. A result of true caches it as type 3, and
    // false as type 0.
    JSONObject so = StatExtras.build(cxt, StatUtil.getStoreName(cxt), false);
    StatUtil.logDebug(LOG_TAG, so.toString());

    EventCache.cacheTyped(cxt, so, (result.booleanValue() ? 3 : 0), UploadLevel.L5);

    if (StatUtil.canSend(cxt)) {
      StatUtil.sendCachedData(cxt, result.booleanValue());
    } else {
      StatUtil.logDebug("clientData", so.toString());
      // Marks that a cached session is waiting for upload.
      StatAgent.reportPending = true;
    }
  }


  public static void enableReport(Context cxt) {
    init(cxt);
    StatUtil.setReportEnabled(cxt,true);
  }


  public static void setChannel(Context  context,String channel){
    // Kept in memory for getChannel and also saved to the store under the extra key ch.
    StatAgent.channel = channel;
    StatExtras.save(context, StatUtil.getStoreName(context), "ch", channel);
  }


  public static String getChannel(Context  context){
    // Returns only the in-memory value, which is null until setChannel has run in this process.
    return channel;
  }


  public static String getSessionId(Context  context){
    return StatUtil.getSessionId(context);
  }

  public static void setAutoTrackEnabled(Context context,boolean enabled){
    init(context);
    StatAgent.autoTrackEnabled = enabled;
  }

  @SuppressLint("InlinedApi")
  public static void setReportType(Context aCxt, int policy) {
    init(aCxt);
    Context cxt = aCxt.getApplicationContext();
    StatUtil.logDebug("reportType",policy+"");
    // Only policies 0 and 1 are accepted, and other values are ignored. A switch from 0 to 1
    // flushes the cache now, and a switch from 1 to 0 resets the report timer. The old policy is
    // read before the new one is stored.
    if (policy == 0 || policy == 1) {
      if (policy == 1 && StatUtil.getReportPolicy(cxt) == 0) {
        StatUtil.sendCachedData(cxt, false);
      } else if (policy == 0 && StatUtil.getReportPolicy(cxt) == 1) {
        StatUtil.resetReportTimer(cxt);
      }
      // Stored as a Long under local_report_policy.
      ReportPolicy.put(cxt, "local_report_policy", Long.valueOf((long) policy));
    }
  }

  private static boolean debugMode = false;

  /**
   * 设置是否开启日志打印
   * @param enabled
   */

  public static void setDebugMode(boolean enabled){
    debugMode = enabled;
  }

  public static boolean isDebugMode(){
    return  debugMode;
  }




  /************************************** 自定义信息接口 ***************************/
  /**
   * 发送自定义信息
   * 
   * @param cxt
   * @param customInfo
   */
  public static void sendCustomInfo(final Context cxt, final String customInfo) {
    Context context = cxt.getApplicationContext();
    CustomInfoTask customInfoTask = new CustomInfoTask(context, customInfo);
    executor.execute(customInfoTask);
  }

  /**
   * 对请求数据带回执
   * 
   * @param cxt
   * @param data
   * @param callback
   */
  public static void sendWithCallback(Context cxt, String data, EventCallback callback) {
    // A null context is logged and the call returns without queueing anything.
    if (cxt == null) {
      StatUtil.logError(LOG_TAG, "参数context为空值，请传入非空值");
      return;
    }
    Context context = cxt.getApplicationContext();
    CallbackTask callbackTask = new CallbackTask(context, data, callback);
    executor.execute(callbackTask);
  }

  /**
   * 标签统计
   * 
   * @param cxt
   * @param customTag
   */
  public static void sendTag(Context cxt, String customTag) {
    Context context = cxt.getApplicationContext();
    TagTask tagTask = new TagTask(context, customTag);
    executor.execute(tagTask);
  }

  /**
   * Synchronized, so concurrent first calls set up the store once. StatStore.init runs on the
   * caller's thread, and the rest runs later in InitTask.
   */
  public static synchronized void init(final Context cxt) {
    if (!initialized) {
      try {
        Context context = cxt.getApplicationContext();
        StatStore.init(context);
        InitTask initTask = new InitTask(context);
        executor.execute(initTask);

      } catch (Exception e) {
        // On failure, the stack trace is reported as a dcsdk event when flag bit 2 is set, and is
        // always logged.
        if (StatUtil.hasFlag(StatStore.getFlags(cxt), 2)) {
          String message = StatUtil.getStackTraceString(e);
          StatAgent.trackEventLabel(cxt, message, "dcsdk");
        }
        StatUtil.logException(StatAgent.LOG_TAG, "", e);
      }
      initialized = true;
    }
  }



  /*************************************** 事件上报接口 **************************/
  // 按类型触发的事件
  public static void trackEventType(Context ctx, String messageId, long type) {
    trackTypedEvent(ctx, messageId, type, null);
  }

  public static void trackTypedEvent(Context ctx, String messageId, long type, String label) {
    try {
      Context context = ctx.getApplicationContext();
      // The map holds the id, the type as a string and the label, which may be null; the current
      // time goes to the task with it.
      HashMap<String, String> eventParams = new HashMap<String, String>();
      eventParams.put("id", messageId);
      eventParams.put("type", String.valueOf(type));
      eventParams.put("label", label);
      long timestamp = System.currentTimeMillis();
      EventReportTask eventReportTask = new EventReportTask(context,
          eventParams, timestamp, type);
      executor.execute(eventReportTask);
    } catch (Exception e) {
      if (isDebugMode()) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 按事件触发的事件
   * 
   * @param ctx
   * @param eventId
   */
  public static void onEvent(Context ctx, String eventId) {
    dispatchEvent(ctx, eventId, null, null, 1, UploadLevel.L5, TrackType.A, null,
        null);
  }

  public static void trackEventCount(Context ctx, String eventId, int ct) {
    dispatchEvent(ctx, eventId, null, null, ct, UploadLevel.L5, TrackType.A, null,
        null);
  }

  public static void trackEventLabelCount(Context ctx, String eventId, String label, int ct) {
    dispatchEvent(ctx, eventId, label, null, ct, UploadLevel.L5, TrackType.A, null,
        null);
  }

  public static void trackEventLabelLevel(Context ctx, String eventId, String label, int ct,
      UploadLevel uploadLevel, TrackType trackType) {
    dispatchEvent(ctx, eventId, label, null, ct, uploadLevel, trackType, null, null);
  }

  public static void trackEventMap(Context ctx, String eventId, HashMap params) {
    dispatchEvent(ctx, eventId, null, params, 1, UploadLevel.L5, TrackType.A, null,
        null);
  }

  public static void trackEventMapCount(Context ctx, String eventId, HashMap params, int ct) {
    dispatchEvent(ctx, eventId, null, params, ct, UploadLevel.L5, TrackType.A, null,
        null);
  }

  public static void trackEventMapLevel(Context ctx, String eventId, HashMap params, int ct,
      UploadLevel uploadLevel, TrackType trackType) {
    dispatchEvent(ctx, eventId, null, params, ct, uploadLevel, trackType, null, null);
  }

  public static void trackEventMapFull(Context ctx, String eventId, HashMap params, int ct,
      UploadLevel uploadLevel, TrackType trackType, String subeventId, AbTag abTag) {
    dispatchEvent(ctx, eventId, null, params, ct, uploadLevel, trackType, subeventId, abTag);
  }

  public static void trackEventTimes(Context ctx, String eventId, int times) {
    dispatchEvent(ctx, eventId, null, null, times, UploadLevel.L5, TrackType.A, null,
        null);
  }

  public static void trackEventLabelTimes(Context ctx, String eventId, String label, int times) {
    dispatchEvent(ctx, eventId, label, null, times, UploadLevel.L5, TrackType.A, null,
        null);
  }

  public static void trackEventTagged(Context ctx, String eventId, String label, int times,
      TrackType trackType, String subeventId, AbTag abTag) {
    dispatchEvent(ctx, eventId, label, null, times, UploadLevel.L5, trackType, subeventId, abTag);
  }

  /**
   * onEvent and the trackEvent overloads above end here. Arguments they don't take become a null
   * label or params, UploadLevel.L5, TrackType.A and no subevent or tag, with count 1 where none
   * is given.
   */
  private static void dispatchEvent(Context ctx, String eventId, String label,
      HashMap eventParams, int count, UploadLevel uploadLevel, TrackType trackType, String subeventId,
      AbTag abTag) {
    StatDispatcher.dispatch(ctx, eventId, label, eventParams, count, uploadLevel, trackType, subeventId, abTag);
  }

  public static void onPause(Context cxt) {
    // Without a prior onResume the start is still 0, so nothing is recorded; a warning is logged
    // only in debug mode.
    if (sessionStartTime <= 0) {
      if (isDebugMode()) {
        Log.w(LOG_TAG, "start is 0");
      }
    } else {
      // Reads the values set by onResume. sessionStartTime is not cleared here, so a second
      // onPause without a resume reuses the same start.
      String id = resumedPageName;
      long start = sessionStartTime;
      long endTime = System.currentTimeMillis();
      Context context = cxt.getApplicationContext();
      SessionTimeTask sessionTimeTask = new SessionTimeTask(context, endTime, id, start);
      executor.execute(sessionTimeTask);
    }
  }

  /********************************** type 的接口 *********************/
  public static void trackDownload(Context ctx, String sessionid, long downloadType,
      String filemark, String pos, String at, String rid, String label,
      UploadLevel uploadLevel,
      TrackType trackType) {
    // The download fields go into a map under short keys and are sent as event __DC_DOWN__ with
    // count 1.
    HashMap<String, String> features = new HashMap<String, String>();
    features.put("si", sessionid);
    features.put("type", String.valueOf(downloadType));
    features.put("fm", filemark);
    features.put("pos", pos);
    features.put("at", at);
    features.put("rid", rid);
    features.put("label", label);
    trackEventMapLevel(ctx, "__DC_DOWN__", features, 1, uploadLevel, trackType);
  }

  /*************************************** 存活信息 *****************************/
  /**
   * 判断今天是否要上报存活信息
   *
   * @param ctx
   * @return
   */
  static boolean isSurvivalDayDue(final Context ctx) {
    return SurvivalPrefs.isDateDue(ctx, SurvivalKey.SurvivalSendDate.name());
  }

  /**
   * 判断最新存活上传的时间点
   *
   * @param ctx
   * @return
   */
  static boolean isSurvivalTimeDue(final Context ctx) {
    return SurvivalPrefs.isTimeDue(ctx, SurvivalKey.SurvivalSendTime.name(),
        StatStore.getSurvivalInterval(ctx));
  }

  private static boolean survivalRegistered = false;

  /**
   * 注册存活上报监听器
   *
   * @param context
   */
  public static void registerSurvival(Context context) {
    Context ctx = context.getApplicationContext();
    StatUtil.logDebug("survivalFeedback", "registed=" + survivalRegistered);
    // The flag makes the survival listener register only once per process.
    if (!survivalRegistered) {
      SurvivalListener listener = new SurvivalListener(ctx);
      ListenerRegistry.register(ctx, listener);
      survivalRegistered = true;
    }
  }
}
