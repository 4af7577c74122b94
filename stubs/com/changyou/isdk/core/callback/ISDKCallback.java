/** Stand-in for the platform SDK com.changyou.isdk (not served by any registry): a call's answer. */
package com.changyou.isdk.core.callback;

import com.changyou.isdk.core.exception.ISDKException;

public interface ISDKCallback<T> {
    void onSuccess(T result);

    void onError(ISDKException e);
}
