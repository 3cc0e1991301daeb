package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local cache (SQLite): every record is kept here until a send of it succeeds.
 */
public class EventCache {

    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    public static synchronized void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        if (helper != null && helperContext == app) {
            return;
        }
        helperContext = app;
        helper = new SQLiteOpenHelper(app, "qh_stat_cache.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE cache (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT,"
                        + " type INTEGER, level TEXT, session TEXT, ekey TEXT, data TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized boolean isInitialized() {
        return helper != null;
    }

    private static SQLiteDatabase db(Context ctx) {
        init(ctx);
        return helper.getWritableDatabase();
    }

    /**
     * Caches an event of the session. With merge, an event of the same id and label already
     * cached in the session gets its count raised instead of a new row.
     */
    public static void store(Context ctx, String session, JSONObject o, boolean merge) {
        storeEvent(ctx, session, o, merge, UploadLevel.L5);
    }

    private static synchronized void storeEvent(Context ctx, String session, JSONObject o,
            boolean merge, UploadLevel level) {
        String ekey = o.optString("id") + "\u0001" + o.optString("label");
        if (merge) {
            Cursor c = db(ctx).query("cache", new String[] {"_id", "data"},
                    "kind = ? AND type = 0 AND ekey = ? AND session = ?",
                    new String[] {"event", ekey, String.valueOf(session)}, null, null, null, "1");
            try {
                if (c.moveToFirst()) {
                    JSONObject old = new JSONObject(c.getString(1));
                    old.put("ct", old.optInt("ct", 1) + o.optInt("ct", 1));
                    ContentValues cv = new ContentValues();
                    cv.put("data", old.toString());
                    db(ctx).update("cache", cv, "_id = ?", new String[] {String.valueOf(c.getLong(0))});
                    return;
                }
            } catch (JSONException e) {
                StatUtil.logException(StatAgent.LOG_TAG, "", e);
            } finally {
                c.close();
            }
        }
        insert(ctx, "event", 0, level, session, ekey, o);
    }

    public static void cache(Context ctx, JSONObject o, boolean merge, UploadLevel level) {
        storeEvent(ctx, SessionRecorder.getSession(ctx), o, merge, level);
    }

    /** Caches a session record of the given type. */
    public static void cacheTyped(Context ctx, JSONObject o, int type, UploadLevel level) {
        cacheKind(ctx, "session", o, type, level);
    }

    public static synchronized void cacheKind(Context ctx, String kind, JSONObject o, long type,
            UploadLevel level) {
        insert(ctx, kind, type, level, SessionRecorder.getSession(ctx), null, o);
    }

    private static void insert(Context ctx, String kind, long type, UploadLevel level,
            String session, String ekey, JSONObject o) {
        ContentValues cv = new ContentValues();
        cv.put("kind", kind);
        cv.put("type", type);
        // the level StatConfig.setDataUploadLevel set for the kind ("event" is Event), else the given one
        String kindLevel = StatPrefs.get(ctx, "DataUploadLevel" + Character.toUpperCase(kind.charAt(0))
                + kind.substring(1), null);
        cv.put("level", kindLevel != null ? kindLevel : level == null ? UploadLevel.L5.name() : level.name());
        cv.put("session", session);
        cv.put("ekey", ekey);
        cv.put("data", o.toString());
        cv.put("time", System.currentTimeMillis());
        db(ctx).insert("cache", null, cv);
    }

    /**
     * The oldest cached records of the levels that may be sent now (StatUtil.isLevelDue), at most
     * limit, grouped by key, type and level in cache order.
     */
    static synchronized List<ReportQueue> load(Context ctx, int limit) {
        LinkedHashMap<String, ReportQueue> groups = new LinkedHashMap<String, ReportQueue>();
        List<String> due = new ArrayList<String>();
        for (UploadLevel l : UploadLevel.values()) {
            if (StatUtil.isLevelDue(ctx, l.name())) {
                due.add(l.name());
            }
        }
        Cursor c = db(ctx).query("cache", new String[] {"_id", "kind", "type", "data", "level"},
                "level IN (" + TextUtils.join(",", Collections.nCopies(due.size(), "?")) + ")",
                due.toArray(new String[0]), null, null, "_id", String.valueOf(limit));
        try {
            while (c.moveToNext()) {
                String g = c.getString(1) + "/" + c.getLong(2) + "/" + c.getString(4);
                ReportQueue q = groups.get(g);
                if (q == null) {
                    q = new ReportQueue(c.getString(1), c.getLong(2));
                    q.level = c.getString(4);
                    groups.put(g, q);
                }
                try {
                    q.add(c.getLong(0), new JSONObject(c.getString(3)));
                } catch (JSONException e) {
                    delete(ctx, java.util.Collections.singletonList(c.getLong(0)));
                }
            }
        } finally {
            c.close();
        }
        return new ArrayList<ReportQueue>(groups.values());
    }

    static synchronized void delete(Context ctx, List<Long> ids) {
        SQLiteDatabase db = db(ctx);
        for (Long id : ids) {
            db.delete("cache", "_id = ?", new String[] {String.valueOf(id)});
        }
    }

    static synchronized int count(Context ctx) {
        Cursor c = db(ctx).rawQuery("SELECT COUNT(*) FROM cache", null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    static synchronized void purge(Context ctx, long before) {
        db(ctx).delete("cache", "time < ?", new String[] {String.valueOf(before)});
    }
}
