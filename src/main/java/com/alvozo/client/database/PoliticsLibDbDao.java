/*
 * Caches the entries of the politics library in SQLite, one row per zk_id, each stored as fastjson
 * JSON. insert passes the list to BaseDao's insertList, which uses the two-argument
 * objectToContentValues. queryAll reads all rows and then orders them in memory by their order
 * field. The same zk_id is the key that the personal-info and relative-news tables filter on. The
 * data methods are synchronized on the instance from getInstance.
 */
package com.alvozo.client.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alvozo.client.net.http.bean.PoliticsLibBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoliticsLibDbDao extends BaseDao {

    public static final String TABLE_NAME = "tb_politicslib";
    public static final String TABLE_SCHEMA = "(id integer primary key, data text not null)";

    private static PoliticsLibDbDao sPoliticsLibDbDao;

    private PoliticsLibDbDao() {
    }

    public static PoliticsLibDbDao getInstance() {
        if (sPoliticsLibDbDao == null) {
            sPoliticsLibDbDao = new PoliticsLibDbDao();
        }
        return sPoliticsLibDbDao;
    }

    public void create(SQLiteDatabase db) {
        createTable(db, TABLE_NAME, TABLE_SCHEMA);
    }

    @Override
    protected void objectToContentValues(Object object, ContentValues values, String type) {
        // Library entries have no extra key column, so this overload throws.
        throw new RuntimeException("Called WRONG function in db!");
    }

    @Override
    protected void objectToContentValues(Object object, ContentValues values) {
        PoliticsLibBean bean = (PoliticsLibBean) object;
        // zk_id is the primary key, so each library entry has at most one row.
        values.put("id", bean.getZk_id());
        values.put("data", JSON.toJSONString(object));
    }

    synchronized public int insert(List<PoliticsLibBean> datas) {
        return insertList(TABLE_NAME, datas);
    }

    synchronized public List<PoliticsLibBean> queryAll() {
        // The query itself has no ORDER BY, so the comparator below sets the final order.
        ArrayList<PoliticsLibBean> result = queryList(TABLE_NAME, null, null, null, null, PoliticsLibBean.class);
        Collections.sort(result, new Comparator<PoliticsLibBean>() {
            @Override
            public int compare(PoliticsLibBean lhs, PoliticsLibBean rhs) {
                if (lhs.getZk_myorder() == null && rhs.getZk_myorder() == null) {
                    // Two entries without an order value count as equal, so the stable sort keeps
                    // their relative order.
                    return 0;
                }
                // Entries without an order sort first
                if (lhs.getZk_myorder() == null) {
                    return -1;
                }
                if (rhs.getZk_myorder() == null) {
                    return 1;
                }
                // When both values are present they are ordered by their own compareTo. For
                // example, orders A(null), B(2), C(1) come out as A, C, B.
                return lhs.getZk_myorder().compareTo(rhs.getZk_myorder());
            }
        });
        return result;
    }

    synchronized public void deleteAll() {
        deleteAll(TABLE_NAME);
    }

}
