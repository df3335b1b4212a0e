/*
 * Opens vocaloidCostumes.db through SQLiteAssetHelper, which supplies the database from the app's
 * packaged assets; the picker reads costumes from it on a background task.
 */
package com.britetra.vocacompanion.picker.Database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/*
Database Helper Class for Costume Pick Menu.
 */
public class CostumeDataBaseHelper extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "vocaloidCostumes.db";
    private static final int DATABASE_VERSION = 1;

    public CostumeDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
