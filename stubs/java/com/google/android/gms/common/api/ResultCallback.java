// Stand-in for Google Play Services, which the registry does not serve.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
