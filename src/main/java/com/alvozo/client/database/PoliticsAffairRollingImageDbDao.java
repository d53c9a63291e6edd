/*
 * Caches the rolling images of the politics-affair page in SQLite, one row per article id, each
 * stored as fastjson JSON. insert uses the two-argument objectToContentValues through BaseDao's
 * insertList. queryAll returns every image, newest id first. The data methods are synchronized on
 * the instance from getInstance, while create is not.
 */
package com.alvozo.client.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alvozo.client.net.http.bean.PoliticsAffairRollingImageBean;

import java.util.List;

public class PoliticsAffairRollingImageDbDao extends BaseDao {
    public static final String TABLE_NAME = "tb_politics_affair_rollingimage";
    /**
     * The article id is the sole primary key, so each article id has at most one cached image
     * entry.
     */
    public static final String TABLE_SCHEMA = "(id integer primary key, data text not null)";

    private static PoliticsAffairRollingImageDbDao sRollingImageDbDao;

    private PoliticsAffairRollingImageDbDao() {
    }

    public static PoliticsAffairRollingImageDbDao getInstance() {
        if (sRollingImageDbDao == null) {
            sRollingImageDbDao = new PoliticsAffairRollingImageDbDao();
        }
        return sRollingImageDbDao;
    }

    public void create(SQLiteDatabase db) {
        createTable(db, TABLE_NAME, TABLE_SCHEMA);
    }

    @Override
    protected void objectToContentValues(Object object, ContentValues values) {
        PoliticsAffairRollingImageBean bean = (PoliticsAffairRollingImageBean) object;
        values.put("id", bean.getAr_id());
        values.put("data", JSON.toJSONString(object));
    }

    @Override
    protected void objectToContentValues(Object object, ContentValues values, String type) {
        // Images carry no category, so the category-taking overload throws if it is ever reached.
        throw new RuntimeException("Called WRONG function in db!");
    }

    synchronized public int insert(List<PoliticsAffairRollingImageBean> datas) {
        return insertList(TABLE_NAME, datas);
    }

    synchronized public List<PoliticsAffairRollingImageBean> queryAll() {
        // Ordered by id descending, so ids 3, 7, 5 come back as 7, 5, 3.
        return queryList(TABLE_NAME, null, null, "id desc", null, PoliticsAffairRollingImageBean.class);
    }

    synchronized public void deleteAll() {
        deleteAll(TABLE_NAME);
    }
}
