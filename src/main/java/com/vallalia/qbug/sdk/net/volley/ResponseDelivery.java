/*
 * Posts a request's parsed response or error back to the caller, optionally running a Runnable
 * after the response.
 */
package com.vallalia.qbug.sdk.net.volley;

public interface ResponseDelivery {

    public void postResponse(Request<?> request, Response<?> response);

    public void postResponse(Request<?> request, Response<?> response, Runnable runnable);

    public void postError(Request<?> request, VolleyError error);
}
