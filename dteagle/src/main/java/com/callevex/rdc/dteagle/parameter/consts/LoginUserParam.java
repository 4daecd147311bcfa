/*
 * Describes the three built-in login-user parameters. Each has a code, a display name, a ${user.*}
 * placeholder expression and a description. value holds the placeholder text, not the user's
 * actual data.
 */
package com.callevex.rdc.dteagle.parameter.consts;

/**
 * 当前登录用户参数
 */
public enum LoginUserParam {
    /**
     * Each placeholder follows the pattern ${user.<code>}; for example, code "loginCode" gives
     * "${user.loginCode}".
     */
    LOGINCODE("loginCode", "登录用户名","${user.loginCode}", "当前登录系统的用户账号"),

    USERNAME("userName", "用户名称", "${user.userName}", "当前登录系统的用户显示名称"),

    USERID("userId", "用户ID", "${user.userId}", "当前登录系统的用户ID");

    private String code;
    private String name;
    private String value;
    private String desp;

    LoginUserParam(String code, String name, String value, String desp) {
        this.code = code;
        this.name = name;
        this.value = value;
        this.desp = desp;
    }

    /**
     * Returns the same field as getCode.
     */
    public String code() {
        return code;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getDesp() {
        return desp;
    }

    @Override
    public String toString() {
        return "LoginUserParam(code=" + this.getCode() + ", name=" + this.getName() + ", value=" + this.getValue() + ", desp=" + this.getDesp() + ")";
    }
}
