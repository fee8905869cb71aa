/*
 * Unchecked error that carries a category and a code alongside its message; JsBridge turns these
 * three fields into the JSON error it sends to the page.
 */
package com.braveno.app.kits.core.error;

public class RequestError extends RuntimeException {

    public enum ErrorType {
        NETWORK, HTTP, CONVERSION, BUSINESS, UNEXPECTED
    }

    private final ErrorType type;
    private final String code;

    public RequestError(ErrorType type, String code, String message) {
        super(message);
        this.type = type;
        this.code = code;
    }

    public ErrorType getType() {
        return type;
    }

    public String getCode() {
        return code;
    }
}
