/*
 * Opens the app's SQLite file under the app's files directory and creates the directory when it is
 * missing. When the file is first created, onCreate has each listed DAO singleton create its
 * table.
 */
package com.alvozo.client.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper; opening a file stored with a lower version leads to onUpgrade.
     */
    static final int DATABASE_VERSION = 2; // 数据库版本号

    private static final String DATABASE_NAME = "xxx.db";

    public DatabaseHelper(Context context) {
        // getDatabaseName is static because it has to run before the super constructor.
        super(context, getDatabaseName(context), null, DATABASE_VERSION);
    }

    /**
     * Builds an absolute path such as <filesDir>/alvozo/database/xxx.db, so the file is kept in
     * that folder and not in the default databases directory.
     */
    private static String getDatabaseName(Context context) {
        String name = context.getFilesDir().getPath() + "/alvozo/database/";

        File file = new File(name);
        if (!file.exists()) {
            file.mkdirs();
        }

        name+=DATABASE_NAME;
        return name;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        MainPagerNewsDbDao.getInstance().create(db);
        MainPagerTitlesDbDao.getInstance().create(db);
        MainPagerRollingImageDbDao.getInstance().create(db);
        VideoDbDao.getInstance().create(db);
        VideoTitlesDbDao.getInstance().create(db);
        PoliticsLibDbDao.getInstance().create(db);
        PoliticsLibPersonalInfoDbDao.getInstance().create(db);
        PoliticsLibRelativeNewsDbDao.getInstance().create(db);
        OrganizationDetailsTitlesDbDao.getInstance().create(db);
        PoliticsAffairRollingImageDbDao.getInstance().create(db);
        PoliticsAffairNewsDbDao.getInstance().create(db);
        OrganizationCategoryDbDao.getInstance().create(db);
        OrganizationListDbDao.getInstance().create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
