/*
 * Keeps two registries keyed by formula text. One holds built-in functions found by scanning this
 * package for @Functional classes; the other holds custom functions defined from .class files
 * under a directory. init fills both and must run before getFunction. getFunction checks the
 * built-ins first, so a custom function cannot override a built-in with the same formula.
 * checkAndGetFunctionParams validates the nodes between a call's parentheses, which must alternate
 * argument and comma, and returns the arguments alone.
 */
package com.callevex.rdc.dteagle.parameter.expression.function;

import cn.hutool.core.util.ClassUtil;

import com.callevex.rdc.dteagle.parameter.ParseStatus;
import com.callevex.rdc.dteagle.parameter.expression.exception.VariableMissingException;
import com.callevex.rdc.dteagle.parameter.expression.node.Node;
import com.callevex.rdc.dteagle.parameter.expression.node.NodeType;
import com.callevex.rdc.dteagle.parameter.expression.node.VariableNode;
import com.callevex.rdc.dteagle.parameter.expression.qualifier.CommaQualifier;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 函数注册表: 内置函数(标注 @Functional)与自定义函数目录中加载的 Function 类, 按 formula 查找
 */
public class Functions {
    private static final Logger LOG = LoggerFactory.getLogger(Functions.class);

    /**
     * Both maps are static and outlive any single init call. Calling init again re-registers
     * functions and replaces entries with the same formula, but never removes any.
     */
    private static final Map<String, Function> BUILT_IN = new ConcurrentHashMap<>();
    private static final Map<String, Function> EXTERNAL = new ConcurrentHashMap<>();

    /**
     * 注册内置函数, 并加载自定义函数目录下的 Function 类; 目录不存在时只注册内置函数
     * @param path 自定义函数 class 文件目录
     */
    public static void init(String path) {
        // The scan runs on every init, even when path is null.
        ClassUtil.scanPackageByAnnotation(Functions.class.getPackage().getName(), Functional.class)
                .forEach(clazz -> register(BUILT_IN, clazz));
        if (null == path) {
            return;
        }
        File dir = new File(path);
        if (!dir.isDirectory()) {
            LOG.info("自定义函数目录不存在: {}", dir.getAbsolutePath());
            return;
        }
        // The loader stays open: the functions it defined load their other classes through it when called.
        try (Stream<Path> files = Files.walk(dir.toPath())) {
            // The parent is this class's loader, so custom classes can use Function, Node and the
            // other platform types.
            FunctionClassLoader loader = new FunctionClassLoader(dir);
            // Every .class file in the directory tree is defined, subfolders included. Only
            // concrete Function implementations are registered; the other classes stay defined for
            // those functions to use.
            for (Path p : files.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList())) {
                try {
                    Class<?> clazz = loader.define(Files.readAllBytes(p));
                    if (Function.class.isAssignableFrom(clazz) && !clazz.isInterface()
                            && !Modifier.isAbstract(clazz.getModifiers())) {
                        register(EXTERNAL, clazz);
                    }
                } catch (LinkageError | RuntimeException e) {
                    LOG.error("自定义函数加载失败: " + p, e);
                }
            }
        } catch (IOException e) {
            LOG.error("自定义函数目录读取失败: " + dir.getAbsolutePath(), e);
        }
    }

    private static void register(Map<String, Function> functions, Class<?> clazz) {
        try {
            // Each function class needs an accessible no-argument constructor; otherwise the class
            // is logged and skipped.
            Function f = (Function) clazz.getDeclaredConstructor().newInstance();
            // A later class with the same formula replaces the earlier one in that map.
            functions.put(f.formula(), f);
            LOG.info("注册函数 {}: {}", f.formula(), clazz.getName());
        } catch (ReflectiveOperationException e) {
            LOG.error("函数实例化失败: " + clazz.getName(), e);
        }
    }

    /**
     * 按函数节点的文本(formula)取得函数
     */
    public static Function getFunction(Node node) {
        // The lookup uses the exact node text, so the case must match the formula.
        String formula = node.getText();
        Function f = BUILT_IN.get(formula);
        if (null == f) {
            f = EXTERNAL.get(formula);
        }
        if (null == f) {
            throw new RuntimeException(String.format("不存在函数:%s", formula));
        }
        return f;
    }

    /**
     * 自定义函数目录中加载的函数
     */
    public static Collection<Function> getExternalFunctions() {
        return EXTERNAL.values();
    }

    /**
     * 检查函数参数并返回去掉逗号的参数节点: 参数之间以逗号分隔, 每个参数为一个节点.
     * 变量参数先做预解析, 缺失的变量抛出 VariableMissingException.
     */
    public static List<Node> checkAndGetFunctionParams(List<Node> nodes) {
        List<Node> params = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        if (null == nodes) {
            // A null list gives an empty result, just as an empty list does.
            return params;
        }
        for (int i = 0; i < nodes.size(); i++) {
            Node n = nodes.get(i);
            boolean comma = n.getType() == NodeType.QUALIFIER && CommaQualifier.QUALIFIER.equals(n.getText());
            // Even positions must hold arguments and odd positions commas, and the list may not
            // end in a comma. So a, ",", b passes, while ",", a and a, b both fail.
            if (comma != (i % 2 == 1) || (comma && i == nodes.size() - 1)) {
                throw new IllegalArgumentException(String.format("函数参数格式错误:%s", n.getText()));
            }
            if (comma) {
                continue;
            }
            // Each variable argument is preparsed, and every missing name is gathered before
            // throwing, so one exception lists them all.
            if (n.getType() == NodeType.VARIABLE && ((VariableNode) n).preparse() != ParseStatus.SUCCESS) {
                missing.add(n.getText());
            }
            params.add(n);
        }
        if (!missing.isEmpty()) {
            throw new VariableMissingException(missing);
        }
        return params;
    }

    /**
     * Defines the classes read from the custom function directory (whatever their package), and finds
     * the classes they use in the same directory.
     */
    private static class FunctionClassLoader extends URLClassLoader {
        FunctionClassLoader(File dir) throws MalformedURLException {
            // The directory URL lets the loader find, by name, the classes a function refers to,
            // stored under the directory in package subfolders.
            super(new URL[]{dir.toURI().toURL()}, Functions.class.getClassLoader());
        }

        Class<?> define(byte[] bytes) {
            // Passing null as the name makes the JVM take the class name from the bytes.
            return defineClass(null, bytes, 0, bytes.length);
        }
    }
}
