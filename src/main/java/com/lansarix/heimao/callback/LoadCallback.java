package com.lansarix.heimao.callback;

public interface LoadCallback {
    void onSuccess();

    void onFailure();
}
