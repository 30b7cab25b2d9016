package com.vallalia.qbug.sdk.net.core;

import com.vallalia.qbug.sdk.net.volley.NetworkResponse;
import com.vallalia.qbug.sdk.net.volley.VolleyError;

/**
 * Turns a raw response into T; throwing VolleyError fails the request.
 */
public interface DataParser<T> {
    public T parse(NetworkResponse response) throws VolleyError;
}
