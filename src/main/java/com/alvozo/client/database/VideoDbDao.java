/*
 * Caches video beans in a SQLite table, one row per pair of video id and category id, with the
 * whole bean stored as a JSON string in the data column. The singleton's synchronized methods pass
 * the table name to the BaseDao helpers. Rows are written only through the three-argument
 * objectToContentValues, which tags each row with the category id it was loaded under.
 */
package com.alvozo.client.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alvozo.client.net.http.bean.VideoBean;

import java.util.List;

public class VideoDbDao extends BaseDao {
    public static final String TABLE_NAME = "tb_video";
    /**
     * The composite key on (id, cate_id) lets the same video be stored once under each category it
     * appears in.
     */
    public static final String TABLE_SCHEMA = "(id integer key, "
            + "cate_id integer, "
            + "data text not null , "
            + "constraint video_id primary key (id, cate_id) )";

    private static VideoDbDao sVideoDbDao;
    private VideoDbDao() {}

    public static VideoDbDao getInstance() {
        if (sVideoDbDao == null) {
            sVideoDbDao = new VideoDbDao();
        }
        return sVideoDbDao;
    }

    public void create(SQLiteDatabase db) {
        createTable(db, TABLE_NAME, TABLE_SCHEMA);
    }

    @Override
    protected void objectToContentValues(Object obj, ContentValues cv, String catId) {
        cv.put("id", ((VideoBean) obj).getAr_id());
        cv.put("data", JSON.toJSONString(obj));
        cv.put("cate_id", catId);
    }

    @Override
    protected void objectToContentValues(Object obj, ContentValues cv) {
        // This table needs a category id for every row, so the form without one throws instead of
        // writing a row.
        throw new RuntimeException("Called WRONG function in db!");
    }
    public synchronized int insert(List<VideoBean> vl, String catid) {
        return insertList(TABLE_NAME, vl, catid);
    }
    /**
     * Returns one category's rows, highest video id first, and passes VideoBean.class so the
     * stored JSON is read back as that type.
     */
    public synchronized List<VideoBean> queryAll(String cate_id) {
        return queryList(TABLE_NAME, "cate_id=?", new String[]{cate_id}, "id desc", null, VideoBean.class);
    }

    /**
     * Removes only the rows of the given category and leaves other categories cached.
     */
    public synchronized void delete(String cate_id) {
        delete(TABLE_NAME, "cate_id=?", new String[]{cate_id});
    }
    public synchronized void deleteAll() {
        deleteAll(TABLE_NAME);
    }
}
