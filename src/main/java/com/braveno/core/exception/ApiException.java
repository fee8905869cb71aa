/*
 * A RequestError subtype that adds the app's own negative error codes; the constructor passes
 * type, code and message straight to RequestError.
 */
package com.braveno.core.exception;

import com.braveno.app.kits.core.error.RequestError;

public class ApiException extends RequestError {
    public static final String DEFAULT_CODE = "-1";
    public static final String CODE_UNEXPECTED = "-2";
    public static final String NETWORK_CONNECT = "-3";
    public static final String NETWORK_IO = "-4";

    public ApiException(ErrorType type, String code, String message) {
        super(type, code, message);
    }
}
