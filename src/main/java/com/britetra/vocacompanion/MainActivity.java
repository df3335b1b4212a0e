/*
 * Shows an editable grid of per-hour entries loaded from the SQLite table "vocaloids", keeps a
 * copy of that table in a second backup database, and puts the configuration into a data item for
 * a paired wearable through the Wearable Data API. The in-memory list vocaloids is shared by the
 * adapter and every background task. An entry's list index is its row _id minus one, and the list
 * length follows the 12/24 switch saved in shared preferences. Database work runs in AsyncTask
 * subclasses: doInBackground edits the list and onPostExecute notifies the adapter. Sending first
 * copies the main table into the backup and then puts names, image names and image assets, while
 * reset copies the backup back into the main table.
 */
package com.britetra.vocacompanion;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.britetra.vocacompanion.database.BackupDatabaseHelper;
import com.britetra.vocacompanion.database.ClockDatabaseHelper;
import com.britetra.vocacompanion.picker.VocaloidPickerActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The Wearable client is built in onCreate but not connected there; a connection is only started
 * by the send button handler or by SendDataTask's blocking connect.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Intent extra keys shared with the picker activity: the hour goes out with the request, and
     * the hour, name and both image names are read back from the result.
     */
    public static final String REQUEST_HOUR = "hour";
    public static final String REQUEST_IMAGE1 = "image1";
    public static final String REQUEST_IMAGE2 = "image2";
    public static final String REQUEST_NAME = "name";
    /**
     * Request code passed to startActivityForResult; onActivityResult never compares it, so any
     * RESULT_OK result is handled as a pick.
     */
    static final int PICK_VOCALOID_REQUEST = 1;
    /**
     * All of the configuration is put at this one path, so each send replaces the same data item
     * instead of adding a new one.
     */
    private static final String PATH_WITH_FEATURE = "/vocacompanion";
    private static final String SHARED_PREFERENCES = "com.britetra.vocacompanion";
    /**
     * Key of the last random value put in the data item; because it is persisted, the next send
     * can differ from it even after the activity restarts.
     */
    private static final String LAST_RANDOM_NUMBER_KEY = "com.britetra.vocacompanion.lastrandomnumber";
    /**
     * Key of the 12/24 switch state; when the key is absent it reads as false, which means 12
     * entries.
     */
    private static final String DISPLAY_24_KEY = "com.britetra.vocacompanion.display24";
    /**
     * Marker hour sent to the picker for the pick-one-for-all flow; it lies outside 1 to 24.
     * saveNewSettings treats a returned hour of this value plus one (40) as that flow.
     */
    private static final int ONE_FOR_ALL_HOUR = 39;
    private static final String TAG = "MainActivity";
    /**
     * Seconds SendDataTask waits in blockingConnect before it reports a failed connection.
     */
    private static final long TIMEOUT_S = 3;
    private VocaloidForHourAdapter vadpt;
    private Button sendToWatchButton;
    private ImageView failOrSuccessImageView;
    private ProgressBar sendProgressBar;
    private ClockDatabaseHelper dbHelper;
    private BackupDatabaseHelper backupDBHelper;
    /**
     * Backing list of the adapter. The entry at index i is the row with _id i+1. Once the initial
     * load has been trimmed, the list holds 24 entries when the switch is on and 12 when it is
     * off.
     */
    private ArrayList<VocaloidForHour> vocaloids;
    private GoogleApiClient gapic;
    /**
     * Only the client's connection callbacks write this flag; SendDataTask reads it to decide
     * whether to block for a connection and whether to send.
     */
    private boolean nodeConnected;
    private Switch display24Switch;
    private SharedPreferences spref;

    /**
     * prepareSwitches reads spref, so the preferences must be opened first. The adapter is given
     * the same list object the tasks later fill, so their in-place changes show after a notify
     * call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        spref = getSharedPreferences(SHARED_PREFERENCES, MODE_PRIVATE);
        dbHelper = new ClockDatabaseHelper(this);
        backupDBHelper = new BackupDatabaseHelper(this);
        vocaloids = new ArrayList<>();
        RecyclerView vocaloidPickerRV = (RecyclerView) findViewById(R.id.vocaloidChoiceRecycler);
        vadpt = new VocaloidForHourAdapter(this, vocaloids);
        vocaloidPickerRV.setFocusable(false);
        vocaloidPickerRV.setAdapter(vadpt);
        vocaloidPickerRV.setLayoutManager(new GridLayoutManager(this, 4));

        nodeConnected = false;
        prepareSwitches();
        sendToWatchButton = (Button) findViewById(R.id.sendToWatchButton);
        sendProgressBar = (ProgressBar) findViewById(R.id.sendToWatchProgress);

        buildApiClient();
        // create the standard database if none exists yet
        checkIfDBExists();
        // Started only after the database check, so that on a first launch it reads the database
        // created just above. It appends every row and then trims the list to 12 or 24 in
        // onPostExecute.
        new CreateRecyclerViewContentFromDatabaseTask(vadpt).execute();
    }

    /**
     * The saved state is applied before the listener is attached, so restoring it does not trigger
     * a resize. Each later toggle stores the new state and then grows or shrinks the list.
     */
    private void prepareSwitches() {
        display24Switch = (Switch) findViewById(R.id.display_24);
        display24Switch.setChecked(spref.getBoolean(DISPLAY_24_KEY, false));
        display24Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                spref.edit().putBoolean(DISPLAY_24_KEY, isChecked).apply();
                if (isChecked) displayVocaloidAmount(24);
                else displayVocaloidAmount(12);
            }
        });
    }

    /**
     * Brings vocaloids to wantedSize. Shrinking removes entries from the end one at a time and
     * calls notifyItemRemoved for each; going from 24 to 12 removes indices 23 down to 12. Growing
     * loads the rows whose _id exceeds the current size in a background task and appends them.
     */
    private void displayVocaloidAmount(int wantedSize) {
        if (vocaloids.size() > wantedSize) {
            // index starts one past the last element and is decremented before each removal, so it
            // always names the current last element.
            int index = vocaloids.size();
            while (vocaloids.size() > wantedSize) {
                --index;
                vocaloids.remove(index);
                vadpt.notifyItemRemoved(index);
            }

        } else if (vocaloids.size() < wantedSize) {
            // The current size equals the largest _id already shown, because index i holds _id
            // i+1. For example, size 12 loads _id 13 and up.
            new ReAddToRecyclerViewFromDatabaseTask(vadpt, vocaloids.size()).execute();
        } else if (vocaloids.size() == wantedSize) {
            // Sizes already match, so nothing changes and the case is only logged.
            Log.d(TAG, "unexpectedly, the wanted size already is displayed");
        }
    }

    /**
     * Tests for the main database file by path. Opening it through the helper would create the
     * file, which would defeat the check. When the file is absent, the backup database is opened
     * for writing and passed to createStandardDatabase.
     */
    private void checkIfDBExists() {
        File file = this.getDatabasePath(dbHelper.getDatabaseName());
        if (!file.exists()) {
            SQLiteDatabase backUpDB = backupDBHelper.getWritableDatabase();
            dbHelper.createStandardDatabase(backUpDB);
        }
    }

    /**
     * A successful connection sets nodeConnected and immediately sends the settings, so a send
     * request made while disconnected is completed in onConnected. Suspension and failure only
     * clear the flag.
     */
    private void buildApiClient() {
        gapic = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        Log.d(TAG, "onConnected: " + bundle);
                        nodeConnected = true;
                        sendSettings();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        Log.d(TAG, "onConnectionSuspended: " + i);
                        nodeConnected = false;
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        nodeConnected = false;
                        Log.d(TAG, "onConnectionFailed: " + connectionResult);
                    }
                })
                .addApi(Wearable.API)
                .build();
    }

    /**
     * Sends at once when the client is connected; otherwise it only starts connecting and leaves
     * the send to onConnected.
     */
    public void handleSendButtonAction(View view) {
        if (gapic.isConnected()) sendSettings();
        else gapic.connect();
    }

    /**
     * Re-encodes a decoded bitmap as PNG bytes and wraps them in an Asset, so the image can be
     * attached to the data map under a key. The quality argument has no effect because PNG is
     * lossless.
     */
    private static Asset createAssetFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        return Asset.createFromBytes(byteStream.toByteArray());
    }


    /**
     * After confirmation, opens the picker with ONE_FOR_ALL_HOUR as the hour; the choice comes
     * back through onActivityResult. The cancel button only closes the dialog.
     */
    public void pickOneForAllButtonAction(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("PICK ONE FOR ALL")
                .setMessage("Picking one Vocaloid to be displayed for all hours overwrites all " +
                        "customizations. You can reset to the last customization sent to the watch by " +
                        "tapping the RESET button.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent i2 = new Intent(MainActivity.this, VocaloidPickerActivity.class);
                        i2.putExtra(REQUEST_HOUR, ONE_FOR_ALL_HOUR);
                        startActivityForResult(i2, PICK_VOCALOID_REQUEST, null);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * After confirmation, RerollToBackupTask replaces the main table with the backup table.
     * SaveBackupTask refreshes that backup on every send, so this restores the configuration at
     * the last send.
     */
    public void resetButtonAction(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("RESET")
                .setMessage("This action will reset your customization to the last configuration sent to the watch. Continue anyways?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        new RerollToBackupTask(vadpt).execute();
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Saves the current configuration as backup and sends it to the watch.
     */
    private void sendSettings() {
        Log.d(TAG, "Send Settings was clicked");
        // Both tasks start through execute(), which runs AsyncTasks one after another on a single
        // background thread. The backup copy, which also refreshes vocaloids from the main table,
        // therefore finishes before SendDataTask reads the list.
        new SaveBackupTask().execute();
        new SendDataTask().execute();
    }

    /**
     * Only the result code is checked. A canceled pick leaves both the table and the list
     * untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                saveNewSettings(data);
                break;
            default:
                break;
        }
        Log.d(TAG, "ACTIVITY RESULT");
    }

    /**
     * The hour defaults to 0 when the extra is missing. For a normal hour, the row with that _id
     * and the list slot hour-1 are updated, so the hour must lie between 1 and the current list
     * size. A returned hour of 40, one above ONE_FOR_ALL_HOUR, instead writes the pick into all 24
     * rows.
     */
    private void saveNewSettings(Intent data) {
        int id = data.getIntExtra(REQUEST_HOUR, 0);
        final String name = data.getStringExtra(REQUEST_NAME);
        final String image1 = data.getStringExtra(REQUEST_IMAGE1);
        final String image2 = data.getStringExtra(REQUEST_IMAGE2);
        if (id - 1 == ONE_FOR_ALL_HOUR) {
            Log.d(TAG, "Found One For All Action, about to Update entire database with Data");
            new UpdateDatabaseWithOneForAllTask(name, image1, image2, vadpt).execute();
        } else
            new UpdateRecyclerViewContentFromDatabaseTask(id, name, image1, image2, vadpt).execute();
    }

    /**
     * Copies every backup row into the emptied main table and writes each row into vocaloids at
     * index _id-1, then refreshes the grid.
     */
    private class RerollToBackupTask extends AsyncTask<String, Void, String> {

        /**
         * Only the adapter is held weakly; the list and helpers are reached through the enclosing
         * activity.
         */
        final WeakReference<VocaloidForHourAdapter> weakReference;

        RerollToBackupTask(VocaloidForHourAdapter adpt) {
            this.weakReference = new WeakReference<>(adpt);
        }

        @Override
        protected String doInBackground(String... strings) {
            dbHelper.emptyDB();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            SQLiteDatabase backup = backupDBHelper.getReadableDatabase();

            String dbName = "vocaloids";
            String[] columns = new String[]{"_id",
                    "vocaloid_name",
                    "image_1",
                    "image_2"};

            Cursor cursor = backup.query(
                    dbName, // The table to query
                    columns, // The array of columns to return (pass null to get all)
                    null, // The columns for the WHERE clause
                    null, // The values for the WHERE clause
                    null, // don't group the rows
                    null, // don't filter by row groups
                    null // The sort order
            );
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                // _id is read as a string and parsed, and the number chooses the list slot.
                int i = Integer.valueOf(id);
                String name = cursor.getString(1);
                String image1 = cursor.getString(2);
                String image2 = cursor.getString(3);
                ContentValues cv = new ContentValues();
                cv.put("vocaloid_name", name);
                cv.put("image_1", image1);
                cv.put("image_2", image2);
                db.insert(dbName, null, cv);
                Log.d("CDB::OVERWRITE", "found vocaloid in database: ID: " + id + " NAME: " + name + " IMAGE1: " + image1 + " IMAGE2:" + image2);
                // In 12 mode, only _id 1 to 12 reach the list because it holds just 12 slots; the
                // other rows still go into the table. A backup row with _id 17 is written to the
                // table and changes slot 16 only when 24 entries are shown.
                if (spref.getBoolean(DISPLAY_24_KEY, false))
                    vocaloids.set(i - 1, new VocaloidForHour(i, name, image1, image2));
                else if (i <= 12)
                    vocaloids.set(i - 1, new VocaloidForHour(i, name, image1, image2));

            }
            cursor.close();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The list was changed in place, so a full refresh is needed. displayVocaloidAmount
            // then checks the length against the switch.
            weakReference.get().notifyDataSetChanged();
            if (spref.getBoolean(DISPLAY_24_KEY, false))
                displayVocaloidAmount(24);
            else displayVocaloidAmount(12);
        }
    }

    /**
     * Copies every row of the main table into the emptied backup table. While doing so it rewrites
     * vocaloids from the main table, using the same _id-1 slots and 12-entry limit as the reset
     * task. It has no onPostExecute, so the adapter is not notified.
     */
    private class SaveBackupTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            backupDBHelper.emptyDB();
            SQLiteDatabase db = backupDBHelper.getWritableDatabase();
            SQLiteDatabase real = dbHelper.getReadableDatabase();

            String dbName = "vocaloids";
            String[] columns = new String[]{"_id",
                    "vocaloid_name",
                    "image_1",
                    "image_2"};

            Cursor cursor = real.query(
                    dbName, // The table to query
                    columns, // The array of columns to return (pass null to get all)
                    null, // The columns for the WHERE clause
                    null, // The values for the WHERE clause
                    null, // don't group the rows
                    null, // don't filter by row groups
                    null // The sort order
            );
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                int i = Integer.valueOf(id);
                String name = cursor.getString(1);
                String image1 = cursor.getString(2);
                String image2 = cursor.getString(3);
                ContentValues cv = new ContentValues();
                cv.put("vocaloid_name", name);
                cv.put("image_1", image1);
                cv.put("image_2", image2);
                db.insert(dbName, null, cv);
                Log.d("CDB::OVERWRITE", "found vocaloid in database: ID: " + id + " NAME: " + name + " IMAGE1: " + image1 + " IMAGE2:" + image2);
                if (spref.getBoolean(DISPLAY_24_KEY, false))
                    vocaloids.set(i - 1, new VocaloidForHour(i, name, image1, image2));
                else if (i <= 12)
                    vocaloids.set(i - 1, new VocaloidForHour(i, name, image1, image2));

            }
            cursor.close();
            return null;
        }
    }

    /**
     * Writes one chosen name and image pair into rows 1 to 24 whatever the switch says, so hours
     * that are not shown change too. The list is updated only for the slots it holds, 12 or 24.
     */
    private class UpdateDatabaseWithOneForAllTask extends AsyncTask<String, Void, String> {

        private final WeakReference<VocaloidForHourAdapter> weakReference;
        private final String name;
        private final String image1;
        private final String image2;

        /**
         * The picked values are stored in fields because doInBackground receives no arguments from
         * execute().
         */
        UpdateDatabaseWithOneForAllTask(String name, String image1, String image2, VocaloidForHourAdapter adpt) {
            this.weakReference = new WeakReference<>(adpt);
            this.name = name;
            this.image1 = image1;
            this.image2 = image2;
        }

        @Override
        protected String doInBackground(String... strings) {
            for (int id = 1; id <= 24; id++) {
                ContentValues cv = new ContentValues();
                cv.put("vocaloid_name", name);
                cv.put("image_1", image1);
                cv.put("image_2", image2);
                // update never creates a row, so a missing _id changes nothing. The returned count
                // of changed rows is only logged.
                int sqlReturn = dbHelper.getWritableDatabase().update("vocaloids", cv, "_id=" + String.valueOf(id), null);
                Log.d(TAG, String.valueOf(sqlReturn));
                if (spref.getBoolean(DISPLAY_24_KEY, false))
                    vocaloids.set(id - 1, new VocaloidForHour(id, name, image1, image2));
                else if (id <= 12)
                    vocaloids.set(id - 1, new VocaloidForHour(id, name, image1, image2));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Up to 24 slots changed, so the whole grid is refreshed.
            weakReference.get().notifyDataSetChanged();
        }
    }

    /**
     * Writes one picked entry: doInBackground updates the row with _id = id and replaces list slot
     * id-1, and onPostExecute refreshes just that item.
     */
    private class UpdateRecyclerViewContentFromDatabaseTask extends AsyncTask<String, Void, String> {

        final WeakReference<VocaloidForHourAdapter> weakReference;
        final int id;
        final String name;
        final String image1;
        final String image2;

        UpdateRecyclerViewContentFromDatabaseTask(int id, String name, String image1, String image2, VocaloidForHourAdapter adpt) {
            this.weakReference = new WeakReference<>(adpt);
            this.id = id;
            this.name = name;
            this.image1 = image1;
            this.image2 = image2;
        }

        @Override
        protected String doInBackground(String... strings) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("vocaloid_name", name);
            cv.put("image_1", image1);
            cv.put("image_2", image2);

            // id is an int, so concatenating it into the where clause yields only digits.
            db.update("vocaloids", cv, "_id=" + id, null);
            vocaloids.set(id - 1, new VocaloidForHour(id, name, image1, image2));

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            weakReference.get().notifyItemChanged(id - 1);
        }
    }

    /**
     * Appends the rows whose _id is above currentSize, which is how the list grows from 12 to 24.
     * The query gives no sort order, yet the rest of the code expects index = _id - 1, so the rows
     * are expected to arrive in _id order.
     */
    private class ReAddToRecyclerViewFromDatabaseTask extends AsyncTask<String, Void, String> {

        final WeakReference<VocaloidForHourAdapter> weakReference;
        final int currentSize;

        /**
         * currentSize is captured when the task is created, not read again in the background.
         */
        ReAddToRecyclerViewFromDatabaseTask(VocaloidForHourAdapter adpt, int currentSize) {
            this.weakReference = new WeakReference<>(adpt);
            this.currentSize = currentSize;
        }

        @Override
        protected String doInBackground(String... strings) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String dbName = "vocaloids";
            String[] columns = new String[]{"_id",
                    "vocaloid_name",
                    "image_1",
                    "image_2"};

            Cursor cursor = db.query(
                    dbName, // The table to query
                    columns, // The array of columns to return (pass null to get all)
                    "_id>?", // The columns for the WHERE clause
                    new String[]{String.valueOf(currentSize)}, // The values for the WHERE clause
                    null, // don't group the rows
                    null, // don't filter by row groups
                    null // The sort order
            );
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                String name = cursor.getString(1);
                String image1 = cursor.getString(2);
                String image2 = cursor.getString(3);
                Log.d(TAG, "found vocaloid in database: ID: " + id + " NAME: " + name + " IMAGE1: " + image1 + " IMAGE2:" + image2);
                vocaloids.add(new VocaloidForHour(Integer.valueOf(id), name, image1, image2));
            }
            cursor.close();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Refreshes the whole grid rather than only the appended range.
            weakReference.get().notifyDataSetChanged();
        }
    }

    /**
     * Initial load. The list is empty when onCreate starts this task, and each row is appended in
     * query order; onPostExecute then trims the list to the switch setting.
     */
    private class CreateRecyclerViewContentFromDatabaseTask extends AsyncTask<String, Void, String> {

        final WeakReference<VocaloidForHourAdapter> weakReference;

        CreateRecyclerViewContentFromDatabaseTask(VocaloidForHourAdapter adpt) {
            this.weakReference = new WeakReference<>(adpt);
        }

        @Override
        protected String doInBackground(String... strings) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String dbName = "vocaloids";
            String[] columns = new String[]{"_id",
                    "vocaloid_name",
                    "image_1",
                    "image_2"};

            Cursor cursor = db.query(
                    dbName, // The table to query
                    columns, // The array of columns to return (pass null to get all)
                    null, // The columns for the WHERE clause
                    null, // The values for the WHERE clause
                    null, // don't group the rows
                    null, // don't filter by row groups
                    null // The sort order
            );
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                String name = cursor.getString(1);
                String image1 = cursor.getString(2);
                String image2 = cursor.getString(3);
                Log.d(TAG, "found vocaloid in database: ID: " + id + " NAME: " + name + " IMAGE1: " + image1 + " IMAGE2:" + image2);
                vocaloids.add(new VocaloidForHour(Integer.valueOf(id), name, image1, image2));
            }
            cursor.close();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            weakReference.get().notifyDataSetChanged();
            // Trimming happens only after the full load. With the switch off, a 24-row table first
            // fills 24 slots, and positions 23 down to 12 are then removed.
            if (spref.getBoolean(DISPLAY_24_KEY, false))
                displayVocaloidAmount(24);
            else
                displayVocaloidAmount(12);
        }
    }

    /**
     * Shows a progress bar and sends the current list to the wearable in the background.
     * onPostExecute turns the returned status string into a success or failure icon animation.
     */
    private class SendDataTask extends AsyncTask<String, Void, String> {

        /**
         * Status strings passed from doInBackground to onPostExecute; they are not sent anywhere.
         */
        private static final String CONNECTION_FAILED = "conFail";
        private static final String CONNECTION_SUCCESS = "conSucc";
        private static final String ASSET_FAILED = "assFail";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "Send Settings in PreExecute");
            // The button stays disabled until the result icon has faded out in onPostExecute, so
            // this button cannot start overlapping sends.
            sendToWatchButton.setEnabled(false);
            Animation inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(100);
            sendProgressBar.setAnimation(inAnimation);
            sendProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d(TAG, "Send Settings in PostExecute");

            // The status string picks which of the two image views is animated. The chosen view is
            // kept in a field so the nested listeners below can reach it.
            if (s.equals(CONNECTION_FAILED) || s.equals(ASSET_FAILED))
                failOrSuccessImageView = (ImageView) findViewById(R.id.FailImageView);
            else if (s.equals(CONNECTION_SUCCESS)) {
                failOrSuccessImageView = (ImageView) findViewById(R.id.SuccessImageView);
            }
            // The progress bar fades out over 200 ms and is hidden when the fade ends.
            Animation outAnimationP = new AlphaAnimation(1f, 0f);
            outAnimationP.setDuration(200);
            outAnimationP.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    sendProgressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            sendProgressBar.setAnimation(outAnimationP);

            // The result icon fades in over 600 ms. Its end listener then schedules a 600 ms
            // fade-out that starts after 1500 ms, so about 2.7 s pass before the icon is hidden
            // and the button is enabled again.
            Animation inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(600);
            inAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Animation outAnimation = new AlphaAnimation(1f, 0f);
                    outAnimation.setDuration(600);
                    outAnimation.setStartOffset(1500);
                    outAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            failOrSuccessImageView.setVisibility(View.INVISIBLE);
                            sendToWatchButton.setEnabled(true);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    failOrSuccessImageView.setAnimation(outAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            failOrSuccessImageView.setAnimation(inAnimation);
            failOrSuccessImageView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            Log.d(TAG, "Send Settings in Do In BG");
            // Blocks this background thread for up to TIMEOUT_S seconds. The outcome is judged by
            // nodeConnected, which only the onConnected callback sets, not by the result
            // blockingConnect returns.
            if (!nodeConnected) gapic.blockingConnect(TIMEOUT_S, TimeUnit.SECONDS);
            if (!nodeConnected) {
                Log.d(TAG, "Failed to connect to gapic within" + TIMEOUT_S + " seconds");
                return CONNECTION_FAILED;
            } else {
                // Send the Data over to wearable
                if (gapic.isConnected()) {
                    // One data map carries the whole request: four ordered string lists, a random
                    // int, and one Asset per attached image name, keyed by that name.
                    // imagename_keys lists those keys.
                    PutDataMapRequest dataMap = PutDataMapRequest.create(PATH_WITH_FEATURE);
                    ArrayList<String> sentDataNames = new ArrayList<>();
                    ArrayList<String> sentDataImages1 = new ArrayList<>();
                    ArrayList<String> sentDataImages2 = new ArrayList<>();
                    ArrayList<String> imageDataNeeded = new ArrayList<>();

                    if (spref.getBoolean(DISPLAY_24_KEY, false)) {
                        for (VocaloidForHour v : vocaloids) {
                            // In 24 mode there is a single pass, and each entry's name and image
                            // names are inserted at the position indexOf reports for it.
                            sentDataNames.add(vocaloids.indexOf(v), v.getName());
                            sentDataImages1.add(vocaloids.indexOf(v), v.getImage1());
                            sentDataImages2.add(vocaloids.indexOf(v), v.getImage2());
                            // An entry's images are attached only when neither of its two names is
                            // already recorded; both are then decoded from the app's miku asset
                            // folder, attached and recorded. Entries (a,b) followed by (a,c)
                            // attach only a and b. Any IOException aborts the whole send with
                            // ASSET_FAILED.
                            if (!imageDataNeeded.contains(v.getImage1()) && !imageDataNeeded.contains(v.getImage2())) {
                                try {
                                    Asset asseta = createAssetFromBitmap(BitmapFactory.decodeStream(getAssets().open("miku/" + v.getImage1())));
                                    Asset assetb = createAssetFromBitmap(BitmapFactory.decodeStream(getAssets().open("miku/" + v.getImage2())));
                                    imageDataNeeded.add(v.getImage1());
                                    imageDataNeeded.add(v.getImage2());
                                    dataMap.getDataMap().putAsset(v.getImage1(), asseta);
                                    dataMap.getDataMap().putAsset(v.getImage2(), assetb);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return ASSET_FAILED;
                                }
                            }
                        }
                    } else {
                        // the 12 hour configuration is repeated to fill the full day
                        for (int i = 0; i <= 2; i++) {
                            // The outer loop runs for i = 0, 1 and 2, so with 12 entries each list
                            // ends up with 36 items. The image check means the second and third
                            // passes attach no new assets.
                            for (VocaloidForHour v : vocaloids) {
                                sentDataNames.add(v.getName());
                                sentDataImages1.add(v.getImage1());
                                sentDataImages2.add(v.getImage2());
                                if (!imageDataNeeded.contains(v.getImage1()) && !imageDataNeeded.contains(v.getImage2())) {
                                    try {
                                        Asset asseta = createAssetFromBitmap(BitmapFactory.decodeStream(getAssets().open("miku/" + v.getImage1())));
                                        Asset assetb = createAssetFromBitmap(BitmapFactory.decodeStream(getAssets().open("miku/" + v.getImage2())));
                                        imageDataNeeded.add(v.getImage1());
                                        imageDataNeeded.add(v.getImage2());
                                        dataMap.getDataMap().putAsset(v.getImage1(), asseta);
                                        dataMap.getDataMap().putAsset(v.getImage2(), assetb);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        return ASSET_FAILED;
                                    }
                                }
                            }
                        }
                    }
                    Log.d(TAG, sentDataNames.toString());
                    // a value differing from the last one so the data item always changes
                    int i = (int) (Math.random() * 1000);
                    int lastRandomNumber = spref.getInt(LAST_RANDOM_NUMBER_KEY, 0);
                    // Draws again until the value differs from the stored one, which defaults to
                    // 0. With 1000 possible values, a repeat occurs about once in 1000 draws.
                    while (i == lastRandomNumber) {
                        i = (int) (Math.random() * 1000);
                    }
                    // Stored before the put, so the next send compares against this value.
                    spref.edit().putInt(LAST_RANDOM_NUMBER_KEY, i).apply();
                    dataMap.getDataMap().putInt("random_int", i);
                    dataMap.getDataMap().putStringArrayList("imagename_keys", imageDataNeeded);
                    dataMap.getDataMap().putStringArrayList("namesordered", sentDataNames);
                    dataMap.getDataMap().putStringArrayList("image1ordered", sentDataImages1);
                    dataMap.getDataMap().putStringArrayList("image2ordered", sentDataImages2);
                    PutDataRequest request = dataMap.asPutDataRequest();
                    // Marks the request urgent, so the Data API delivers it without its usual
                    // batching delay.
                    request.setUrgent();
                    PendingResult<DataApi.DataItemResult> pendingResult =
                            Wearable.DataApi.putDataItem(gapic, request);
                    // The callback only logs. CONNECTION_SUCCESS is returned as soon as the
                    // request is issued, without waiting for this result.
                    pendingResult.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                        @Override
                        public void onResult(@NonNull DataApi.DataItemResult dataItemResult) {
                            Log.d(TAG, "APPLICATION Result has come");
                        }
                    });
                    return CONNECTION_SUCCESS;
                } else {
                    // Reached when nodeConnected is true but the client reports no connection; the
                    // method then returns CONNECTION_FAILED below.
                    Log.d(TAG, "No Google API Client connection");
                }
            }
            return CONNECTION_FAILED;
        }
    }

}
