package com.pm.data;

/**
 * One answer of the API: whether the call succeeded, its error message and its data.
 */
public class ApiResponse<T> {

    private boolean success;
    private String errorMessage;
    private T data;

    /**
     * Fields are set only here; there are no setters, so an answer does not change after it is
     * built.
     */
    public ApiResponse(boolean success, String errorMessage, T data) {
        this.success = success;
        this.errorMessage = errorMessage;
        this.data = data;
    }

    public boolean isSuccessful() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public T getData() {
        return data;
    }
}
