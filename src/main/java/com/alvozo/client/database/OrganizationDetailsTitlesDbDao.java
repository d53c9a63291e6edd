/*
 * Caches the detail-page titles of an organization in SQLite, grouped by a category id passed in
 * by the caller. Each bean is stored as fastjson JSON under the composite key (xwcid, cate_id).
 * insert passes the category to BaseDao's insertList so the three-argument objectToContentValues
 * fills cate_id. queryAll reads one group back and delete clears one group. The data methods are
 * synchronized on the instance from getInstance.
 */
package com.alvozo.client.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alvozo.client.net.http.bean.OrganizationDetailsTitleBean;

import java.util.List;

public class OrganizationDetailsTitlesDbDao extends BaseDao{
    public static final String TABLE_NAME = "tb_organization_details_titles";
    /**
     * The same title id can appear under several categories, because the key covers both columns.
     */
    public static final String TABLE_SCHEMA = "(id integer key, cate_id integer, data text not null , constraint video_id primary key (id, cate_id) )";

    private static OrganizationDetailsTitlesDbDao sVideoDbDao;

    private OrganizationDetailsTitlesDbDao() {
    }

    public static OrganizationDetailsTitlesDbDao getInstance() {
        if (sVideoDbDao == null) {
            sVideoDbDao = new OrganizationDetailsTitlesDbDao();
        }
        return sVideoDbDao;
    }

    public void create(SQLiteDatabase db) {
        createTable(db, TABLE_NAME, TABLE_SCHEMA);
    }

    @Override
    protected void objectToContentValues(Object object, ContentValues values) {
        // A row here must carry a category, so the two-argument overload throws instead of writing
        // a row with no cate_id.
        throw new RuntimeException("Called WRONG function in db!");
    }

    @Override
    protected void objectToContentValues(Object object, ContentValues values, String cateId) {
        OrganizationDetailsTitleBean bean = (OrganizationDetailsTitleBean) object;
        values.put("id", bean.getXwcid());
        values.put("data", JSON.toJSONString(object));
        values.put("cate_id", cateId);

    }

    synchronized public int insert(List<OrganizationDetailsTitleBean> datas, String cateId) {
        return insertList(TABLE_NAME, datas, cateId);
    }

    synchronized public List<OrganizationDetailsTitleBean> queryAll(String cateId) {
        // Returns only the rows for this category, lowest id first.
        return queryList(TABLE_NAME, "cate_id=?", new String[]{cateId}, "id asc", null, OrganizationDetailsTitleBean.class);
    }

    synchronized public void delete(String cateId) {
        // Removes one category's titles and leaves the others in place, so that group can be
        // refilled with insert.
        delete(TABLE_NAME, "cate_id=?", new String[] {cateId});
    }

    synchronized public void deleteAll() {
        deleteAll(TABLE_NAME);
    }
}
