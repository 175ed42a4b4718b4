package com.ixmelor.ixmelor.data.response;

/**
 * Error body of the server: {"code": int, "message": String}.
 */
public class ErrorResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
