package com.vallalia.qbug.sdk.net.volley;

/**
 * Indicates that there was a server-side error.
 */
public class ServerError extends VolleyError {
    /**
     * Keeps the failing response through the VolleyError constructor.
     */
    public ServerError(NetworkResponse response) { super(response); }

    public ServerError() {
        super();
    }
}
