// Stand-in for Google Play Services' Wearable API, which the registry does not serve.
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {

    final String path;
    final DataMap dataMap;

    DataItem(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return new Uri.Builder().scheme("wear").path(path).build();
    }
}
