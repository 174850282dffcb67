/*
 * Declares the HTTP operations a model offers, each answering through an ICallBack rather than a
 * return value; BaseModelImpl implements them and replies on the main thread.
 */
package com.fenrelin.base;

import com.fenrelin.network.ICallBack;

import java.util.Map;

import okhttp3.RequestBody;

public interface IBaseModel {
    void doPostData(String url, Map<String, String> params, ICallBack callBack);

    void doGetData(String url, Map<String, String> params, ICallBack callBack);

    /** Posts like doPostData; when the request fails, answers the last good reply for the same url and params. */
    void doCachePostData(String url, Map<String, String> params, ICallBack callBack);

    void doUpLoadPic(String url, Map<String, RequestBody> files, Map<String, String> params, ICallBack callBack);
}
