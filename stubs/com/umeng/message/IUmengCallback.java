// Stand-in for the Umeng push SDK (not served): the answer to enabling or disabling push.
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String errorCode, String errorDesc);
}
