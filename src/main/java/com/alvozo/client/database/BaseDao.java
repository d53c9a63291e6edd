/*
 * Shared base for the table DAOs, where each row keeps one object as fastjson text in a "data"
 * column. Subclasses convert objects to ContentValues through objectToContentValues. The insert,
 * update, query and delete helpers here open the one shared SQLiteOpenHelper, run the statement
 * and turn the rows back into objects. Errors are printed and swallowed, so callers see 0, null or
 * an empty list instead of an exception. Subclasses can read extra columns through
 * afterDataFromCursor and react to single inserts through afterInsertObj. The helpers are
 * synchronized on the DAO instance, so calls on one DAO are serialized but different DAOs are not
 * locked against each other.
 */
package com.alvozo.client.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.alvozo.client.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao {

    /**
     * One helper, and so one database file, shared by every subclass; created on first use by
     * getDatabaseHelper.
     */
    private static DatabaseHelper sDatabaseHelper;

    public SQLiteOpenHelper getDatabaseHelper() {
        if (sDatabaseHelper == null) {
            sDatabaseHelper = new DatabaseHelper(MyApplication.getAppContext());
        }
        return sDatabaseHelper;
    }

    /**
     * tbValues carries the parenthesised column list. For example, tb_favourite with "(id integer
     * primary key, data text not null)" becomes "CREATE TABLE tb_favourite (id integer primary
     * key, data text not null)". Both parts are joined straight into the SQL, so they must be
     * fixed strings.
     */
    protected void createTable(SQLiteDatabase db, String tbName, String tbValues) {
        String sql = "CREATE TABLE " + tbName + " " + tbValues;
        db.execSQL(sql);
    }

    protected void dropTable(SQLiteDatabase db, String tbName) {
        String sql = "DROP TABLE IF EXISTS " + tbName;
        db.execSQL(sql);
    }

    /**
     * Returns null when the database cannot be opened. Every caller below uses the result inside a
     * try block, so the resulting NullPointerException turns into a result of 0, null or an empty
     * list.
     */
    public SQLiteDatabase getDB() {
        SQLiteDatabase db = null;
        try {
            SQLiteOpenHelper sqLiteOpenHelper = getDatabaseHelper();
            db = sqLiteOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }

    /**
     * The two-argument form serves insertObj, update and the two-argument insertList; the position
     * form is used only by the three-argument insertList.
     */
    protected abstract void objectToContentValues(Object object, ContentValues values);

    protected abstract void objectToContentValues(Object object, ContentValues values, String position);

    /**
     * Turns every row into an object by parsing its "data" column. Rows with null data, or JSON
     * that fails to parse, are skipped one by one. A cursor with no "data" column throws outside
     * the inner try, so that error reaches the caller.
     */
    protected <T> ArrayList<T> covertListResult(Cursor cursor, Class<T> clazz) {
        ArrayList<T> ts = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    final String data = cursor.getString(cursor.getColumnIndex("data"));
                    if (data != null) {
                        try {
                            T t = JSON.parseObject(data, clazz);
                            ts.add(t);
                            this.afterDataFromCursor(cursor, t);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } while (cursor.moveToNext());
            }
        }
        return ts;
    }

    /**
     * Reads only the first row; a parse error here is not caught and reaches query, which returns
     * null.
     */
    protected <T> T covertResult(Cursor cursor, Class<T> clazz) {
        T file = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                final String data = cursor.getString(cursor.getColumnIndex("data"));
                if (data != null) {
                    file = JSON.parseObject(data, clazz);
                    this.afterDataFromCursor(cursor, file);
                }
            }
        }
        return file;
    }

    // 重写此方法，可以获取其他字段
    protected void afterDataFromCursor(Cursor c, Object result) {

    }

    /**
     * Called only by insertObj, and only when the new row id is positive; the list inserts never
     * call it.
     */
    protected void afterInsertObj(Object obj, long id) {
    }

    /**
     * Returns 1 when the row was added and 0 otherwise. SQLiteDatabase.insert returns -1 on a
     * constraint failure such as a duplicate primary key, so storing an existing id gives 0.
     */
    protected synchronized int insertObj(final String tbName, Object object) {
        int result = 0;
        if (object == null) return result;

        ContentValues values = new ContentValues();
        objectToContentValues(object, values);

        SQLiteDatabase db = getDB();

        try {
            long id = db.insert(tbName, null, values);
            if (id > 0) {
                afterInsertObj(object, id);
                result = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 区别于 insertList 只是多了一个参数 position
     */
    protected synchronized <T> int insertList(final String tbName, final List<T> objList, String position) {
        // Builds every ContentValues before the transaction, so an exception thrown by
        // objectToContentValues is not caught here and reaches the caller.
        int result = 0;
        if (objList == null) return result;

        Long time = System.currentTimeMillis();
        ContentValues[] cvs = new ContentValues[objList.size()];
        for (int i = 0; i < cvs.length; ++i) {
            ContentValues values = new ContentValues();
            objectToContentValues(objList.get(i), values, position);
            cvs[i] = values;
        }

        SQLiteDatabase db = getDB();

        try {
            db.beginTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        // Counts each row whose insert did not return -1. For three objects where one id already
        // exists, two rows are added, the transaction commits and the method returns 2.
        try {
            for (ContentValues values : cvs) {
                long id = db.insert(tbName, null, values);
                if (id >= 0) {
                    result++;
                }
            }
            // Reached only when the whole loop finishes; if an insert throws, endTransaction rolls
            // back every insert in this call.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Same transactional batch as the position overload, converting each object with the
     * two-argument objectToContentValues.
     */
    protected synchronized <T> int insertList(final String tbName, final List<T> objList) {
        int result = 0;
        if (objList == null) return result;
        Long time = System.currentTimeMillis();
        ContentValues[] cvs = new ContentValues[objList.size()];
        for (int i = 0; i < cvs.length; ++i) {
            ContentValues values = new ContentValues();
            objectToContentValues(objList.get(i), values);
            cvs[i] = values;
        }

        SQLiteDatabase db = getDB();

        try {
            db.beginTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        try {
            for (ContentValues values : cvs) {
                long id = db.insert(tbName, null, values);
                if (id >= 0) {
                    result++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns the number of rows changed. The whole object is converted again, so the id and data
     * columns of each matching row are rewritten.
     */
    protected synchronized int update(final String tbName, String selection, String[] selectionArgs, Object obj) {
        int result = 0;
        if (obj == null) return result;
        ContentValues values = new ContentValues();
        objectToContentValues(obj, values);

        SQLiteDatabase db = getDB();

        try {
            result = db.update(tbName, values, selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns 1 when at least one row matched and 0 otherwise, not the number of rows removed.
     */
    protected synchronized int delete(final String tbName, String selection, String[] selectionArgs) {
        int result = 0;
        SQLiteDatabase db = getDB();
        try {
            long id = db.delete(tbName, selection, selectionArgs);
            if (id > 0) {
                result = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null where clause deletes every row in the table.
     */
    protected synchronized void deleteAll(final String tbName) {
        SQLiteDatabase db = getDB();

        try {
            db.delete(tbName, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing null as the column list selects every column, so afterDataFromCursor can read fields
     * besides "data". The cursor is closed as soon as conversion ends, so hooks must copy out any
     * values they need. limit is SQL text such as "20", and null means no limit.
     */
    protected synchronized <T> ArrayList<T> queryList(final String tbName, String selection, String[] selectionArgs, String sortOrder, String limit, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<T>();
        SQLiteDatabase db = getDB();
        Cursor c = null;
        try {
            c = db.query(tbName, null, selection, selectionArgs, null, null, sortOrder, limit);
            list = covertListResult(c, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return list;
    }

    /**
     * Returns the first row in sortOrder, or null when nothing matches or the read fails.
     */
    protected synchronized <T> T query(final String tbName, String selection, String[] selectionArgs, String sortOrder, Class<T> clazz) {
        T result = null;

        SQLiteDatabase db = getDB();

        Cursor c = null;

        try {
            c = db.query(tbName, null, selection, selectionArgs, null, null, sortOrder);
            result = covertResult(c, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }
}
