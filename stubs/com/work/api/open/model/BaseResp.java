// Stand-in for the fleet service's reply: success, message and code (1001: an inspection comes first).
package com.work.api.open.model;

import com.http.network.model.ResponseWork;

public class BaseResp extends ResponseWork {
    private int code;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
}
