/*
 * Reads and writes the download_info table through one shared DownLoadInfoDBHelper, turning each
 * row into a Video and tracking each task's state as one of the strings WAIT, DOWNLOADING or
 * PAUSE. Bulk state changes first load every row with getAllDownLoadTask, then update matching
 * rows one by one through updataDownLoadInfo, keyed by course_id. The writing methods are
 * synchronized on the single instance, so they run one at a time; the query methods are not
 * synchronized. No query uses ORDER BY, so single-row lookups return whichever matching row SQLite
 * yields first.
 */
package com.zenbemex.sakura.ui.course.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;

public class DownLoadInfoDao {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static DownLoadInfoDao dao;

    private final DownLoadInfoDBHelper helper;
    /**
     * Must stay equal to DownLoadInfoDBHelper.table and to the name in its create statement, since
     * every query here builds its SQL from this string.
     */
    private final String table = "download_info";

    private DownLoadInfoDao(Context context) {
        helper = new DownLoadInfoDBHelper(context);
    }

    /**
     * Only the first caller's context builds the helper; the context passed on later calls is
     * ignored.
     */
    public static synchronized DownLoadInfoDao getInstance(Context context) {
        if (dao == null) {
            dao = new DownLoadInfoDao(context);
        }
        return dao;
    }

    /**
     * 暂停所有任务
     */
    public synchronized void allTaskPause() {
        // Works on a snapshot, so rows added after this read are not paused by this call.
        ArrayList<Video> list = getAllDownLoadTask();
        for (int i = 0; i < list.size(); i++) {
            // Example: rows in WAIT, DOWNLOADING and PAUSE become PAUSE, PAUSE and PAUSE; a row in
            // any other state is left alone.
            if ("WAIT".equals(list.get(i).getState()) ||
                    "DOWNLOADING".equals(list.get(i).getState())) {
                ContentValues values = new ContentValues();
                values.put("state", "PAUSE");
                // The update matches on course_id, so every row sharing that id changes, not only
                // this one.
                updataDownLoadInfo(values, "course_id=?", new String[]{list.get(i).getVideoId()});
            }
        }

    }


    /**
     * 开始所有任务
     */
    public synchronized void allTaskStart() {
        ArrayList<Video> list = getAllDownLoadTask();
        for (int i = 0; i < list.size(); i++) {
            // Paused rows go back to WAIT rather than straight to DOWNLOADING, so they rejoin the
            // queue; rows already waiting or downloading are untouched.
            if ("PAUSE".equals(list.get(i).getState())) {
                ContentValues values = new ContentValues();
                values.put("state", "WAIT");
                updataDownLoadInfo(values, "course_id=?", new String[]{list.get(i).getVideoId()});
            }
        }

    }

    /**
     * 清除数据库中所有的下载信息
     */
    public synchronized void deleteAllDownLoadInfo() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // A null where clause removes every row, but the table itself stays.
        db.delete(table, null, null);
    }

    //删除下载信息
    public synchronized void deleteDownLoadInfo(String whereclause, String[] whereargs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // A null clause with null args deletes every row, the same as deleteAllDownLoadInfo.
        db.delete(table, whereclause, whereargs);
    }

    /**
     * 查询所有的下载任务
     */
    public ArrayList<Video> getAllDownLoadTask() {
        SQLiteDatabase database = helper.getReadableDatabase();
        // getColumnIndex looks each column up by name, so this read does not depend on the column
        // order in the table.
        Cursor cursor = database.rawQuery("select * from " + table, null);
        ArrayList<Video> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            String courseDir = cursor.getString(cursor.getColumnIndex("course_dir"));
            String courseId = cursor.getString(cursor.getColumnIndex("course_id"));
            String videoName = cursor.getString(cursor.getColumnIndex("course"));
            String videoURL = cursor.getString(cursor.getColumnIndex("course_url"));
            String progress = cursor.getString(cursor.getColumnIndex("progress"));
            String state = cursor.getString(cursor.getColumnIndex("state"));
            String total = cursor.getString(cursor.getColumnIndex("total"));
            int priority = cursor.getInt(cursor.getColumnIndex("priority"));
            // The Video constructor takes id, name, URL, progress, state, total, then directory
            // and priority, which differs from the column order; keep this order when adding
            // fields.
            list.add(new Video(courseId, videoName, videoURL, progress, state, total, courseDir, priority));
        }
        cursor.close();
        return list;

    }

    /**
     * 查询某一课程目录下的下载任务
     */
    public ArrayList<Video> getCourseTaskList(String courseDir) throws SQLiteException {
        SQLiteDatabase database = helper.getReadableDatabase();
        // The directory is bound as a ? argument rather than spliced into the SQL text, and no
        // matching row gives an empty list.
        Cursor cursor = database.rawQuery("select * from " + table+" where course_dir=?",new String[]{
                courseDir
        });
        ArrayList<Video> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            String dir=cursor.getString(cursor.getColumnIndex("course_dir"));
            String courseId = cursor.getString(cursor.getColumnIndex("course_id"));
            String videoName = cursor.getString(cursor.getColumnIndex("course"));
            String videoURL = cursor.getString(cursor.getColumnIndex("course_url"));
            String progress = cursor.getString(cursor.getColumnIndex("progress"));
            String state = cursor.getString(cursor.getColumnIndex("state"));
            String total = cursor.getString(cursor.getColumnIndex("total"));
            int priority=cursor.getInt(cursor.getColumnIndex("priority"));
            list.add(new Video(courseId, videoName, videoURL, progress, state, total,dir,priority));
        }
        cursor.close();
        return list;
    }

    public Video getOneLoadingTask() {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from " + table + " where state=?", new String[]{"DOWNLOADING"});
        // moveToFirst is false on an empty result, which leads to the null return, so callers must
        // handle null.
        if (cursor.moveToFirst()) {
            String courseDir = cursor.getString(cursor.getColumnIndex("course_dir"));
            String courseId = cursor.getString(cursor.getColumnIndex("course_id"));
            String videoName = cursor.getString(cursor.getColumnIndex("course"));
            String videoURL = cursor.getString(cursor.getColumnIndex("course_url"));
            String progress = cursor.getString(cursor.getColumnIndex("progress"));
            String state = cursor.getString(cursor.getColumnIndex("state"));
            String total = cursor.getString(cursor.getColumnIndex("total"));
            int priority = cursor.getInt(cursor.getColumnIndex("priority"));

            Video video = new Video(courseId, videoName, videoURL, progress, state, total, courseDir, priority);
            // The cursor is closed before the early return as well as on the null path.
            cursor.close();
            return video;
        }
        cursor.close();
        return null;
    }

    public Video getOneTask() {
        SQLiteDatabase database = helper.getReadableDatabase();
        // Takes any row, whatever its state; the result is null only when the table is empty.
        Cursor cursor = database.rawQuery("select * from " + table, null);

        if (cursor.moveToFirst()) {
            String courseDir = cursor.getString(cursor.getColumnIndex("course_dir"));
            String courseId = cursor.getString(cursor.getColumnIndex("course_id"));
            String videoName = cursor.getString(cursor.getColumnIndex("course"));
            String videoURL = cursor.getString(cursor.getColumnIndex("course_url"));
            String progress = cursor.getString(cursor.getColumnIndex("progress"));
            String state = cursor.getString(cursor.getColumnIndex("state"));
            String total = cursor.getString(cursor.getColumnIndex("total"));
            int priority = cursor.getInt(cursor.getColumnIndex("priority"));

            Video video = new Video(courseId, videoName, videoURL, progress, state, total, courseDir, priority);
            cursor.close();
            return video;
        }
        cursor.close();
        return null;
    }

    public int getPauseTaskCount() {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from " + table + " where state=?", new String[]{
                "PAUSE"
        });
        // The cursor's row count is the number of PAUSE rows, so none of their columns are read.
        int count=cursor.getCount();
        cursor.close();
        return count;
    }

    public int getPriority(String courseId) {
        SQLiteDatabase database = helper.getReadableDatabase();

        Cursor cursor = database.rawQuery("select * from " + table , null);
        LogUtils.d("count:"+ cursor.getCount());
        while (cursor.moveToNext()){
            LogUtils.d("getPriority:" + cursor.getInt(cursor.getColumnIndex("priority")));
        }
        cursor.close();

        return 0;
    }

    public int getTaskCount() {
        SQLiteDatabase database = helper.getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from " + table, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int getWaitAndLoadingTaskCount() {
        SQLiteDatabase database = helper.getReadableDatabase();
        // Example: two WAIT rows, one DOWNLOADING row and three PAUSE rows give 3.
        Cursor cursor = database.rawQuery("select * from " + table + " where state=? or state=?", new String[]{
                "DOWNLOADING", "WAIT"
        });
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public Video getWaitDownloadTask() {
        SQLiteDatabase database = helper.getReadableDatabase();
        // A DOWNLOADING row can come back as well as a WAIT one, so callers wanting only unstarted
        // tasks must check getState.
        Cursor cursor = database.rawQuery("select * from " + table + " where state=? or state=?", new String[]{
                "WAIT", "DOWNLOADING"
        });
        if (cursor.moveToFirst()) {
            String courseDir = cursor.getString(cursor.getColumnIndex("course_dir"));
            String courseId = cursor.getString(cursor.getColumnIndex("course_id"));
            String videoName = cursor.getString(cursor.getColumnIndex("course"));
            String videoURL = cursor.getString(cursor.getColumnIndex("course_url"));
            String progress = cursor.getString(cursor.getColumnIndex("progress"));
            String state = cursor.getString(cursor.getColumnIndex("state"));
            String total = cursor.getString(cursor.getColumnIndex("total"));
            int priority = cursor.getInt(cursor.getColumnIndex("priority"));

            Video video = new Video(courseId, videoName, videoURL, progress, state, total, courseDir, priority);
            cursor.close();
            return video;
        }
        cursor.close();
        return null;
    }

    /**
     * 保存下载信息
     */
    public synchronized void insert(String courseDir, String courseId, String videoName, String videoURL, String state, int priority) {
        SQLiteDatabase database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("course_dir", courseDir);
        values.put("course_id", courseId);
        values.put("course", videoName);
        values.put("course_url", videoURL);
        values.put("state", state);
        // New rows always start with progress and total at "0", whatever state the caller passes.
        values.put("progress", "0");
        values.put("total", "0");
        values.put("priority", priority);
        LogUtils.d("入库:"+priority+",course:"+videoName);
        // SQLiteDatabase.insert gives -1 when the insert fails; the row id is only logged, not
        // returned. Nothing here stops a second row with the same course_id; requeryTaskIsExist is
        // the check for that.
        long rowId=database.insert(table, null, values);
        LogUtils.d("写入结果:"+rowId+";path:"+database.getPath());
    }

    //重新查询下载的任务
    public ArrayList<Video> requeryDownLoadList() {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from " + table, null);
        ArrayList<Video> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            // A row whose read throws IllegalStateException is printed and skipped, so the list
            // may be shorter than the table.
            try {
                String videoId = cursor.getString(cursor.getColumnIndex("course_id"));
                String videoName = cursor.getString(cursor.getColumnIndex("course"));
                String videoURL = cursor.getString(cursor.getColumnIndex("course_url"));
                String progress = cursor.getString(cursor.getColumnIndex("progress"));
                String state = cursor.getString(cursor.getColumnIndex("state"));
                String total = cursor.getString(cursor.getColumnIndex("total"));
                String dir = cursor.getString(cursor.getColumnIndex("course_dir"));
                int priority = cursor.getInt(cursor.getColumnIndex("priority"));
                list.add(new Video(videoId, videoName, videoURL, progress, state, total, dir, priority));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return list;
    }

    public boolean requeryExistTask() {
        SQLiteDatabase sdb = helper.getReadableDatabase();
        Cursor cursor = sdb.rawQuery("select * from " + table, null);
        // True when the table holds at least one row, in any state.
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    //查询等待下载的任务，目的是判断有没有下载任务
    public boolean requeryHaveTask() {
        SQLiteDatabase sdb = helper.getReadableDatabase();
        // Only WAIT rows count, so a table holding just DOWNLOADING or PAUSE rows gives false.
        Cursor cursor = sdb.rawQuery("select * from " + table + " where state=?", new String[]{"WAIT"});
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    //查询暂停的下载任务
    public ArrayList<Video> requeryPauseList() {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = database.rawQuery("select * from " + table + " where state=?", new String[]{
                "PAUSE"
        });
        ArrayList<Video> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            try {
                String videoId = cursor.getString(cursor.getColumnIndex("course_id"));
                String videoName = cursor.getString(cursor.getColumnIndex("course"));
                String videoURL = cursor.getString(cursor.getColumnIndex("course_url"));
                String progress = cursor.getString(cursor.getColumnIndex("progress"));
                String state = cursor.getString(cursor.getColumnIndex("state"));
                String total = cursor.getString(cursor.getColumnIndex("total"));
                String courseDir = cursor.getString(cursor.getColumnIndex("course_dir"));
                int priority = cursor.getInt(cursor.getColumnIndex("priority"));

                list.add(new Video(videoId, videoName, videoURL, progress, state, total, courseDir, priority));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 判断某一个课程是否下载过，在下载列表中是否存在
     */
    public boolean requeryTaskIsExist(String courseId) {
        SQLiteDatabase database = null;
        try {
            database = helper.getReadableDatabase();
            Cursor cursor = database.
                    rawQuery("select * from " + table + " where course_id=?", new String[]{courseId});
            // The loop body returns on the first row, so this is a single check for at least one
            // match.
            while (cursor.moveToNext()) {
                cursor.close();
                return true;
            }
            cursor.close();
            return false;
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更新数据库中下载信息
     */
    public synchronized void updataDownLoadInfo(ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Values, clause and args go straight to SQLiteDatabase.update; a null clause updates
        // every row.
        db.update(table, values, whereClause, whereArgs);
    }
}
