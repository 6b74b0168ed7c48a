/*
 * Stand-in for the Umeng push SDK (a remote push service, not reachable here): the register
 * callback of PushAgent.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
