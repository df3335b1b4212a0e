/*
 * Receives Wearable Data Layer items and, for changed items at the feature path, hands their
 * DataMap to a background task. The task saves each listed image Asset as a PNG in internal
 * storage. It then writes 24 rows of name and two image names into the clock table, keyed by _id 1
 * to 24. When the task finishes, it sets a flag in shared preferences and broadcasts DATA_CHANGED
 * so the watch face reloads from the database. The GoogleApiClient is built and connected in
 * onCreate and disconnected in onDestroy, and the blocking asset reads in the task depend on it.
 */
package com.britetra.vocacompanion;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.britetra.vocacompanion.database.ClockDatabaseContract;
import com.britetra.vocacompanion.database.ClockDatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class WatchFaceConfigListener extends WearableListenerService
                                   implements GoogleApiClient.OnConnectionFailedListener,
                                              GoogleApiClient.ConnectionCallbacks{
    private static final String TAG = "WatchFaceConfigListener";
    private static final String PATH_WITH_FEATURE = "/vocacompanion";
    /**
     * Built once in initGoogleApiClient; loadBitmapFromAsset uses it from the background thread to
     * open asset file descriptors.
     */
    private GoogleApiClient gapic;

    //here for conveniently broadcasting to watchface service
    public static final String SHARED_PREFERENCES
            = "com.britetra.vocacompanion.watchface";
    /**
     * Key of a boolean in the SHARED_PREFERENCES file, set to true after each completed database
     * write.
     */
    public final static String DATA_UPDATED
            = "com.britetra.vocacompanion.watchface.dataUpdated";
    /**
     * Intent action sent with no extras, so receivers must reread the database themselves.
     */
    public static final String DATA_CHANGED
            = "com.britetra.vocacompanion.intent.action.datachanged";


    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        Log.d(TAG,"inOnDataChanged");

        for (DataEvent event : dataEvents) {
            DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
            DataMap dataMap;
            // The request built from the received item is used only to read back its DataMap;
            // nothing is put back to the Data Layer.
            PutDataMapRequest putDataMapRequest = PutDataMapRequest.createFromDataMapItem(dataMapItem);


            //DataItem/Request URI = android.net.Uri
            String path = event.getDataItem().getUri().getPath();

            Log.d(TAG,"path from event: "+path+" path needed: "+PATH_WITH_FEATURE);
            // Deletions and items at any other path are ignored. Each matching event starts its
            // own task with that event's DataMap.
            if (event.getType() == DataEvent.TYPE_CHANGED &&
                    PATH_WITH_FEATURE.equals(path)) {
                dataMap = putDataMapRequest.getDataMap();
                new OnDataReceiveTask(dataMap).execute();


            }


        }

    }

    //track gapic connection to DataApi
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(TAG,"onConnected");

    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG,"onConnectionSuspended");

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG,"onConnectionFailed");

    }


    /**
     * The String parameters and result are unused: doInBackground returns null, and onPostExecute
     * then runs on the main thread.
     */
    private class OnDataReceiveTask extends AsyncTask<String, Void, String> {
        final DataMap dataMap;
        OnDataReceiveTask(DataMap dataMap){
            this.dataMap = dataMap;
        }
        @Override
        protected String doInBackground(String... params) {

            //get ALL the stuff. but we will initialize vocaloids and add new ones this way
            //because we want to make sure the positions are correct

            ArrayList<String> savedImageKeys = dataMap.getStringArrayList("imagename_keys");
            // Each key named in "imagename_keys" becomes a file of that same name, so an image
            // sent again under an existing key overwrites the earlier file.
            for (String key : savedImageKeys) {
                Asset asset = dataMap.getAsset(key);
                loadBitmapFromAsset(asset, key);
            }


            //get characadatas aka vocaloid names/image names
            //put them in database
            ClockDatabaseHelper clockDatabaseHelper = new ClockDatabaseHelper(getApplicationContext());

            //load entire list
            ArrayList<String> orderedVocaloidNames = dataMap.getStringArrayList("namesordered");
            ArrayList<String> orderedFaceNames1 = dataMap.getStringArrayList("image1ordered");
            ArrayList<String> orderedFaceNames2 = dataMap.getStringArrayList("image2ordered");

            SQLiteDatabase db = clockDatabaseHelper.getWritableDatabase();



            // i runs from 0 to 23 and maps to row _id i+1, so each of the three lists needs at
            // least 24 entries; a shorter list throws IndexOutOfBoundsException at get. For
            // example, i = 0 writes row _id 1 from the first entry of each list.
            for (int i = 0; i <= 23; i++) {
                String vocaloidName1 = orderedVocaloidNames.get(i);
                String vocaloidImage1 = orderedFaceNames1.get(i);
                String vocaloidImage2 = orderedFaceNames2.get(i);

                Log.d(TAG,"found vocaloid: "+Integer.toString(i)+" name: "+vocaloidName1+" image1: "+vocaloidImage1+" image2: "+vocaloidImage2+", trying to write "+"to database next");

                ContentValues cv = new ContentValues();

                cv.put(ClockDatabaseContract.ClockEntry.COLUMN_NAME_VOCALOID_NAME, vocaloidName1);
                cv.put(ClockDatabaseContract.ClockEntry.COLUMN_NAME_IMAGE_1, vocaloidImage1);
                cv.put(ClockDatabaseContract.ClockEntry.COLUMN_NAME_IMAGE_2, vocaloidImage2);

                // update returns the number of rows changed. Because _id is the primary key, the
                // result is 1 when the row exists and 0 when it does not.
                int statusCode = db.update(ClockDatabaseContract.ClockEntry.TABLE_NAME, cv, "_id"+"="+String.valueOf(i+1),null);//where args = null bc the id is already in the where clause

                // cv carries no _id, so an inserted row gets the next AUTOINCREMENT id rather than
                // i+1. insert returns that new row id, or -1 if the insert fails.
                if(statusCode == 0){
                    //insert otherwise
                    long insertStatusCode = db.insert(ClockDatabaseContract.ClockEntry.TABLE_NAME,null,cv);
                    Log.d(TAG,"writing to db succeeded at: " +String.valueOf(insertStatusCode) +" check if values are correct");

                }else{
                    Log.d(TAG,"writing to db result: "+String.valueOf(statusCode)+", 0 = failed, 1 = success");
                }


            }
            db.close();


            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            //eventname/broadcast doesn't matter, because we don't send new data, the watch face will reload from db

            SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFERENCES, MODE_PRIVATE);
            // apply writes the flag asynchronously. It is set before the broadcast, so the flag
            // stays true even when no receiver handles the broadcast.
            sharedPreferences.edit().putBoolean(DATA_UPDATED, true).apply();
            Intent i = new Intent();
            i.setAction(DATA_CHANGED);
            Log.d(TAG,"onPostExecute: Trying to send Broadcast saying DATA_CHANGED to WatchFace");
            sendBroadcast(i);

        }




        /**
         * await() blocks until the asset descriptor is ready, so this may only run off the main
         * thread, as it does from doInBackground. If the stream is null, nothing is written.
         * Otherwise the file named by key in getFilesDir is replaced with the decoded image as
         * PNG; the quality value 100 is ignored for this lossless format. Exceptions are printed,
         * and the stream is closed in finally.
         */
        private void loadBitmapFromAsset(Asset asset, String key) {
            InputStream assetInputStream = Wearable.DataApi.getFdForAsset(
                    // Converts an Asset into a file descriptor and an input stream, which can then be read from the object.
                    gapic, asset)
                    .await().getInputStream();

            if (assetInputStream == null) {
                Log.w(TAG, "Requested an unknown Asset.");
                return;
            }


            final Bitmap bmp = BitmapFactory.decodeStream(assetInputStream);
            //load found image to internal storage

            File file = new File(getApplicationContext().getFilesDir(),key);
            Log.d(TAG,"Trying to save File: "+file.getAbsolutePath());
            FileOutputStream fout = null;
            try {
                fout = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG,100,fout);

            } catch (Exception e){
                e.printStackTrace();
            } finally {
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException e){
                        e.printStackTrace();
                    }
                }

            }

        }
    }



    /**
     * The client is built only on the first call, and connect is requested only while it is not
     * connected. connect() returns at once, and the registered callbacks only log.
     */
    private void initGoogleApiClient() {
        if (gapic == null) {
            Log.d(TAG,"Building google client id...");

            //add a callback listener for when api client is connected
            gapic = new GoogleApiClient.Builder(this)
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

            Log.d(TAG,"Google client id = "+gapic.toString());
        }

        if (!gapic.isConnected()) {
            gapic.connect();
        }
        Log.d(TAG,"Google Client ID = "+gapic.toString());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG,"UWU ONCREATE ++++++++++++++");
        initGoogleApiClient();
    }


    @Override
    public void onDestroy() {

        // Disconnects only a client that is currently connected, then lets the service finish its
        // own teardown.
        if (gapic != null && gapic.isConnected()) {
            Log.d(TAG,"onDestroy: Disconnecting gapic");
            gapic.disconnect();
        }

        super.onDestroy();
    }
}
