/*
 * Collects every IActButton implementation found under the com package into static lookup tables
 * once the Spring bean is built. At startup, init creates each class, copies its settings into an
 * ActButtonInfo, groups the results by word template id and also keeps them in one flat list. The
 * static getters read this shared state, so they return data only after the bean has been
 * initialised.
 */
package com.callevex.rdc.document.actbutton;

import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.ClassUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class ActButtonHelper {

    private static final Logger log = LogManager.getLogger(ActButtonHelper.class);

    /**
     * Maps a word template id to its buttons; several implementations with the same id end up in
     * one list.
     */
    private static Map<String, List<ActButtonInfo>> actButtonMap = MapUtil.newHashMap(false);

    private static List<ActButtonInfo> actButtonList = new ArrayList<>();

    @PostConstruct
    private void init() throws InstantiationException, IllegalAccessException {
        //通过框架提供的反射工具，获取com包下所有IActButton实现类
        Set<Class<?>> classList = ClassUtil.scanPackageBySuper("com", IActButton.class);
        for (Class<?> clazz : classList) {
            //通过反射生成并赋值IActButton实现类的实例
            IActButton actButton = (IActButton) clazz.newInstance();
            ActButtonInfo actButtonInfo = new ActButtonInfo();
            actButtonInfo.setWordTemplateId(actButton.wordTemplateId());
            actButtonInfo.setActId(actButton.actId());
            actButtonInfo.setHeight(actButton.height());
            actButtonInfo.setWidth(actButton.width());
            actButtonInfo.setEnable(actButton.enable());
            actButtonInfo.setUrl(actButton.url());
            actButtonInfo.setParams(actButton.params());
            actButtonInfo.setTitle(actButton.title());
            actButtonInfo.setButtonName(actButton.buttonName());
            // A repeated template id appends to the existing list, so every button for that
            // template is kept.
            if (actButtonMap.containsKey(actButton.wordTemplateId())) {
                actButtonMap.get(actButton.wordTemplateId()).add(actButtonInfo);
            } else {
                actButtonMap.put(actButton.wordTemplateId(), new ArrayList<ActButtonInfo>() {{
                    add(actButtonInfo);
                }});
            }
            actButtonList.add(actButtonInfo);
        }
    }

    public static List<ActButtonInfo> getActButton(String wordTemplateId){
        // An unknown id yields a fresh empty list that is not stored, so adding to it does not
        // register a button.
        return actButtonMap.containsKey(wordTemplateId)?actButtonMap.get(wordTemplateId):new ArrayList<>();
    }

    public static Map<String, List<ActButtonInfo>> getActButtonMap() {
        return actButtonMap;
    }

    public static List<ActButtonInfo> getActButtonList() {
        return actButtonList;
    }
}
