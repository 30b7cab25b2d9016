/*
 * Common serializable base type for the request parameter objects that QRequest sends.
 */
package com.vallalia.qbug.sdk.model.param;

import java.io.Serializable;

public class BaseParam implements Serializable {
}
