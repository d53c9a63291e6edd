/*
 * Caches category title beans in a SQLite table keyed by category id, each bean stored whole as a
 * JSON string. The singleton writes rows through the two-argument objectToContentValues and reads
 * every row back, sorting them in memory.
 */
package com.alvozo.client.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alvozo.client.net.http.bean.TitleBeanExt;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoTitlesDbDao extends BaseDao {
    public static final String TABLE_NAME = "tb_video_titles";
    /**
     * The id column holds the bean's category id, so each category has at most one stored title
     * row.
     */
    public static final String TABLE_SCHEMA = "(id integer primary key, "
            + "data text not null)";

    private static VideoTitlesDbDao sVideoTitlesDbDao;
    private VideoTitlesDbDao() {}

    public static VideoTitlesDbDao getInstance() {
        if (sVideoTitlesDbDao == null) {
            sVideoTitlesDbDao = new VideoTitlesDbDao();
        }
        return sVideoTitlesDbDao;
    }

    public void create(SQLiteDatabase db) {
        createTable(db, TABLE_NAME, TABLE_SCHEMA);
    }

    @Override
    protected void objectToContentValues(Object obj, ContentValues cv) {
        // The category id becomes the primary key, and the full bean is serialized into data.
        cv.put("id", ((TitleBeanExt) obj).getCate_id());
        cv.put("data", JSON.toJSONString(obj));
    }

    @Override
    protected void objectToContentValues(Object obj, ContentValues cv, String catId) {
        // Titles are not grouped under a category, so the form that takes one throws instead of
        // writing a row.
        throw new RuntimeException("Called WRONG function in db!");
    }

    public synchronized int insert(List<TitleBeanExt> tl) {
        return insertList(TABLE_NAME, tl);
    }
    public synchronized List<TitleBeanExt> queryAll() {
        // A null selection loads every row, and no order is passed, so the result is sorted by the
        // bean's sort value afterwards.
        List<TitleBeanExt> ret = queryList(TABLE_NAME, null, null, null, null, TitleBeanExt.class);
        Collections.sort(ret, new Comparator<TitleBeanExt>() {

            @Override
            public int compare(TitleBeanExt lhs, TitleBeanExt rhs) {
                // Ascending by sort value: sorts 5 and 2 give 5 - 2 = 3, which is positive, so the
                // title with sort 2 comes first.
                return lhs.getSort()-rhs.getSort();
            }
        });
        return ret;
    }

    public synchronized void deleteAll() {
        deleteAll(TABLE_NAME);
    }
}
