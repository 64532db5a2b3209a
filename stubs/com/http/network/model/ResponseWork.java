// Stand-in for the maker's network library: the base of every reply, with the caller's extra arguments.
package com.http.network.model;

public class ResponseWork {
    private boolean success;
    private String message;
    private Object[] positionParams = new Object[0];

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getPositionParams(int index) {
        return index < positionParams.length ? positionParams[index] : null;
    }

    public void setPositionParams(Object... positionParams) {
        this.positionParams = positionParams;
    }
}
