// Stand-in for Google Play Services, which the registry does not serve: the result of a connection.
package com.google.android.gms.common;

public class ConnectionResult {
}
