/*
 * Caches organization lists in SQLite, grouped by a category id passed in by the caller. Each
 * OrganizationBean is stored as fastjson JSON under the key (dwid, cate_id). insert uses the
 * three-argument objectToContentValues through BaseDao's insertList. queryAll reads one category
 * in id order and then sorts it by its sort field, highest first. delete clears one category, and
 * all data methods are synchronized on the instance from getInstance.
 */
package com.alvozo.client.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alvozo.client.net.http.bean.OrganizationBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrganizationListDbDao extends BaseDao {
    public static final String TABLE_NAME = "tb_organization_list";
    /**
     * The composite key lets one organization id be cached under more than one category.
     */
    public static final String TABLE_SCHEMA = "(id integer key, cate_id integer, data text not null , constraint video_id primary key (id, cate_id) )";

    private static OrganizationListDbDao sOrganizationListDbDao;

    private OrganizationListDbDao() {
    }

    public static OrganizationListDbDao getInstance() {
        if (sOrganizationListDbDao == null) {
            sOrganizationListDbDao = new OrganizationListDbDao();
        }
        return sOrganizationListDbDao;
    }

    public void create(SQLiteDatabase db) {
        createTable(db, TABLE_NAME, TABLE_SCHEMA);
    }

    @Override
    protected void objectToContentValues(Object object, ContentValues values) {
        // Rows must carry a category, so this overload throws.
        throw new RuntimeException("Called WRONG function in db!");
    }

    @Override
    protected void objectToContentValues(Object object, ContentValues values, String cateId) {
        OrganizationBean bean = (OrganizationBean) object;
        values.put("id", bean.getDwid());
        values.put("data", JSON.toJSONString(object));
        values.put("cate_id", cateId);

    }

    synchronized public int insert(List<OrganizationBean> datas, String cateId) {
        return insertList(TABLE_NAME, datas, cateId);
    }

    synchronized public List<OrganizationBean> queryAll(String cateId) {
        // The SQL order by id ascending decides how tied rows end up after the stable sort below.
        ArrayList<OrganizationBean> arrayList = queryList(TABLE_NAME, "cate_id=?", new String[]{cateId}, "id asc", null, OrganizationBean.class);
        Collections.sort(arrayList, new Comparator<OrganizationBean>() {
            @Override
            public int compare(OrganizationBean lhs, OrganizationBean rhs) {
                // Sorts descending by sort value. For example, (id 1, sort 2), (id 2, sort 5), (id
                // 3, sort 2) becomes id 2, id 1, id 3, and ties keep their ascending id order.
                return -lhs.getSort() + rhs.getSort();
            }
        });
        return arrayList;
    }

    synchronized public void delete(String cateId) {
        // Clears only the given category's rows, so a fresh list for it can be inserted without
        // touching other categories.
        delete(TABLE_NAME, "cate_id=?", new String[] {cateId});
    }

    synchronized public void deleteAll() {
        deleteAll(TABLE_NAME);
    }
}
