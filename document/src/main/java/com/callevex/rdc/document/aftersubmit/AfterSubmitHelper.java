/*
 * Registers every IAfterSubmit implementation found under the com package in static tables when
 * the Spring bean is initialised, keeping one after-submit action per table name. init creates
 * each class, copies its settings into an AfterSubmitInfo, stores it by table name and appends it
 * to a flat list. The static getters share this state and return useful data only after init has
 * run.
 */
package com.callevex.rdc.document.aftersubmit;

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
public class AfterSubmitHelper {

    private static final Logger log = LogManager.getLogger(AfterSubmitHelper.class);

    private static Map<String, AfterSubmitInfo> afterSubmitMap = MapUtil.newHashMap(false);

    private static List<AfterSubmitInfo> afterSubmitList = new ArrayList<>();

    @PostConstruct
    private void init() throws InstantiationException, IllegalAccessException {
        //通过框架提供的反射工具，获取com包下所有IAfterSubmit实现类
        Set<Class<?>> classList = ClassUtil.scanPackageBySuper("com", IAfterSubmit.class);
        for (Class<?> clazz : classList) {
            //通过反射生成并赋值IAfterSubmit实现类的实例
            IAfterSubmit afterSubmitBtn = (IAfterSubmit) clazz.newInstance();
            AfterSubmitInfo afterSubmitInfo = new AfterSubmitInfo();
            afterSubmitInfo.setTableName(afterSubmitBtn.tableName());
            afterSubmitInfo.setHeight(afterSubmitBtn.height());
            afterSubmitInfo.setWidth(afterSubmitBtn.width());
            afterSubmitInfo.setType(afterSubmitBtn.type());
            afterSubmitInfo.setDialog(afterSubmitBtn.isDialog());
            afterSubmitInfo.setEnable(afterSubmitBtn.enable());
            afterSubmitInfo.setUrl(afterSubmitBtn.url());
            afterSubmitInfo.setParams(afterSubmitBtn.params());
            afterSubmitInfo.setTitle(afterSubmitBtn.title());
            afterSubmitInfo.setIsActivity(afterSubmitBtn.isActivity());
            // Two implementations for the same table log an error but do not stop startup. The
            // later put replaces the earlier entry, so the winner depends on the scan set's
            // iteration order, while the list keeps both.
            if (afterSubmitMap.containsKey(afterSubmitBtn.tableName())) {
                log.error("AfterSubmit存在重复的编码，请确认！！！");
            }
            afterSubmitMap.put(afterSubmitBtn.tableName(), afterSubmitInfo);
            afterSubmitList.add(afterSubmitInfo);
        }
    }

    public static AfterSubmitInfo getAfterSubmit(String tableName) {
        // An unknown table name returns a new AfterSubmitInfo that is not registered, rather than
        // null, so callers need no null check.
        return afterSubmitMap.containsKey(tableName) ? afterSubmitMap.get(tableName) : new AfterSubmitInfo();
    }

    public static Map<String, AfterSubmitInfo> getAfterSubmitMap() {
        return afterSubmitMap;
    }

    public static List<AfterSubmitInfo> getAfterSubmitList() {
        return afterSubmitList;
    }
}
