/*
 * Renders a search expression as a Beetl string template, using variables from the page request
 * bean merged into an extra parameter map. If the template engine cannot be built, the expression
 * is returned unrendered.
 */
package com.callevex.rdc.document.util;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.extra.template.engine.beetl.BeetlUtil;

import com.callevex.rdc.document.service.vo.PageRequestParam;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.beetl.core.Configuration;
import org.beetl.core.GroupTemplate;
import org.beetl.core.Template;
import org.beetl.core.resource.StringTemplateResourceLoader;

public class GlobalParamUtil {
    private static final Logger log = LogManager.getLogger(GlobalParamUtil.class);

    /**
     * 针对页面的查询参数进行转换，使用beetl模板渲染表达式
     * @param searchExpr  包含变量的表达式
     * @param pageRequestParam    分页和条件参数
     * @param param  扩展
     * @return 渲染后的字符串，模板引擎创建失败时返回原始表达式
     */
    public static String parseByParameter(String searchExpr, PageRequestParam pageRequestParam, Map<String, Object> param) {
        if(param == null) {
            // A null map is replaced so that the merge below has somewhere to write.
            param = new HashMap<>();
        }
        Map<String, Object> map = BeanUtil.beanToMap(pageRequestParam);
        // Bean properties overwrite any same-named keys, and a map passed in by the caller is
        // changed in place.
        param.putAll(map);
        log.info("含参数表达式的原始字符串为{}，变量为：{}",searchExpr,param);
        GroupTemplate gt;
        try {
            // A fresh group template is built on every call, and its string loader treats each
            // template key as the template text itself.
            gt = BeetlUtil.createGroupTemplate(new StringTemplateResourceLoader(), Configuration.defaultConfiguration());
        } catch (IOException e) {
            log.error("转换出错",e);
            return searchExpr;
        }
        Template template = BeetlUtil.getTemplate(gt,searchExpr);
        // Every variable in the expression is looked up in the merged map.
        searchExpr = BeetlUtil.render(template,param);
        log.info("修改变量后字符串变为：{}",searchExpr);
        return searchExpr;
    }
}
