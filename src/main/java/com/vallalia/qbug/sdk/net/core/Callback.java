/*
 * Receives either the parsed result or the VolleyError for one request.
 */
package com.vallalia.qbug.sdk.net.core;

import com.android.volley.VolleyError;

public interface Callback<T> {
    public void onSuccess(T data);

    public void onFail(VolleyError error);
}
