/*
 * Caches personal-info items for a politics-library entry in SQLite, grouped by the zk_id passed
 * in by the caller. Each bean is stored as fastjson JSON under the composite key (zk_id, lvli_id).
 * insert passes zkId to BaseDao's insertList so the three-argument objectToContentValues can fill
 * zk_id. queryAll reads one entry's items and delete clears them. The data methods are
 * synchronized on the instance from getInstance.
 */
package com.alvozo.client.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alvozo.client.net.http.bean.PoliticsLibPersonalInfoBean;

import java.util.List;

public class PoliticsLibPersonalInfoDbDao extends BaseDao{

	public static final String TABLE_NAME = "tb_politicslib_personalinfo";
	/**
	 * Items are unique per library entry and lvli_id, so one lvli_id can appear under several
	 * zk_id values.
	 */
	public static final String TABLE_SCHEMA = "(lvli_id integer key, zk_id integer, data text not null , constraint zk_id primary key (zk_id, lvli_id) )";

	private static PoliticsLibPersonalInfoDbDao sPoliticsLibPersonalInfoDbDao;

	private PoliticsLibPersonalInfoDbDao() {
	}

	public static PoliticsLibPersonalInfoDbDao getInstance() {
		if (sPoliticsLibPersonalInfoDbDao == null) {
			sPoliticsLibPersonalInfoDbDao = new PoliticsLibPersonalInfoDbDao();
		}
		return sPoliticsLibPersonalInfoDbDao;
	}

	public void create(SQLiteDatabase db) {
		createTable(db, TABLE_NAME, TABLE_SCHEMA);
	}

	@Override
	protected void objectToContentValues(Object object, ContentValues values) {
		// Every row needs its owning zk_id, so the overload without it throws.
		throw new RuntimeException("Called WRONG function in db!");
	}

	@Override
	protected void objectToContentValues(Object object, ContentValues values, String zkId) {
		PoliticsLibPersonalInfoBean bean = (PoliticsLibPersonalInfoBean) object;
		values.put("lvli_id", bean.getZk_lvli_id());
		values.put("data", JSON.toJSONString(object));
		// The zk_id column is filled from the caller's argument, not from the bean.
		values.put("zk_id", zkId);

	}

	synchronized public int insert(List<PoliticsLibPersonalInfoBean> datas, String zkId) {
		return insertList(TABLE_NAME, datas, zkId);
	}

	synchronized public List<PoliticsLibPersonalInfoBean> queryAll(String zkId) {
		// Returns one entry's items with the highest lvli_id first.
		return queryList(TABLE_NAME, "zk_id=?", new String[]{zkId}, "lvli_id desc", null, PoliticsLibPersonalInfoBean.class);
	}
	
	synchronized public void delete(String zkId) {
		delete(TABLE_NAME, "zk_id=?", new String[] {zkId});
	}

	synchronized public void deleteAll() {
		deleteAll(TABLE_NAME);
	}
}
