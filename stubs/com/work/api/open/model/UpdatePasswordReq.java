// Stand-in for the fleet service's request: changes the driver's password.
package com.work.api.open.model;

import com.http.network.model.RequestWork;

public class UpdatePasswordReq extends RequestWork {
    private String oldPassword;
    private String newPassword;

    public void setOldPassword(String oldPassword) { this.oldPassword = oldPassword; }
    public void setNewPassword(String newPassword) { this.newPassword = newPassword; }
}
