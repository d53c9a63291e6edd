/*
 * Stores FavouriteBean objects as JSON rows keyed by their keep id, through one lazily created
 * instance. Writes go through BaseDao's two-argument conversion, and reads parse the data column
 * back into beans.
 */
package com.alvozo.client.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alvozo.client.net.http.bean.FavouriteBean;

import java.util.List;

public class FavouriteDbDao extends BaseDao {

    public static final String TABLE_NAME = "tb_favourite";

    /**
     * id is the row's integer primary key and data holds the bean as JSON.
     */
    public static final String TABLE_SCHEMA = "(id integer primary key, data text not null)";

    private static FavouriteDbDao sFavouriteDbDao;

    private FavouriteDbDao() {

    }

    public static FavouriteDbDao getInstance() {
        if (sFavouriteDbDao == null) {
            sFavouriteDbDao = new FavouriteDbDao();
        }
        return sFavouriteDbDao;
    }

    public void create(SQLiteDatabase db) {
        createTable(db, TABLE_NAME, TABLE_SCHEMA);
    }

    @Override
    protected void objectToContentValues(Object object, ContentValues values) {
        FavouriteBean fb = (FavouriteBean) object;
        // The keep id becomes the primary key, so inserting a bean that is already stored fails
        // for that row and is left out of the count.
        values.put("id", fb.getKeep_id());
        values.put("data", JSON.toJSONString(object));
    }

    @Override
    protected void objectToContentValues(Object object, ContentValues values, String position) {
        // Only the two-argument conversion is valid for this table; calling the position form
        // stops the insert with this exception.
        throw new RuntimeException("Called WRONG function in db!");
    }

    public synchronized int insert(List<FavouriteBean> list) {
        // Inserts all beans in one transaction and returns how many rows were added.
        return this.insertList(TABLE_NAME, list);
    }


    public synchronized List<FavouriteBean> queryAll() {
        // Runs with no filter, sort order or limit, and returns every favourite.
        return this.queryList(TABLE_NAME, null, null, null, null, FavouriteBean.class);
    }

    public synchronized void deleteAll() {
        this.deleteAll(TABLE_NAME);
    }
}
