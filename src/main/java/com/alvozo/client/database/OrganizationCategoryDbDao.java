/*
 * Caches organization categories in SQLite, one row per numeric jgid, storing each bean as
 * fastjson JSON. insert passes the list to BaseDao's insertList, which uses the two-argument
 * objectToContentValues. queryAll returns every stored category without sorting. The data methods
 * are synchronized on the instance from getInstance.
 */
package com.alvozo.client.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alvozo.client.net.http.bean.OrganizationCategoryBean;

import java.util.List;

public class OrganizationCategoryDbDao extends BaseDao {
    public static final String TABLE_NAME = "tb_organization_category";
    public static final String TABLE_SCHEMA = "(id integer primary key, data text not null)";

    private static OrganizationCategoryDbDao sOrganizationCategoryDbDao;

    private OrganizationCategoryDbDao() {
    }

    public static OrganizationCategoryDbDao getInstance() {
        if (sOrganizationCategoryDbDao == null) {
            sOrganizationCategoryDbDao = new OrganizationCategoryDbDao();
        }
        return sOrganizationCategoryDbDao;
    }

    public void create(SQLiteDatabase db) {
        createTable(db, TABLE_NAME, TABLE_SCHEMA);
    }

    @Override
    protected void objectToContentValues(Object object, ContentValues values) {
        OrganizationCategoryBean bean = (OrganizationCategoryBean) object;
        // The jgid goes through Integer.valueOf before it is used as the integer primary key.
        values.put("id", Integer.valueOf(bean.getJgid()));
        values.put("data", JSON.toJSONString(object));
    }

    @Override
    protected void objectToContentValues(Object object, ContentValues values, String type) {
        // The category table has no extra key column, so this overload throws to stop callers from
        // passing one.
        throw new RuntimeException("Called WRONG function in db!");
    }

    synchronized public int insert(List<OrganizationCategoryBean> datas) {
        return insertList(TABLE_NAME, datas);
    }

    synchronized public List<OrganizationCategoryBean> queryAll() {
        // There is no filter and no ORDER BY, so the result order is whatever SQLite returns.
        return queryList(TABLE_NAME, null, null, null, null, OrganizationCategoryBean.class);
    }

    synchronized public void deleteAll() {
        deleteAll(TABLE_NAME);
    }
}
