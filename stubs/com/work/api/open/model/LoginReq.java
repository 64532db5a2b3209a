// Stand-in for the fleet service's request: signs a driver in.
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class LoginReq extends RequestWork {
    private String phone;
    private String password;

    public void setPhone(String phone) { this.phone = phone; }
    public void setPassword(String password) { this.password = password; }
}
