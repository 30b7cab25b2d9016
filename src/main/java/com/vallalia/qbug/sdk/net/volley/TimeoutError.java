package com.vallalia.qbug.sdk.net.volley;

/**
 * Indicates that the server did not respond to a request in a reasonable amount
 * of time.
 */
public class TimeoutError extends VolleyError {}
