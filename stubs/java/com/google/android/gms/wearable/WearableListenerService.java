// Stand-in for Google Play Services' Wearable API, which the registry does not serve: each
// service that is created and not yet destroyed gets the data events that DataApi delivers.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class WearableListenerService extends Service {

    private static final List<WearableListenerService> RUNNING = new CopyOnWriteArrayList<>();

    static void deliver(DataEvent event) {
        for (WearableListenerService service : RUNNING) {
            service.onDataChanged(new DataEventBuffer(Collections.singletonList(event)));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RUNNING.add(this);
    }

    @Override
    public void onDestroy() {
        RUNNING.remove(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }
}
