// Stand-in for the OPPO (heytap) push SDK (com.heytap.mcssdk, not served): the registration callback.
package com.heytap.mcssdk.callback;

public interface PushCallback {
    void onRegister(int responseCode, String registerID);
}
