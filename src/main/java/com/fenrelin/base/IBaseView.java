/*
 * Gives request helpers a way to show a message; DynamicFragment implements it with a short Toast.
 */
package com.fenrelin.base;

public interface IBaseView {
    void toast(String msg);
}
