/*
 * Caches the rolling images of the main page in SQLite, one row per image id, storing each bean as
 * fastjson JSON. insert passes a plain list to BaseDao's insertList, which uses the two-argument
 * objectToContentValues, and queryAll returns every row. The data methods are synchronized on the
 * instance from getInstance.
 */
package com.alvozo.client.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alvozo.client.net.http.bean.MainPagerRollingImageBean;

import java.util.List;

public class MainPagerRollingImageDbDao extends BaseDao {
    public static final String TABLE_NAME = "tb_rollingimage";
    /**
     * The image id is the only key, so each id can have only one row.
     */
    public static final String TABLE_SCHEMA = "(id integer primary key, data text not null)";

    private static MainPagerRollingImageDbDao sRollingImageDbDao;

    private MainPagerRollingImageDbDao() {
    }

    public static MainPagerRollingImageDbDao getInstance() {
        if (sRollingImageDbDao == null) {
            sRollingImageDbDao = new MainPagerRollingImageDbDao();
        }
        return sRollingImageDbDao;
    }

    public void create(SQLiteDatabase db) {
        createTable(db, TABLE_NAME, TABLE_SCHEMA);
    }

    @Override
    protected void objectToContentValues(Object object, ContentValues values) {
        MainPagerRollingImageBean bean = (MainPagerRollingImageBean) object;
        values.put("id", bean.getId());
        values.put("data", JSON.toJSONString(object));
    }

    @Override
    protected void objectToContentValues(Object object, ContentValues values, String type) {
        // This table has no category column, so the three-argument overload throws rather than
        // accepting a category it cannot store.
        throw new RuntimeException("Called WRONG function in db!");
    }

    synchronized public int insert(List<MainPagerRollingImageBean> datas) {
        return insertList(TABLE_NAME, datas);
    }

    synchronized public List<MainPagerRollingImageBean> queryAll() {
        // No filter is applied, so every cached image is returned, with the highest id first.
        return queryList(TABLE_NAME, null, null, "id desc", null, MainPagerRollingImageBean.class);
    }

    synchronized public void deleteAll() {
        deleteAll(TABLE_NAME);
    }
}
