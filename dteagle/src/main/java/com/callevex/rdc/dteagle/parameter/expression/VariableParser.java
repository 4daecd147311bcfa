/*
 * Resolves a variable reference against the current parameter data. The primary key picks a data
 * set scoped by layout and report. An optional secondary part then either indexes into that data
 * set as a collection or reads a named attribute from it. preparse checks that the data set exists
 * and that the secondary lookup can run, while parse returns the value. Both methods read from
 * ParamData.get() and go through the same two private helpers, so they accept the same data
 * shapes.
 */
package com.callevex.rdc.dteagle.parameter.expression;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callevex.rdc.dteagle.parameter.ParseStatus;
import com.callevex.rdc.dteagle.parameter.data.ParamData;
import com.callevex.rdc.dteagle.parameter.expression.node.RefType;
import com.callevex.rdc.dteagle.parameter.expression.node.VariableNode;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 表达式参数解析器
 *
 */
public class VariableParser {
    private static final Logger LOG = LoggerFactory.getLogger(VariableParser.class);

    /**
     * 表达式预解析，验证所需参数是否存在
     *
     * @param node
     * @return
     */
    public static ParseStatus preparse(VariableNode node) {
        String layout = node.getLayout();
        String report = node.getReport();
        ParamData pd = ParamData.get();
        String primaryKey = node.getPrimaryVariable();
        // 首先验证一级属性值
        if (!pd.contains(primaryKey, layout, report)) {
            LOG.warn("不存在对应的数据集：{}", primaryKey);
            return ParseStatus.MISSING_PARAM;
        }
        if (null != node.getSecondaryVariable()) {
            // 其次验证二级属性值
            if (RefType.REF_POSITION == node.getSecVarRefType()) {
                // The looked-up value is discarded; the call only proves the lookup works, and
                // failures such as a bad index or an unknown attribute are thrown out of preparse
                // rather than returned as a status.
                evalCollection(pd.get(primaryKey, layout, report), node.getSecondaryVariable());
            } else if (RefType.REF_ATTRIBUTE == node.getSecVarRefType()) {
                evalObject(pd.get(primaryKey, layout, report), node.getSecondaryVariable());
            } else {
                LOG.warn("变量[{}]无法识别", node.getText());
                return ParseStatus.MISSING_PARAM;
            }
        }
        return ParseStatus.SUCCESS;
    }

    /**
     * 解析VariableNode
     *
     * @param node
     * @return
     */
    public static Object parse(VariableNode node) {
        String layout = node.getLayout();
        String report = node.getReport();
        ParamData pd = ParamData.get();
        String priKey = node.getPrimaryVariable();
        String secKey = node.getSecondaryVariable();
        // 首先取得一级属性值
        Object data = pd.get(priKey, layout, report);
        if (null == secKey) {
            return data;
        }
        if (RefType.REF_POSITION == node.getSecVarRefType()) {
            return evalCollection(data, secKey);
        } else {
            return evalObject(data, secKey);
        }
    }

    /**
     * 通过索引获取集合数据
     *
     * @param data    集合数据
     * @param position 索引位置
     * @return
     */
    @SuppressWarnings("unchecked")
    private static Object evalCollection(Object data, String position) {
        //TODO 目前不支持索引定义为其他变量的值
        int index = Integer.valueOf(position);
        // A non-numeric position has already failed with NumberFormatException. Null data fails
        // here with NullPointerException.
        Class<?> clazz = data.getClass();
        if (clazz.isArray()) {
            if (data instanceof String[]) {
                return ((String[]) data)[index];
            }
            // Primitive arrays cannot be cast to Object[], so each primitive component type has
            // its own branch, and the element is boxed on return.
            Class<?> componentType = clazz.getComponentType();
            if (componentType.isPrimitive()) {
                if (componentType == byte.class) {
                    return ((byte[]) data)[index];
                } else if (componentType == short.class) {
                    return ((short[]) data)[index];
                } else if (componentType == int.class) {
                    return ((int[]) data)[index];
                } else if (componentType == long.class) {
                    return ((long[]) data)[index];
                } else if (componentType == float.class) {
                    return ((float[]) data)[index];
                } else if (componentType == double.class) {
                    return ((double[]) data)[index];
                } else if (componentType == boolean.class) {
                    return ((boolean[]) data)[index];
                } else if (componentType == char.class) {
                    return ((char[]) data)[index];
                }
            }
            // Arrays of any reference type end up here; an index outside the array throws
            // ArrayIndexOutOfBoundsException.
            return ((Object[]) data)[index];
        } else if (data instanceof Iterable) {
            // The iterable is walked from the start, so position n costs n+1 steps, and no random
            // access is used even for lists.
            Iterator<?> it = ((Iterable<?>) data).iterator();
            int count = 0;
            while (it.hasNext()) {
                Object result = it.next();
                if (count == index) {
                    return result;
                }
                count++;
            }
            // For a three-item list and index 5, the loop ends with count 3 and the message
            // reports 5 and 3; a negative index never matches, so it also lands here with the full
            // size.
            throw new IllegalArgumentException(String.format("索引位置为%d，实际容量为%d", index, count));
        } else if (data instanceof Stream) {
            // try-with-resources closes the stream, so it is consumed whatever the outcome; an
            // index past the end leaves op empty and control falls through to the final exception.
            try (Stream<?> stream = ((Stream<?>) data)) {
                //跳过指定的index个元素，然后找出下一个元素，返回。如果找到，则返回，如果找不到则下一步处理
                Optional<?> op = stream.skip(index).findFirst();
                if (op.isPresent()) {
                    return op.get();
                }
            }
        } else if (data instanceof String) {
            try {
                // The string must be JSON array text; a parse failure and an out-of-range index
                // are both caught and rethrown with the same message.
                JSONArray arr = JSONArray.parseArray((String) data);
                return arr.get(index);
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
                throw new RuntimeException("数据集不是一个数组/集合/流");
            }
        }
        // Reached by any other data type, such as a map or a plain object, and by a stream with
        // too few elements.
        throw new RuntimeException("表达式解析失败");
    }

    /**
     * 获取对象属性值
     *
     * @param data    集合属性值
     * @param attrName 属性名
     * @return
     */
    @SuppressWarnings("unchecked")
    private static Object evalObject(Object data, String attrName) {
        if (data instanceof String) {
            // The string must be JSON object text; a key that is absent yields null.
            JSONObject json = JSONObject.parseObject((String) data);
            return json.get(attrName);
        } else if (data instanceof Map<?, ?>) {
            // A missing key returns null rather than throwing.
            return ((Map<String, Object>) data).get(attrName);
        } else {
            Field f;
            try {
                Class<?> clazz = data.getClass();
                // getField finds only public fields, inherited ones included; a missing field, and
                // null data as well, end in the catch and are rethrown as RuntimeException with
                // the original message.
                f = clazz.getField(attrName);
                f.setAccessible(true);
                return f.get(data);
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
                throw new RuntimeException(e.getMessage());
            }
        }
    }

}
