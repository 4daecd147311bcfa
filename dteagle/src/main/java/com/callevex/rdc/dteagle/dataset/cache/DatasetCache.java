/*
 * Builds a registry of dataset plugins when this class is first loaded. It scans the base package
 * for non-interface subtypes of IDataSet and turns each class carrying ResourcePluginAnno into a
 * ResourcePluginInfo. getPluginInfo walks every field, inherited ones included, and
 * fillPluginParams turns each field marked with ResourceParamAnno into a RecourcePluginParams. The
 * results go into SETMAP, keyed by fully qualified class name.
 */
package com.callevex.rdc.dteagle.dataset.cache;

import cn.hutool.core.util.ClassUtil;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.callevex.rdc.dteagle.constants.ReportConstants;
import com.callevex.rdc.dteagle.dataset.IDataSet;
import com.callevex.rdc.dteagle.dataset.common.RecourcePluginParams;
import com.callevex.rdc.dteagle.dataset.common.ResourceListData;
import com.callevex.rdc.dteagle.dataset.common.ResourceParamAnno;
import com.callevex.rdc.dteagle.dataset.common.ResourceParamsType;
import com.callevex.rdc.dteagle.dataset.common.ResourcePluginAnno;
import com.callevex.rdc.dteagle.dataset.common.ResourcePluginInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.reflect.FieldUtils;

/**
 * Registry of dataset plugins. It is filled once, when this class is first loaded, from every
 * class under com.callevex.rdc.dteagle that implements IDataSet directly or indirectly.
 */
public class DatasetCache {
    protected static final Log LOGGER = LogFactory.get();
    /**
     * Keyed by Class.getName(), so each scanned class has at most one entry. Classes without
     * ResourcePluginAnno get no entry.
     */
    public static Map<String, ResourcePluginInfo> SETMAP = new HashMap<>();
    static{
        // One try covers the whole loop, so an exception stops the scan for the remaining classes
        // while entries already put stay in SETMAP.
        try {
            //扫描所有实现IDataSet的类，包括间接子类
            Set<Class<?>> classes = ClassUtil.scanPackageBySuper(ReportConstants.BASE_PACKAGE, IDataSet.class);
            for(Class<?> clazz : classes){
                // Interfaces that extend IDataSet are skipped, but abstract classes are not
                // filtered here and are registered if annotated.
                if(!clazz.isInterface()){
                    ResourcePluginInfo resourcePluginInfo = getPluginInfo(clazz);
                    if(resourcePluginInfo != null){
                        SETMAP.put(resourcePluginInfo.getPluginClassName(), resourcePluginInfo);
                    }
                }
            }
        } catch (Exception e){
            // The error is logged and not rethrown, so class initialization still succeeds,
            // possibly with an empty or partial SETMAP.
            LOGGER.error(e, "根据接口类获取实现类失败！");
        }
    }

    //没有ResourcePluginAnno注解的类返回null
    public static ResourcePluginInfo getPluginInfo(Class<?> clazz){
        // ResourcePluginAnno is not marked @Inherited, so a subclass without its own annotation
        // returns null even if its parent is annotated.
        ResourcePluginAnno anno = clazz.getAnnotation(ResourcePluginAnno.class);
        if(anno != null){
            ResourcePluginInfo resourcePluginInfo = new ResourcePluginInfo();
            resourcePluginInfo.setPluginIdentifier(anno.id());
            resourcePluginInfo.setPluginName(anno.name());

            // Tips and pluginClass are left unset and stay null in the returned info.
            resourcePluginInfo.setPluginClassName(clazz.getName());
            List<RecourcePluginParams> paramList = new ArrayList<>();
            //包含父类的字段
            Field[] fields = FieldUtils.getAllFields(clazz);

            // Parameters are listed in the field order FieldUtils.getAllFields returns; their
            // order value is copied but the list is not sorted here.
            for(Field field : fields){
                RecourcePluginParams param = fillPluginParams(field);
                if(param!=null){
                    paramList.add(param);
                }
            }
            resourcePluginInfo.setParamsList(paramList);
            return resourcePluginInfo;
        }
        return null;
    }
    /**
     * Returns null for fields without ResourceParamAnno; otherwise it copies each annotation
     * attribute plus the field name and type.
     */
    public static RecourcePluginParams fillPluginParams(Field field){
        if(field.isAnnotationPresent(ResourceParamAnno.class)){
            ResourceParamAnno anno = field.getAnnotation(ResourceParamAnno.class);
            RecourcePluginParams param = new RecourcePluginParams();
            param.setName(field.getName());
            param.setText(anno.text());
            param.setTips(anno.tips());
            param.setRequired(anno.required());
            param.setEditable(anno.editable());
            param.setMultiple(anno.multiple());
            param.setMultiline(anno.multiline());
            param.setFieldClass(field.getType());
            param.setDefaultValue(anno.defaultValue());
            param.setOrder(anno.order());
            //有listdata时作为下拉框，选项值为下标
            String[] values = anno.listdata();
            // Non-empty listdata overrides paramType, for example listdata {"A","B"} gives
            // COMBOBOX with options ("0","A") and ("1","B"), the index string being the option
            // value.
            if (values.length > 0){
                param.setType(ResourceParamsType.COMBOBOX);
                for (int i = 0; i < values.length; i++){
                    ResourceListData comboData = new ResourceListData(String.valueOf(i), values[i]);
                    param.addData(comboData);
                }
            } else {
                // With no listdata the declared paramType is kept, so a field declared COMBOBOX
                // this way gets no options.
                param.setType(anno.paramType());
            }
            return param;
        }
        return null;
    }
}
