// Stand-in for the maker's sign-in service (not rebuilt): the signed-in user.
package com.callevex.scrdc.frame.webframe.core.model;

public class LoginUser {

    private final String loginCode;
    private final String userName;
    private final String userId;

    public LoginUser(String loginCode, String userName, String userId) {
        this.loginCode = loginCode;
        this.userName = userName;
        this.userId = userId;
    }

    public String getLoginCode() {
        return loginCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }
}
