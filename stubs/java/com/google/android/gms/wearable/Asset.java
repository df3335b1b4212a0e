// Stand-in for Google Play Services' Wearable API, which the registry does not serve.
package com.google.android.gms.wearable;

public class Asset {

    final byte[] data;

    private Asset(byte[] data) {
        this.data = data;
    }

    public static Asset createFromBytes(byte[] data) {
        return new Asset(data);
    }
}
