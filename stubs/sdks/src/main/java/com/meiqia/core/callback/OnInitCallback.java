// Stand-in for MeiQia's init callback OnInitCallback: success gives the client id.
package com.meiqia.core.callback;

public interface OnInitCallback {
    void onSuccess(String clientId);

    void onFailure(int code, String message);
}
