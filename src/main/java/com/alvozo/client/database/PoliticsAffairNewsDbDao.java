/*
 * Caches a single list of politics-affair news in SQLite, storing each bean as fastjson JSON keyed
 * by its article id with a fixed category of 0. insert passes the list to BaseDao's insertList,
 * which uses the two-argument objectToContentValues. queryAll returns every row without a filter.
 * The data methods are synchronized on the instance from getInstance.
 */
package com.alvozo.client.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alvozo.client.net.http.bean.PoliticsAffairNewsBean;

import java.util.List;

public class PoliticsAffairNewsDbDao extends BaseDao{

	public static final String TABLE_NAME = "tb_politics_affair_news";
	/**
	 * The key pairs the id with cate_id, but since cate_id is fixed, the article id alone decides
	 * whether two rows collide.
	 */
	public static final String TABLE_SCHEMA = "(id integer key, cate_id integer, data text not null , constraint mainpager_id primary key (id, cate_id) )";

	private static PoliticsAffairNewsDbDao sPoliticsAffairNewsDbDao;

	private PoliticsAffairNewsDbDao() {
	}

	public static PoliticsAffairNewsDbDao getInstance() {
		if (sPoliticsAffairNewsDbDao == null) {
			sPoliticsAffairNewsDbDao = new PoliticsAffairNewsDbDao();
		}
		return sPoliticsAffairNewsDbDao;
	}

	public void create(SQLiteDatabase db) {
		createTable(db, TABLE_NAME, TABLE_SCHEMA);
	}

	@Override
	protected void objectToContentValues(Object object, ContentValues values) {
		PoliticsAffairNewsBean bean = (PoliticsAffairNewsBean) object;
		// This DAO stores without a category: cate_id is always 0, so a news id is stored once.
		values.put("id", bean.getAr_id());
		values.put("data", JSON.toJSONString(object));
		values.put("cate_id", 0);
	}
	@Override
	protected void objectToContentValues(Object object, ContentValues values, String cateId) {
		// Callers cannot supply a category here; the three-argument overload throws so every row
		// keeps the fixed cate_id.
		throw new RuntimeException("Called WRONG function in db!");
	}

	synchronized public int insert(List<PoliticsAffairNewsBean> datas) {
		return insertList(TABLE_NAME, datas);
	}

	synchronized public List<PoliticsAffairNewsBean> queryAll() {
		// There is no ORDER BY and no sort, so callers get the rows in whatever order SQLite
		// returns them.
		return queryList(TABLE_NAME, null, null, null, null, PoliticsAffairNewsBean.class);
	}

	synchronized public void deleteAll() {
		deleteAll(TABLE_NAME);
	}
}
