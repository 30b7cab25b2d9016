/*
 * Turns a raw NetworkResponse into a typed result, throwing VolleyError on failure.
 */
package com.vallalia.qbug.sdk.net.core;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public interface DataParser<T> {
    public T parse(NetworkResponse response) throws VolleyError;
}
