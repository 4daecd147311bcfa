/*
 * Supplies the logged-in user's login code, user name and user ID, read from ShiroKit. Priority 5
 * in ParamData means session, report, layout, global and url values with the same key override
 * these.
 */
package com.callevex.rdc.dteagle.parameter.data.provider;

import com.callevex.rdc.dteagle.parameter.consts.LoginUserParam;
import com.callevex.rdc.dteagle.parameter.data.DataProvider;
import com.callevex.scrdc.frame.webframe.core.config.shiro.ShiroKit;
import com.callevex.scrdc.frame.webframe.core.model.LoginUser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用户信息来源,包括用户ID,登录代码,用户名
 */
public class LoginUserParamDataProvider implements DataProvider {
    private static final Logger LOG = LoggerFactory.getLogger(LoginUserParamDataProvider.class);
    private static final String USER = "user";

    @Override
    public Map<String, Object> provide(String layout, String report) {
        // Values are read on each call, so they follow the user bound to the current thread.
        LoginUser loginUser = ShiroKit.getUser();
        String loginCode = loginUser.getLoginCode();
        LOG.info("LoginUserDataProvider:{}", loginCode);
        Map<String, Object> map = new HashMap<>();
        map.put(LoginUserParam.LOGINCODE.code(), loginCode);
        map.put(LoginUserParam.USERNAME.code(), loginUser.getUserName());
        map.put(LoginUserParam.USERID.code(), loginUser.getUserId());
        // ${user.loginCode} reads the attribute loginCode of the variable user
        map.put(USER, new HashMap<>(map));
        return map;
    }

    /**
     * The keys come from the enum alone, plus the prefix user, so this source claims them whatever
     * the current user state.
     */
    @Override
    public Set<String> dataKeys(String layout, String report) {
        // A new set each call, so adding user does not touch any shared set.
        Set<String> keys = Arrays.stream(LoginUserParam.values())
                .map(LoginUserParam::code)
                .collect(Collectors.toSet());
        keys.add(USER);
        return keys;
    }
}
