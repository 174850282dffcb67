/*
 * A request reports through one of these: reply body or error text.
 */
package com.fenrelin.network;

/** Reply of a request; both run on the main thread. */
public interface ICallBack {
    void onSuccess(String result);

    void onFailed(String error);
}
