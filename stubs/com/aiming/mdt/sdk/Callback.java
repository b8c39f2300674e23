// Stand-in for the aiming mdt ad SDK's Callback (an ad service, not on any registry).
package com.aiming.mdt.sdk;

public interface Callback {
    void onSuccess();

    void onError(String error);
}
