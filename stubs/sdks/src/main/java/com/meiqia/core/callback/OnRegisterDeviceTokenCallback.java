// Stand-in for MeiQia's device-token callback OnRegisterDeviceTokenCallback: success or failure.
package com.meiqia.core.callback;

public interface OnRegisterDeviceTokenCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
