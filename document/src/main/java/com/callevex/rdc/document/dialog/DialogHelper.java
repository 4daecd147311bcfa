/*
 * Builds a registry of dialog templates at startup. Each IDialog implementation found under the
 * "com" package is instantiated and its settings are copied into a DialogInfo. Each DialogInfo is
 * stored both in a code-keyed map and in a list. The static getters read these shared collections,
 * so they return nothing until init has run.
 */
package com.callevex.rdc.document.dialog;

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

/**
 * 弹出框模板扫描
 */
@Service
public class DialogHelper {

    private static final Logger log = LogManager.getLogger(DialogHelper.class);

    private static Map<String, DialogInfo> dialogMap = MapUtil.newHashMap(false);

    private static List<DialogInfo> dialogList = new ArrayList<>();

    /**
     * 启动时扫描弹出框模板
     */
    @PostConstruct
    private void init() throws InstantiationException, IllegalAccessException {
        // 扫描所有IDialog的子类
        Set<Class<?>> dialogClasses = ClassUtil.scanPackageBySuper("com", IDialog.class);
        for (Class<?> clazz : dialogClasses) {
            // newInstance needs an accessible no-argument constructor; without one init throws and
            // the bean fails to be created.
            IDialog dialog = (IDialog) clazz.newInstance();
            DialogInfo dialogInfo = new DialogInfo();
            dialogInfo.setCode(dialog.code());
            dialogInfo.setName(dialog.name());
            dialogInfo.setOutputSample(dialog.outputSample());
            dialogInfo.setPageTemplate(dialog.pageTemplate());
            dialogInfo.setWidth(dialog.width());
            dialogInfo.setHeight(dialog.height());
            dialogInfo.setParams(dialog.params());
            // A duplicate code is only logged: the later dialog replaces the earlier one in the
            // map, while both stay in the list.
            if (dialogMap.containsKey(dialog.code())) {
                log.error("弹出框存在重复的编码，请确认！！！");
            }
            dialogMap.put(dialog.code(), dialogInfo);
            dialogList.add(dialogInfo);
        }
    }

    public static List<DialogInfo> getDialogList() {
        return dialogList;
    }

    public static DialogInfo getDialog(String code) {
        return dialogMap.get(code);
    }
}
