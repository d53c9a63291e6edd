/*
 * Caches the main page's category titles in SQLite, one row per category id, storing each
 * TitleBeanExt as fastjson JSON. insert uses the two-argument objectToContentValues through
 * BaseDao's insertList. queryAll reads back all rows and sorts them in memory by their sort field.
 * The data methods are synchronized on the instance from getInstance.
 */
package com.alvozo.client.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alvozo.client.net.http.bean.TitleBeanExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainPagerTitlesDbDao extends BaseDao {
    public static final String TABLE_NAME = "tb_mainpager_titles";
    public static final String TABLE_SCHEMA = "(id integer primary key, data text not null)";

    private static MainPagerTitlesDbDao sMainPagerTitlesDbDao;

    private MainPagerTitlesDbDao() {
    }

    public static MainPagerTitlesDbDao getInstance() {
        if (sMainPagerTitlesDbDao == null) {
            sMainPagerTitlesDbDao = new MainPagerTitlesDbDao();
        }
        return sMainPagerTitlesDbDao;
    }

    public void create(SQLiteDatabase db) {
        createTable(db, TABLE_NAME, TABLE_SCHEMA);
    }

    @Override
    protected void objectToContentValues(Object object, ContentValues values) {
        TitleBeanExt bean = (TitleBeanExt) object;
        // The row key is the title's category id, so two titles with the same category id cannot
        // both be stored.
        values.put("id", bean.getCate_id());
        values.put("data", JSON.toJSONString(object));
    }

    @Override
    protected void objectToContentValues(Object object, ContentValues values, String type) {
        // Titles are stored without a category argument, so this overload is never valid here and
        // throws.
        throw new RuntimeException("Called WRONG function in db!");
    }

    synchronized public int insert(List<TitleBeanExt> datas) {
        return insertList(TABLE_NAME, datas);
    }

    synchronized public List<TitleBeanExt> queryAll() {
        // The query has no ORDER BY, so the rows come back in no set order until the sort below.
        ArrayList<TitleBeanExt> result = queryList(TABLE_NAME, null, null, null, null, TitleBeanExt.class);
        Collections.sort(result, new Comparator<TitleBeanExt>() {
            @Override
            public int compare(TitleBeanExt lhs, TitleBeanExt rhs) {
                // Sorts ascending by sort value, so values 3, 1, 2 end up as 1, 2, 3.
                // Collections.sort is stable, so titles with equal values keep their relative
                // order.
                return lhs.getSort() - rhs.getSort();
            }
        });
        return result;
    }

    synchronized public void deleteAll() {
        deleteAll(TABLE_NAME);
    }
}
