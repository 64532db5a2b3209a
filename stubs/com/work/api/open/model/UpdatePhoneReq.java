// Stand-in for the fleet service's request: changes the driver's phone.
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class UpdatePhoneReq extends RequestWork {
    private String phone;

    public void setPhone(String phone) { this.phone = phone; }
}
