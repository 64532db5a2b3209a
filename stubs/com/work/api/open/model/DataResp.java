// Stand-in for the fleet service's reply: one carrying data.
package com.work.api.open.model;

public class DataResp<T> extends BaseResp {
    private T data;

    public T getData() { return data; }
}
