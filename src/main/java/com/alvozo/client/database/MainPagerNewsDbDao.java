/*
 * Caches main-page news lists in SQLite, keeping each bean as fastjson JSON text in the data
 * column alongside the category id passed in by the caller. insert passes the list and category to
 * BaseDao's insertList, which uses the three-argument objectToContentValues. queryAll reads one
 * category back and reorders it for display. The data methods are synchronized on the single
 * instance from getInstance, so calls through it run one at a time.
 */
package com.alvozo.client.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alvozo.client.net.http.bean.MainPagerNewsBean;

import java.util.List;

public class MainPagerNewsDbDao extends BaseDao{

	public static final String TABLE_NAME = "tb_mainpager";
	/**
	 * Rows are keyed by the triple (id, cate_id, title), so one news id can be stored once per
	 * category and title pair.
	 */
	public static final String TABLE_SCHEMA = "(id integer key, cate_id integer, title text, data text not null, constraint mainpager_id primary key (id, cate_id, title) )";

	private static MainPagerNewsDbDao sMainPagerDbDao;

	private MainPagerNewsDbDao() {
	}

	/**
	 * Builds the single instance on the first call and returns that same object afterwards.
	 */
	public static MainPagerNewsDbDao getInstance() {
		if (sMainPagerDbDao == null) {
			sMainPagerDbDao = new MainPagerNewsDbDao();
		}
		return sMainPagerDbDao;
	}

	public void create(SQLiteDatabase db) {
		createTable(db, TABLE_NAME, TABLE_SCHEMA);
	}

	@Override
	protected void objectToContentValues(Object object, ContentValues values) {
		// This table needs a category, so only the three-argument overload may run; this one
		// throws instead of writing a row without cate_id and title.
		throw new RuntimeException("Called WRONG function in db!");
	}

	@Override
	protected void objectToContentValues(Object object, ContentValues values, String cateId) {
		MainPagerNewsBean bean = (MainPagerNewsBean) object;
		values.put("id", bean.getAr_id());
		values.put("data", JSON.toJSONString(object));
		// The category arrives as a String, while the column is declared integer.
		values.put("cate_id", cateId);
        values.put("title", bean.getAr_title());
	}

	synchronized public int insert(List<MainPagerNewsBean> datas, String cateId) {
		return insertList(TABLE_NAME, datas, cateId);
	}

	/**
	 * Rows come back by id descending and then at most two items are moved. For example, ids 9,5,0
	 * with 5 sticky become 0,9,5 and then 0,5,9.
	 */
	synchronized public List<MainPagerNewsBean> queryAll(String cateId) {
		List<MainPagerNewsBean> matters = queryList(TABLE_NAME, "cate_id=?", new String[]{cateId}, "id desc", null,
                MainPagerNewsBean.class);

        boolean headIsBackImg = false;

        // An item with id "0" sorts last; move it to the head of the list
        if (matters.size() > 0) {
            String id = matters.get(matters.size() - 1).getAr_id();
            if (id != null && id.equals("0")) {
                headIsBackImg = true;
                matters.add(0, matters.remove(matters.size() - 1));
            }
        }

        // The first sticky item goes right after the head item, or to the front
        MainPagerNewsBean bean = null;
        for (int i = 0; i < matters.size(); i++) {
            MainPagerNewsBean news = matters.get(i);
            if (news.getStick() == 1) {
                // Only the first item with stick equal to 1 is moved; any later sticky items keep
                // their positions.
                bean = matters.remove(i);
                break;
            }
        }
        if (bean != null) {
            if (headIsBackImg) {
                matters.add(1, bean);
            } else {
                matters.add(0, bean);
            }
        }


		return matters;
	}

	synchronized public void delete(String cateId) {
		delete(TABLE_NAME, "cate_id=?", new String[] {cateId});
	}

    synchronized public void deleteAll() {
        deleteAll(TABLE_NAME);
    }
}
