/*
 * NetworkError subtype, created either with or without an underlying Throwable cause.
 */
package com.vallalia.qbug.sdk.net.volley;

public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
