// Stand-in for Google Play services' GoogleApiClient (a sign-in service): no service, connect() connects at once.
package com.google.android.gms.common.api;

public class GoogleApiClient {
    private boolean connected;

    public boolean isConnected() { return connected; }
    public void connect() { connected = true; }
}
