// Stand-in for the maker's user store: the signed-in driver as the service describes it.
package com.workstation.db.model;

import java.io.Serializable;

public class User implements Serializable {
    private String userId;
    private String token;
    private String userName;
    private String company;
    private String phone;
    private int userStatus;
    private int applet;
    /** 1: tasks only, 2: cargo only, 3: tasks and cargo. */
    private int driverType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getApplet() {
        return applet;
    }

    public void setApplet(int applet) {
        this.applet = applet;
    }

    public int getDriverType() {
        return driverType;
    }

    public void setDriverType(int driverType) {
        this.driverType = driverType;
    }
}
