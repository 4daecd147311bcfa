/*
 * Builds a registry at class load that describes each concrete ICellFormat implementation under
 * the base package that carries @CellFormatAnno. getPluginInfo reads the annotation, and
 * getPluginParams collects the annotated fields of its parameter class. fillPluginParams turns
 * each of those fields into a CellFormatParam, so the map values describe editable parameters
 * without creating any format.
 */
package com.callevex.rdc.dteagle.report.cache;

import cn.hutool.core.util.ClassUtil;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.callevex.rdc.dteagle.constants.ReportConstants;
import com.callevex.rdc.dteagle.report.ICellFormat;
import com.callevex.rdc.dteagle.report.common.CellComboData;
import com.callevex.rdc.dteagle.report.common.CellFormatAnno;
import com.callevex.rdc.dteagle.report.common.CellFormatInfo;
import com.callevex.rdc.dteagle.report.common.CellFormatParam;
import com.callevex.rdc.dteagle.report.common.CellFormatParamAnno;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.reflect.FieldUtils;

public class CellFormatCache {
    protected final static Log LOGGER = LogFactory.get();
    public static final int CELL_TYPE_STRING = 0;
    public static final int CELL_TYPE_INT = 1;
    public static final int CELL_TYPE_DOUBLE = 2;
    public static final int CELL_TYPE_DATE = 3;
    public static final int CELL_TYPE_COMBOX = 4;
    /**
     * Keyed by the implementation's fully qualified class name, not by the annotation id; the map
     * is public and mutable.
     */
    public static Map<String, CellFormatInfo> CFIMAP = new HashMap<>();

    static {
        try {
            for (Class<?> cl : ClassUtil.scanPackageBySuper(ReportConstants.BASE_PACKAGE, ICellFormat.class)) {
                // Interfaces that extend ICellFormat are skipped; abstract classes are not
                // filtered here.
                if (!cl.isInterface()) {
                    CellFormatInfo cellFormatInfo = CellFormatCache.getPluginInfo(cl);
                    // classes without @CellFormatAnno are not registered
                    if (cellFormatInfo != null) {
                        CFIMAP.put(cellFormatInfo.getPluginClassName(), cellFormatInfo);
                    }
                }
            }
        } catch (Exception e) {
            // A failure is only logged, so the map can end up partly filled or empty while the
            // class still loads.
            LOGGER.error(e, "根据接口类获取实现类失败！");
        }
    }

    public static CellFormatInfo getPluginInfo(Class<?> clazz) {
        CellFormatAnno anno = clazz.getAnnotation(CellFormatAnno.class);
        if (anno != null) {
            CellFormatInfo cellFormatInfo = new CellFormatInfo();
            cellFormatInfo.setPluginIdentifier(anno.id());
            cellFormatInfo.setPluginName(anno.name());
            cellFormatInfo.setPluginClassName(clazz.getName());
            cellFormatInfo.setOrder(anno.order());

            Class<?> paramsclass = anno.paramsVo();
            if (paramsclass != null) {
                cellFormatInfo.setPluginClass(anno.paramsVo());
                List<CellFormatParam> paramsList = getPluginParams(paramsclass);
                cellFormatInfo.setParamsList(paramsList);
            }
            return cellFormatInfo;
        }
        return null;
    }


    public static List<CellFormatParam> getPluginParams(Class<?> paramsVo) {
        List<CellFormatParam> paramList = new ArrayList<>();
        if (paramsVo != null) {
            // getAllFields includes inherited fields, so parameters declared in superclasses are
            // collected too.
            Field[] fields = FieldUtils.getAllFields(paramsVo);
            for (Field field : fields) {
                CellFormatParam param = fillPluginParams(field);
                if (param != null) {
                    paramList.add(param);
                }
            }
        }
        return paramList;
    }

    public static CellFormatParam fillPluginParams(Field field) {
        if (field.isAnnotationPresent(CellFormatParamAnno.class)) {
            CellFormatParamAnno anno = field.getAnnotation(CellFormatParamAnno.class);
            CellFormatParam param = new CellFormatParam();
            param.setName(field.getName());
            param.setType(anno.paramType());
            param.setText(anno.text());
            param.setTips(anno.tips());
            param.setDefaultValue(anno.defaultValue());
            param.setEditable(anno.editable());
            param.setRequired(anno.required());
            param.setOrder(anno.order());
            String[] values = anno.dataList();
            // Each combo entry is built from its array index as a string plus its text: dataList
            // {"A","B"} yields entries from ("0","A") and ("1","B").
            if (values.length > 0) {
                for (int i = 0; i < values.length; i++) {
                    CellComboData cellComboData = new CellComboData(String.valueOf(i), values[i]);
                    param.addData(cellComboData);
                }
            }
            return param;
        }
        return null;
    }



}
