/*
 * Static access to HISTORY_TABLE through App's shared helper: paged reads newest first, an upsert
 * keyed on content, and deletion by id or of all rows. Each method catches and prints its
 * exceptions, so a failure shows only as a null list, a false result or no change.
 */
package com.syritor.wifiscanner.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.syritor.wifiscanner.App;
import com.syritor.wifiscanner.model.ContentHistoryItem;
import com.smartad.smtadlibrary.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryDao {

    public static final List<ContentHistoryItem> queryHistory(int begin, int limit) {
        try {
            // Passing -1 for both begin and limit selects every row. Otherwise begin is the offset
            // and limit the row count, so (20, 10) returns rows 21 to 30 by newest time.
            Cursor cursor = App.getDbHelper().getWritableDatabase().rawQuery(begin == -1 && limit == -1 ? "select * from HISTORY_TABLE order by createTime desc" : "select * from HISTORY_TABLE order by createTime desc limit ?,?", begin == -1 && limit == -1 ? null : new String[]{
                    String.valueOf(begin), String.valueOf(limit)
            });
            List<ContentHistoryItem> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                ContentHistoryItem item = new ContentHistoryItem();
                item.setRecordId(cursor.getString(cursor.getColumnIndex("id")));
                item.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
                item.setContent(cursor.getString(cursor.getColumnIndex("content")));

                list.add(item);
            }
            cursor.close();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so callers must handle null as well as an empty list.
        return null;
    }

    /**
     * Looks for a row with identical content; if one exists, only its createTime is refreshed, so
     * a repeated scan moves to the top instead of adding a duplicate. Returns true only for a new
     * insert; an update, empty content or an exception all give false.
     */
    public final static boolean saveHistory(String content) {

        try {
            if (TextUtils.isEmpty(content))
                return false;
            SQLiteDatabase db = App.getDbHelper().getWritableDatabase();
            String recordId = null;
            Cursor cursor = db.rawQuery("select id from HISTORY_TABLE where content=?", new String[]{
                    content
            });
            if (cursor.moveToNext()) {
                recordId = cursor.getString(cursor.getColumnIndex("id"));
            }
            cursor.close();
            ContentValues cv = new ContentValues();
            cv.put("createTime", System.currentTimeMillis());
            if (TextUtils.isEmpty(recordId)) {
                // New rows get a generated id, the current time and the content.
                cv.put("id", AppUtils.generateId());
                cv.put("content", content);
                db.insert("HISTORY_TABLE", null, cv);
                return true;
            } else {
                db.update("HISTORY_TABLE", cv, "id=?", new String[]{
                        recordId
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除
     */
    public final static void deleteHistory(String recordId) {
        try {
            SQLiteDatabase db = App.getDbHelper().getWritableDatabase();
            // A null or empty id deletes every row in the table; otherwise only the matching row
            // is deleted.
            if (TextUtils.isEmpty(recordId)) {
                db.delete("HISTORY_TABLE", null, null);
            } else {
                db.delete("HISTORY_TABLE", "id=?", new String[]{
                        recordId
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
