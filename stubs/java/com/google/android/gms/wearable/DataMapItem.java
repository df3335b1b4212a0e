// Stand-in for Google Play Services' Wearable API, which the registry does not serve.
package com.google.android.gms.wearable;

public class DataMapItem {

    final String path;
    final DataMap dataMap;

    private DataMapItem(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem dataItem) {
        // The item's DataMap is shared here, not decoded into a copy as in the library.
        return new DataMapItem(dataItem.path, dataItem.dataMap);
    }
}
