// Stand-in for the maker's sign-in service (not rebuilt): the current user comes from the settings frame.user.*.
package com.callevex.scrdc.frame.webframe.core.config.shiro;

import com.callevex.scrdc.frame.webframe.core.model.LoginUser;

import org.springframework.core.env.Environment;

public final class ShiroKit {

    private static Environment environment;

    private ShiroKit() {
    }

    public static void setEnvironment(Environment env) {
        environment = env;
    }

    public static LoginUser getUser() {
        String loginCode = setting("frame.user.login-code", "admin");
        return new LoginUser(loginCode, setting("frame.user.user-name", loginCode), setting("frame.user.user-id", "1"));
    }

    private static String setting(String key, String defaultValue) {
        return environment == null ? defaultValue : environment.getProperty(key, defaultValue);
    }
}
