package com.tencent.tauth;

/**
 * Stand-in for the Tencent open SDK's IUiListener (not served by any registry here): hears how a
 * QQ share ended.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
