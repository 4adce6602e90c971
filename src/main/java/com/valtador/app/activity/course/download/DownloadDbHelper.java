/*
 * Keeps course video download records in one SQLite table through a single shared helper instance,
 * one row per pair of vid and bitrate. saveDownloadInfo inserts or overwrites a whole record, and
 * updateProgress changes only percent and total. delete and matchStatus address a row by the same
 * key pair, and getAll reads every record back in rowid order.
 */
package com.valtador.app.activity.course.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;

/**
 * 课程视频下载记录(PolyvDownloadInfo), 以 vid + bitrate 区分
 */
public class DownloadDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "downloadlist";
    /**
     * Column order that getAll reads by index: 0 vid, 1 title, 2 duration, 3 filesize, 4 bitrate,
     * 5 percent, 6 total, 7 status, then courseId through currentPrice at 8 to 14; changing this
     * order means changing those indices.
     */
    private static final String[] COLUMNS = {"vid", "title", "duration", "filesize", "bitrate", "percent", "total",
            "status", "courseId", "mobileLogo", "courseName", "courseViewcount", "level", "tnum", "currentPrice"};
    private static DownloadDbHelper instance;

    private DownloadDbHelper(Context context) {
        super(context, "downloadlist.db", null, 1);
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one helper; it keeps the
     * application context rather than the caller's.
     */
    public static synchronized DownloadDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key makes each pair of vid and bitrate unique, which the
        // replace-on-conflict in saveDownloadInfo relies on.
        db.execSQL("create table " + TABLE + " (vid text, title text, duration text, filesize integer, bitrate integer,"
                + " percent integer default 0, total integer default 0, status text, courseId text, mobileLogo text,"
                + " courseName text, courseViewcount text, level text, tnum text, currentPrice text,"
                + " primary key (vid, bitrate))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 保存(已存在则覆盖) */
    public void saveDownloadInfo(PolyvDownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("vid", info.getVid());
        values.put("title", info.getTitle());
        values.put("duration", info.getDuration());
        values.put("filesize", info.getFilesize());
        values.put("bitrate", info.getBitrate());
        values.put("percent", info.getPercent());
        values.put("total", info.getTotal());
        values.put("status", info.getStatus());
        values.put("courseId", info.getCourseId());
        values.put("mobileLogo", info.getMobileLogo());
        values.put("courseName", info.getCourseName());
        values.put("courseViewcount", info.getCourseViewcount());
        values.put("level", info.getLevel());
        values.put("tnum", info.getTnum());
        values.put("currentPrice", info.getCurrentPrice());
        // CONFLICT_REPLACE overwrites an existing row with the same vid and bitrate, including its
        // percent and total, with the values taken from info.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(PolyvDownloadInfo info) {
        getWritableDatabase().delete(TABLE, "vid=? and bitrate=?", new String[]{info.getVid(), String.valueOf(info.getBitrate())});
    }

    public void updateProgress(PolyvDownloadInfo info, long percent, long total) {
        ContentValues values = new ContentValues();
        values.put("percent", percent);
        values.put("total", total);
        // Changes no row when no record with this vid and bitrate exists.
        getWritableDatabase().update(TABLE, values, "vid=? and bitrate=?", new String[]{info.getVid(), String.valueOf(info.getBitrate())});
    }

    /** 是否已有该视频(该清晰度)的下载记录; 无视频的章节没有 */
    public boolean matchStatus(String vid, String bitrate) {
        // A null vid returns false without querying.
        if (vid == null) {
            return false;
        }
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"vid"}, "vid=? and bitrate=?",
                new String[]{vid, bitrate}, null, null, null)) {
            // True when at least one row matches; try-with-resources closes the cursor either way.
            return cursor.moveToFirst();
        }
    }

    public LinkedList<PolyvDownloadInfo> getAll() {
        LinkedList<PolyvDownloadInfo> infos = new LinkedList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                // The constructor order differs from the column order: vid, duration, filesize,
                // bitrate, title.
                PolyvDownloadInfo info = new PolyvDownloadInfo(c.getString(0), c.getString(2), c.getLong(3), c.getInt(4), c.getString(1));
                info.setPercent(c.getLong(5));
                info.setTotal(c.getLong(6));
                info.setStatus(c.getString(7));
                info.set(c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14));
                infos.add(info);
            }
        }
        return infos;
    }
}
