package com.britetra.vocacompanion.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ClockDatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "VocaloidClock.db";

    private static final String SQL_CREATE_ENTRIES =
                    "CREATE TABLE " + ClockDatabaseContract.ClockEntry.TABLE_NAME + " (" +
                    ClockDatabaseContract.ClockEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    ClockDatabaseContract.ClockEntry.COLUMN_NAME_VOCALOID_NAME + " TEXT," +
                    ClockDatabaseContract.ClockEntry.COLUMN_NAME_IMAGE_1 + " TEXT NOT NULL," +
                    ClockDatabaseContract.ClockEntry.COLUMN_NAME_IMAGE_2 + " TEXT NOT NULL)";



    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + ClockDatabaseContract.ClockEntry.TABLE_NAME;

    public ClockDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqldb) {
        sqldb.execSQL(SQL_CREATE_ENTRIES);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL(SQL_DELETE_ENTRIES);
        onCreate(sqLiteDatabase);
    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        onUpgrade(sqLiteDatabase, oldVersion, newVersion);
    }

}
