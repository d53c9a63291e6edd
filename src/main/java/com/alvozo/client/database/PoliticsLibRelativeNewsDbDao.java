/*
 * Caches the related news of a politics-library entry in SQLite, grouped by the zk_id passed in by
 * the caller. Each bean is stored as fastjson JSON under the composite key (zk_id, ar_id). insert
 * passes zkId to BaseDao's insertList, which uses the three-argument objectToContentValues.
 * queryAll reads one entry's news by descending article id, and delete clears them. The data
 * methods are synchronized on the instance from getInstance.
 */
package com.alvozo.client.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alvozo.client.net.http.bean.PoliticsLibRelativeNewsBean;

import java.util.List;

public class PoliticsLibRelativeNewsDbDao extends BaseDao{

	public static final String TABLE_NAME = "tb_politicslib_relative_news";
	/**
	 * Because the key is (zk_id, ar_id), the same article can be linked to several library
	 * entries.
	 */
	public static final String TABLE_SCHEMA = "(ar_id integer key, zk_id integer, data text not null , constraint zk_id primary key (zk_id, ar_id) )";

	private static PoliticsLibRelativeNewsDbDao sPoliticsLibPersonalInfoDbDao;

	private PoliticsLibRelativeNewsDbDao() {
	}

	public static PoliticsLibRelativeNewsDbDao getInstance() {
		if (sPoliticsLibPersonalInfoDbDao == null) {
			sPoliticsLibPersonalInfoDbDao = new PoliticsLibRelativeNewsDbDao();
		}
		return sPoliticsLibPersonalInfoDbDao;
	}

	public void create(SQLiteDatabase db) {
		createTable(db, TABLE_NAME, TABLE_SCHEMA);
	}

	@Override
	protected void objectToContentValues(Object object, ContentValues values) {
		// Rows must carry the owning zk_id, so this overload throws.
		throw new RuntimeException("Called WRONG function in db!");
	}

	@Override
	protected void objectToContentValues(Object object, ContentValues values, String zkId) {
		PoliticsLibRelativeNewsBean bean = (PoliticsLibRelativeNewsBean) object;
		values.put("ar_id", bean.getAr_id());
		values.put("data", JSON.toJSONString(object));
		// The zk_id comes from the caller's argument rather than from the bean, tying each article
		// to the entry it was fetched for.
		values.put("zk_id", zkId);

	}

	synchronized public int insert(List<PoliticsLibRelativeNewsBean> datas, String zkId) {
		return insertList(TABLE_NAME, datas, zkId);
	}

	synchronized public List<PoliticsLibRelativeNewsBean> queryAll(String zkId) {
		// Article ids 4, 9, 6 for one entry come back as 9, 6, 4.
		return queryList(TABLE_NAME, "zk_id=?", new String[]{zkId}, "ar_id desc", null, PoliticsLibRelativeNewsBean.class);
	}
	
	synchronized public void delete(String zkId) {
		// Clears only this entry's related news, so it can be refilled without touching other
		// entries.
		delete(TABLE_NAME, "zk_id=?", new String[] {zkId});
	}

	synchronized public void deleteAll() {
		deleteAll(TABLE_NAME);
	}
}
