/*
 * Keeps viewed news items as JSON rows in tb_history, each stamped with its insertion time.
 * Lookups return the items newest first. The ids come from the bean's id, or from its ar_id when
 * the id is empty, so viewing the same item twice does not add a second row.
 */
package com.alvozo.client.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alvozo.client.net.http.bean.BaseNewsBean;

import java.util.List;

public class HistoryDbDao extends BaseDao {

    public static final String TABLE_NAME = "tb_history";

    /**
     * time is filled by SQLite with the local date and time when the row is inserted. That format
     * ("YYYY-MM-DD HH:MM:SS") sorts as text in time order, which queryAll depends on.
     */
    public static final String TABLE_SCHEMA = "(id integer primary key, data text not null, time NOT NULL DEFAULT (datetime('now','localtime')))";


    private static HistoryDbDao sHistoryDbDao;

    private HistoryDbDao() {

    }

    public static HistoryDbDao getInstance() {
        if (sHistoryDbDao == null) {
            sHistoryDbDao = new HistoryDbDao();
        }
        return sHistoryDbDao;
    }

    public void create(SQLiteDatabase db) {
        createTable(db, TABLE_NAME, TABLE_SCHEMA);
    }

    @Override
    protected void objectToContentValues(Object object, ContentValues values) {
        BaseNewsBean bean = (BaseNewsBean) object;
        String json = JSON.toJSONString(object);
        // Uses getId when it is not empty and falls back to getAr_id. For example, an empty id
        // with an ar_id of 12 stores 12. A repeated id fails to insert, so the first visit's time
        // is kept.
        values.put("id", TextUtils.isEmpty(bean.getId()) ? bean.getAr_id() : bean.getId());
        values.put("data", json);
    }

    @Override
    protected void objectToContentValues(Object object, ContentValues values, String position) {
        throw new RuntimeException("Called WRONG function in db!");
    }

    public synchronized int insert(List<BaseNewsBean> list) {
        return this.insertList(TABLE_NAME, list);
    }

    public synchronized int insert(BaseNewsBean list) {
        // Returns 1 when the item was added and 0 when its id was already stored or the insert
        // failed.
        return this.insertObj(TABLE_NAME, list);
    }

    public synchronized List<BaseNewsBean> queryAll() {
        // Sorted by "time desc", so the most recently inserted item comes first.
        return this.queryList(TABLE_NAME, null, null, "time desc", null, BaseNewsBean.class);
    }

    public synchronized void deleteAll() {
        this.deleteAll(TABLE_NAME);
    }
}
