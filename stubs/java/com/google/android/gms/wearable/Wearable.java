// Stand-in for Google Play Services' Wearable API, which the registry does not serve.
package com.google.android.gms.wearable;

public class Wearable {

    public static final Object API = new Object();
    public static final DataApi DataApi = new DataApi();
}
