/** Stand-in for the platform SDK com.changyou.isdk (not served by any registry): a permission request's answer. */
package com.changyou.isdk.core.callback;

public interface PermissionCallback {
    void success();

    void error();
}
