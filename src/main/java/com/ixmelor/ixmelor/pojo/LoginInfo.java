package com.ixmelor.ixmelor.pojo;

/**
 * The account and password stored for the next log-in.
 */
public class LoginInfo {
    private String phoneNumber;
    private String password;

    public LoginInfo(String phoneNumber, String password) {
        this.phoneNumber = phoneNumber;
        this.password = password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPassword() {
        return password;
    }
}
