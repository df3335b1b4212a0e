/*
 * Owns the SQLite file "VocaloidClock.db" with its single vocaloids table, one row per hour.
 * onCreate builds the table, and both upgrade and downgrade drop and recreate it, discarding every
 * row. createStandardDatabase fills ids 1 to 24 from the costume database's Miku table, and
 * emptyDB resets the table to empty.
 */
package com.britetra.vocacompanion.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.britetra.vocacompanion.picker.Database.CostumeDataBaseContract.CostumeEntry;
import com.britetra.vocacompanion.picker.Database.CostumeDataBaseHelper;

public class ClockDatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "VocaloidClock.db";
    private final Context context;

    /**
     * Both image columns are NOT NULL, so any insert or update that leaves one null fails;
     * SQLiteDatabase.insert then returns -1.
     */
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
        this.context = context;
    }

    /**
     * Writes the standard configuration, the bundled costumes in turn for hours 1 to 24,
     * into this database and into the backup database handed in.
     */
    public void createStandardDatabase(SQLiteDatabase backUpDB) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = new CostumeDataBaseHelper(context).getReadableDatabase().query(
                CostumeEntry.TABLE_NAME_MIKU,
                new String[]{CostumeEntry.COLUMN_NAME_COSTUME_NAME,
                        CostumeEntry.COLUMN_NAME_IMAGE_1,
                        CostumeEntry.COLUMN_NAME_IMAGE_2},
                null, null, null, null, CostumeEntry._ID);
        // Hours cycle through the costumes in _ID order. With 10 costumes, id 11 reads position
        // (11-1)%10 = 0, the first costume again. With zero costumes, the modulo divides by zero
        // and throws ArithmeticException. Rows carry an explicit _id, so an id already present
        // makes that insert fail with -1. Each row goes to both databases, so backUpDB must
        // already contain the vocaloids table.
        for (int id = 1; id <= 24; id++) {
            cursor.moveToPosition((id - 1) % cursor.getCount());
            ContentValues cv = new ContentValues();
            cv.put(ClockDatabaseContract.ClockEntry._ID, id);
            cv.put(ClockDatabaseContract.ClockEntry.COLUMN_NAME_VOCALOID_NAME, cursor.getString(0));
            cv.put(ClockDatabaseContract.ClockEntry.COLUMN_NAME_IMAGE_1, cursor.getString(1));
            cv.put(ClockDatabaseContract.ClockEntry.COLUMN_NAME_IMAGE_2, cursor.getString(2));
            db.insert(ClockDatabaseContract.ClockEntry.TABLE_NAME, null, cv);
            backUpDB.insert(ClockDatabaseContract.ClockEntry.TABLE_NAME, null, cv);
        }
        cursor.close();
    }

    /**
     * Dropping and recreating the table clears every row.
     */
    public void emptyDB() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(SQL_DELETE_ENTRIES);
        db.execSQL(SQL_CREATE_ENTRIES);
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
        // Routing downgrade to upgrade means any version change, up or down, wipes the table.
        onUpgrade(sqLiteDatabase, oldVersion, newVersion);
    }

}
