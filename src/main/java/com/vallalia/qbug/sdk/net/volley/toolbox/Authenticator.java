package com.vallalia.qbug.sdk.net.volley.toolbox;

import com.vallalia.qbug.sdk.net.volley.AuthFailureError;

/**
 * An interface for authentication used by Volley to authenticate a particular
 * account for the network request.
 */
public interface Authenticator {
    /**
     * Synchronously retrieves an authentication token, if one is available.
     *
     * @throws AuthFailureError If authentication did not succeed
     */
    public String getAuthToken() throws AuthFailureError;

    /**
     * Invalidates the provided auth token at the authenticator.
     *
     * @param authToken Token to be invalidated
     */
    public void invalidateAuthToken(String authToken);
}
