package com.britetra.vocacompanion.database;

import android.provider.BaseColumns;

/**
 * Container class for constants to be used when looking up SQLite database
 */

public final class ClockDatabaseContract {

    /**
     * _ID comes from BaseColumns. Rows use _id 1 to 24, one per hour.
     */
    public static class ClockEntry implements BaseColumns {


        public static final String TABLE_NAME = "vocaloids";
        public static final String COLUMN_NAME_VOCALOID_NAME = "vocaloid_name";
        public static final String COLUMN_NAME_IMAGE_1 = "image_1";
        public static final String COLUMN_NAME_IMAGE_2 = "image_2";


    }

    //constructor, private so that no one can instantiate the contract class
    private ClockDatabaseContract(){

    }

}
