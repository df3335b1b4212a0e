/*
 * Names the table and columns of the bundled costume database; the picker's query reads these
 * three columns from the mikucostumes table.
 */
package com.britetra.vocacompanion.picker.Database;

import android.provider.BaseColumns;

/*
Fields used to describe Costume Database
 */
public final class CostumeDataBaseContract {
    /**
     * The private constructor blocks instances; only the constants are used.
     */
    private CostumeDataBaseContract() {
    }

    public static class CostumeEntry implements BaseColumns {
        public static final String COLUMN_NAME_COSTUME_NAME = "costume_name";
        public static final String COLUMN_NAME_IMAGE_1 = "image_1";
        public static final String COLUMN_NAME_IMAGE_2 = "image_2";
        public static final String TABLE_NAME_MIKU = "mikucostumes";
    } //end CostumeEntry class
}
