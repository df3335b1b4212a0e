package com.britetra.vocacompanion.picker;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.britetra.vocacompanion.R;
import com.britetra.vocacompanion.picker.Database.CostumeDataBaseContract.CostumeEntry;
import com.britetra.vocacompanion.picker.Database.CostumeDataBaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VocaloidPickerActivity extends AppCompatActivity {


    private final String TAG = "VocaloidPickerActivity";
    //holds the hour a costume is being picked for
    private int hourToPickFor;
    //holds the data base helper for costumes in the picker database
    private CostumeDataBaseHelper dbHelper;
    //holds the costumes to be displayed in the recycler view
    private ArrayList<PickableCostume> costumes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocaloid_picker);


        //get information from intent to see if it's for a certain time
        int hour = getIntent().getIntExtra("hour", 0);
        // The incoming hour is a zero-based row position, so adding one gives 1 to 24. Position 23
        // becomes 24, titled midnight. A missing extra defaults to 0, which is hour 1.
        hourToPickFor = hour + 1;

        switch (hourToPickFor) {
            case 24:
                //special case just for 12 AM
                setTitle("Pick a Vocaloid for midnight");
                break;
            // Because one is added above, this case is reached only when the extra is 39.
            case 40:
                //signifies that it should be set menu for all hours
                setTitle("Pick a Vocaloid for all hours");
                break;
            default:
                //set title
                setTitle("Pick a Vocaloid for " + hourToPickFor + " o'clock");
                break;

        }

        //create structures need for creating recyclerview contents
        costumes = new ArrayList<PickableCostume>();
        dbHelper = new CostumeDataBaseHelper(this);

        //create the recycler view
        RecyclerView rv = (RecyclerView) findViewById(R.id.picker_recycler_view);
        CostumePickerAdapter cpa = new CostumePickerAdapter(this, costumes, hourToPickFor);
        rv.setAdapter(cpa);
        // Costumes are laid out in three columns.
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        //asyncronously fill it from the database
        new CreateRecyclerViewContentFromDatabaseTask(cpa).execute();

    }

    //Asyncronously creates the recycler view content from the database
    private class CreateRecyclerViewContentFromDatabaseTask extends
            AsyncTask<String, Void, String> {

        /**
         * The weak reference keeps the task from holding the adapter alive while the query runs.
         */
        final WeakReference<CostumePickerAdapter> weakReference;
        final ArrayList<PickableCostume> found = new ArrayList<PickableCostume>();

        CreateRecyclerViewContentFromDatabaseTask(CostumePickerAdapter adpt) {
            weakReference = new WeakReference<CostumePickerAdapter>(adpt);
        }

        @Override
        protected String doInBackground(String... strings) {
            // This runs off the main thread. It reads the whole mikucostumes table in storage
            // order, with no filter or sorting.
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            //create cursor to access data
            Cursor cursor = db.query(CostumeEntry.TABLE_NAME_MIKU,
                    new String[]{CostumeEntry.COLUMN_NAME_COSTUME_NAME,
                            CostumeEntry.COLUMN_NAME_IMAGE_1,
                            CostumeEntry.COLUMN_NAME_IMAGE_2},
                    null, null, null, null, null, null);

            //cycle through all the results
            while (cursor.moveToNext()) {
                // The indexes follow the projection order above: name, then image1, then image2.
                String name = cursor.getString(0);
                String image1 = cursor.getString(1);
                String image2 = cursor.getString(2);

                Log.d(TAG, "found vocaloid in database: " +
                        "NAME: " + name +
                        " IMAGE1: " + image1 +
                        " IMAGE2:" + image2);

                //add the data as a pickable vocaloid
                found.add(new PickableCostume(name, image1, image2));
            }
            cursor.close();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, so the shared list is changed only there, right
            // before the adapter is told to redraw.
            costumes.addAll(found);
            weakReference.get().notifyDataSetChanged();
        }
    }//end CreateRecyclerViewContentFromDatabaseTask

}//end class VocaloidPickerActivity
