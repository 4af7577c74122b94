/** Stand-in for the platform SDK com.changyou.isdk (not served by any registry): an error code with its message. */
package com.changyou.isdk.core.exception;

public class ISDKException extends Exception {
    private final int errCode;

    public ISDKException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }

    @Override
    public String toString() {
        return "ISDKException{errCode=" + errCode + ", message=" + getMessage() + "}";
    }
}
