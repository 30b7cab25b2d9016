package com.vallalia.qbug.sdk.net.volley;

/**
 * An interface for performing requests.
 */
public interface Network {

    /**
     * Performs the request synchronously, returning the raw response or throwing.
     */
    NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
