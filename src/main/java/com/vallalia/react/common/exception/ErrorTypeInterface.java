/*
 * Lets Error hold any code source and exposes only the numeric code.
 */
package com.vallalia.react.common.exception;

public interface ErrorTypeInterface {

    int getCode();

}
