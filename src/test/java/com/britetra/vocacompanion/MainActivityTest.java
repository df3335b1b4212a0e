/*
 * Robolectric tests drive MainActivity through its hour grid, the costume picker, its dialogs and
 * the send button. They then check the rows of the vocaloids tables, the grid's texts and images,
 * and what arrives on the stubbed wearable data layer. AsyncTask work goes to a paused executor,
 * so nothing runs in the background until settle() alternates idling the main looper with draining
 * that executor. The framework never launches the picker: openPicker() builds it from the intent
 * MainActivity asked to start, and choose() hands its result back by hand. start() must run before
 * the grid, dialog and picker helpers, since they all read the activity field.
 */
package com.britetra.vocacompanion;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetra.vocacompanion.database.BackupDatabaseHelper;
import com.britetra.vocacompanion.database.ClockDatabaseHelper;
import com.britetra.vocacompanion.picker.Database.CostumeDataBaseHelper;
import com.britetra.vocacompanion.picker.VocaloidPickerActivity;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.WearableListenerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Listed in the order the picker shows them, so a picker position is an index here: 1 is Snow
     * Miku, 2 Racing Miku, 3 Sakura Miku. The standard setup gives hour h the costume at (h - 1) %
     * 4, so hour 5 gets index 0, Hatsune Miku.
     */
    private static final List<String> COSTUMES =
            Arrays.asList("Hatsune Miku", "Snow Miku", "Racing Miku", "Sakura Miku");

    private final PausedExecutorService executor = new PausedExecutorService();
    private final List<ServiceController<?>> services = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void overrideAsyncTaskExecutor() {
        // Must happen before any activity is built, so the tasks MainActivity and the picker start
        // on creation land in the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopServices() {
        for (ServiceController<?> service : services) service.destroy();
    }

    @Test
    public void startWritesStandardConfigurationAndShowsTwelveHours() {
        start();
        List<String> standard = new ArrayList<>();
        for (int hour = 1; hour <= 24; hour++) standard.add(COSTUMES.get((hour - 1) % 4));
        assertEquals(standard, names(new ClockDatabaseHelper(activity)));
        assertEquals(standard, names(new BackupDatabaseHelper(activity)));
        assertEquals(hours(12), shownHours());
        // Intrinsic widths tell the costume images apart: hour 1 shows Hatsune Miku at 49, and the
        // other tests expect 51 for Snow, 53 for Racing and 55 for Sakura Miku.
        assertEquals(49, cellImage(1).getDrawable().getIntrinsicWidth());
        System.out.println("MainActivity started, hour grid shows " + shownHours());
    }

    @Test
    public void display24SwitchShowsAndRemembersTwentyFourHours() {
        start();
        // Each click toggles the switch: on, off, then on again. A fresh activity is then built,
        // and it must restore 24 hours from what the last click stored.
        activity.findViewById(R.id.display_24).performClick();
        settle();
        assertEquals(hours(24), shownHours());
        activity.findViewById(R.id.display_24).performClick();
        settle();
        assertEquals(hours(12), shownHours());
        activity.findViewById(R.id.display_24).performClick();
        settle();
        start();
        assertEquals(hours(24), shownHours());
        cellImage(24).performClick();
        assertEquals("Pick a Vocaloid for midnight", openPicker().getTitle().toString());
    }

    @Test
    public void pickingCostumeChangesThatHour() {
        start();
        cellImage(5).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        VocaloidPickerActivity picker = Robolectric.buildActivity(VocaloidPickerActivity.class, request).setup().get();
        // Runs the picker's background load without idling the main looper, so its result is not
        // delivered yet and the costumes list must still be empty; settle() below lets it arrive.
        executor.runAll();
        assertTrue(((List<?>) ReflectionHelpers.getField(picker, "costumes")).isEmpty());
        settle();
        assertEquals("Pick a Vocaloid for 5 o'clock", picker.getTitle().toString());
        RecyclerView costumes = (RecyclerView) picker.findViewById(R.id.picker_recycler_view);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < costumes.getChildCount(); i++) {
            shown.add(((TextView) costumes.getChildAt(i).findViewById(R.id.costume_name_text_view)).getText().toString());
        }
        assertEquals(COSTUMES, shown);
        // Position 2 is Racing Miku. Hour 5 is row index 4 because names() orders by _id, and row
        // 0 keeping Hatsune Miku shows that no other hour changed.
        choose(picker, 2);
        assertEquals("Racing Miku", names(new ClockDatabaseHelper(activity)).get(4));
        assertEquals("Hatsune Miku", names(new ClockDatabaseHelper(activity)).get(0));
        assertEquals(53, cellImage(5).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void pickOneForAllChangesAllHours() {
        start();
        activity.findViewById(R.id.pickOneForAllButton).performClick();
        // The positive answer is what opens the picker; the negative one starts no picker, as the
        // cancel test checks.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        VocaloidPickerActivity picker = openPicker();
        assertEquals("Pick a Vocaloid for all hours", picker.getTitle().toString());
        choose(picker, 1);
        assertEquals(Collections.nCopies(24, "Snow Miku"), names(new ClockDatabaseHelper(activity)));
        assertEquals(51, cellImage(12).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void resetReturnsToLastConfigurationSent() {
        start();
        cellImage(1).performClick();
        choose(openPicker(), 2);
        activity.findViewById(R.id.sendToWatchButton).performClick();
        settle();
        // Captured after the send and before the pick-for-all and the reset; the reset must bring
        // back exactly this list, with Racing Miku at hour 1.
        List<String> sent = names(new ClockDatabaseHelper(activity));
        activity.findViewById(R.id.pickOneForAllButton).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        choose(openPicker(), 3);
        activity.findViewById(R.id.resetButton).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(sent, names(new ClockDatabaseHelper(activity)));
        assertEquals("Racing Miku", sent.get(0));
        assertEquals(53, cellImage(1).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void sendPutsConfigurationInHourOrderOnDataLayer() {
        // Started before the activity, so the listener is running when the send puts its data
        // item.
        SentItems watch = startService(SentItems.class);
        start();
        activity.findViewById(R.id.sendToWatchButton).performClick();
        settle();
        assertEquals("/vocacompanion", watch.path);
        List<String> expected = new ArrayList<>();
        // With 12 hours shown, 36 names are still sent in the standard cycle; after switching to
        // 24 hours only the first 24 are. Index 13 maps to 13 % 4 = 1, Snow Miku, and 35 maps to
        // 3, Sakura Miku.
        for (int i = 0; i < 36; i++) expected.add(COSTUMES.get(i % 4));
        assertEquals(expected, watch.dataMap.getStringArrayList("namesordered"));
        assertEquals("snow_miku_1.png", watch.dataMap.getStringArrayList("image1ordered").get(13));
        assertEquals("sakura_miku_2.png", watch.dataMap.getStringArrayList("image2ordered").get(35));
        List<String> keys = watch.dataMap.getStringArrayList("imagename_keys");
        // Four costumes times two images each gives eight keys, and each key must have an Asset
        // stored under it.
        assertEquals(8, keys.size());
        for (String key : keys) assertTrue(key, watch.dataMap.getAsset(key) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.SuccessImageView).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.FailImageView).getVisibility());

        activity.findViewById(R.id.display_24).performClick();
        settle();
        activity.findViewById(R.id.sendToWatchButton).performClick();
        settle();
        assertEquals(expected.subList(0, 24), watch.dataMap.getStringArrayList("namesordered"));
    }

    @Test
    public void watchSideStoresWhatIsSent() {
        // The app's own listener runs here, so it writes the data item put by the send into the
        // same app storage the test reads.
        startService(WatchFaceConfigListener.class);
        start();
        cellImage(1).performClick();
        choose(openPicker(), 3);
        activity.findViewById(R.id.sendToWatchButton).performClick();
        settle();
        List<String> stored = names(new ClockDatabaseHelper(activity));
        assertEquals("Sakura Miku", stored.get(0));
        // Only hour 1 was picked, yet row index 12 also reads Sakura Miku once the watch side has
        // stored what was sent.
        assertEquals("Sakura Miku", stored.get(12));
        for (String costume : COSTUMES) {
            // File names come from the costume name: "Snow Miku" becomes snow_miku_1.png and
            // snow_miku_2.png.
            String image = costume.toLowerCase().replace(' ', '_');
            assertTrue(image, new File(activity.getFilesDir(), image + "_1.png").isFile());
            assertTrue(image, new File(activity.getFilesDir(), image + "_2.png").isFile());
        }
        assertTrue(activity.getSharedPreferences(WatchFaceConfigListener.SHARED_PREFERENCES, 0)
                .getBoolean(WatchFaceConfigListener.DATA_UPDATED, false));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(WatchFaceConfigListener.DATA_CHANGED, broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void cancelNoAndLeavingThePickerChangeNothing() {
        start();
        cellImage(1).performClick();
        choose(openPicker(), 3);
        List<String> before = names(new ClockDatabaseHelper(activity));

        activity.findViewById(R.id.pickOneForAllButton).performClick();
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        // A negative answer must not start the picker at all.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.findViewById(R.id.resetButton).performClick();
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        cellImage(2).performClick();
        VocaloidPickerActivity picker = openPicker();
        picker.onBackPressed();
        // Activity's default result is RESULT_CANCELED, and a back press does not set RESULT_OK;
        // handing that result back exercises MainActivity's path for a cancelled pick.
        shadowOf(activity).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();

        assertEquals(before, names(new ClockDatabaseHelper(activity)));
        // 55 is Sakura Miku's width, still on hour 1 after all three cancelled actions.
        assertEquals(55, cellImage(1).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void missingImageShowsFallbackIconAndFailsSend() {
        start();
        ContentValues ghost = new ContentValues();
        ghost.put("costume_name", "Ghost Miku");
        ghost.put("image_1", "ghost_miku_1.png");
        ghost.put("image_2", "ghost_miku_2.png");
        // Adds a fifth costume whose two image files do not exist; it lists after the four
        // standard ones, at picker position 4.
        new CostumeDataBaseHelper(activity).getWritableDatabase().insert("mikucostumes", null, ghost);
        cellImage(1).performClick();
        VocaloidPickerActivity picker = openPicker();
        RecyclerView costumes = (RecyclerView) picker.findViewById(R.id.picker_recycler_view);
        ImageView ghostImage = (ImageView) costumes.getChildAt(4).findViewById(R.id.costume_image_view);
        // The picker row and, after the pick, the hour cell both fall back to this drawable;
        // sending then shows the fail image instead of the success one.
        assertEquals(R.drawable.common_full_open_on_phone, shadowOf(ghostImage.getDrawable()).getCreatedFromResId());
        choose(picker, 4);
        assertEquals(R.drawable.common_full_open_on_phone, shadowOf(cellImage(1).getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.sendToWatchButton).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.FailImageView).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.SuccessImageView).getVisibility());
    }

    /** Keeps the last data item that the data layer hands to the watch. */
    public static class SentItems extends WearableListenerService {
        String path;
        DataMap dataMap;

        @Override
        public void onDataChanged(DataEventBuffer dataEvents) {
            // Each event overwrites the fields, so only the last event in the buffer is kept; the
            // stub data layer delivers one event per put.
            for (DataEvent event : dataEvents) {
                path = event.getDataItem().getUri().getPath();
                dataMap = PutDataMapRequest.createFromDataMapItem(DataMapItem.fromDataItem(event.getDataItem())).getDataMap();
            }
        }
    }

    private <T extends WearableListenerService> T startService(Class<T> serviceClass) {
        // create() alone runs onCreate, which registers the service as a listener in the stub; no
        // start command is sent.
        ServiceController<T> service = Robolectric.buildService(serviceClass).create();
        services.add(service);
        settle();
        return service.get();
    }

    private void start() {
        // setup() takes the activity through create, start, resume and visible; settle() then
        // finishes the tasks those steps queue.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    private void settle() {
        // Idling the main looper can start new AsyncTasks, and a finished task posts its result
        // back to the main looper, so the two alternate until a pass finds no queued task.
        do {
            shadowOf(getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    private void answerDialog(int button) {
        // The stub support AlertDialog builds a framework AlertDialog, which is what Robolectric
        // records as the latest dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle();
    }

    private VocaloidPickerActivity openPicker() {
        // Takes the intent MainActivity last started for a result; throws a NullPointerException
        // if no picker was requested.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        VocaloidPickerActivity picker = Robolectric.buildActivity(VocaloidPickerActivity.class, request).setup().get();
        settle();
        return picker;
    }

    private void choose(VocaloidPickerActivity picker, int costume) {
        RecyclerView costumes = (RecyclerView) picker.findViewById(R.id.picker_recycler_view);
        // Clicking a row's image is what makes the picker set its result; the assertion requires
        // RESULT_OK before the result is handed back.
        costumes.getChildAt(costume).findViewById(R.id.costume_image_view).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker was built from the request intent, so passing that intent back lets
        // Robolectric match it to the request code MainActivity used.
        shadowOf(activity).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        settle();
    }

    private ImageView cellImage(int hour) {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.vocaloidChoiceRecycler);
        // Hour h sits at child index h - 1.
        return (ImageView) grid.getChildAt(hour - 1).findViewById(R.id.vocaloidImageButton);
    }

    private List<String> shownHours() {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.vocaloidChoiceRecycler);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown.add(((TextView) grid.getChildAt(i).findViewById(R.id.vocaloidHourText)).getText().toString());
        }
        return shown;
    }

    private static List<String> hours(int count) {
        List<String> hours = new ArrayList<>();
        for (int hour = 1; hour <= count; hour++) hours.add(String.valueOf(hour));
        return hours;
    }

    private static List<String> names(SQLiteOpenHelper helper) {
        // Both database helpers hold a vocaloids table; ordering by _id puts hour 1 first, so
        // index i is hour i + 1.
        Cursor cursor = helper.getReadableDatabase().query("vocaloids", new String[]{"vocaloid_name"},
                null, null, null, null, "_id");
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) names.add(cursor.getString(0));
        cursor.close();
        return names;
    }
}
