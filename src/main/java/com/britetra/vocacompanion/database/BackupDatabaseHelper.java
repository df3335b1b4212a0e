/*
 * Opens a local SQLite database named "Backup.db" with one vocaloids table: an autoincrement id,
 * an optional name, and two required image names. Any version change, up or down, drops and
 * recreates the table and discards its rows; emptyDB does the same on demand.
 */
package com.britetra.vocacompanion.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BackupDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "Backup.db";
    private static final int DATABASE_VERSION = 1;

    public BackupDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Drops before creating because CREATE TABLE fails if the table already exists; the result is
     * an empty table with the same schema.
     */
    public void emptyDB() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(SQL_DELETE_ENTRIES);
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE vocaloids (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "vocaloid_name TEXT," +
                    "image_1 TEXT NOT NULL," +
                    "image_2 TEXT NOT NULL)";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS vocaloids";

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
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
                            int newVersion) {
        // A lower version takes the same drop-and-recreate path as an upgrade instead of throwing.
        onUpgrade(sqLiteDatabase, oldVersion, newVersion);
    }
}
