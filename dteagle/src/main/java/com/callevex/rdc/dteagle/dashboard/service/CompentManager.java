/*
 * Builds and keeps an in-memory catalogue of dashboard components, parsed from HTML templates
 * whose root element is compent. loadCompents first scans built-in templates on the classpath,
 * whether they sit in a folder on disk or inside a jar. It then loads the custom components stored
 * in the database, unzipping each one's archive to disk before parsing its stored template. Every
 * parsed model goes through addCompent into a map keyed by component code. getCompentIcon later
 * reads that map to choose between a classpath icon, a database icon and the default icon.
 */
package com.callevex.rdc.dteagle.dashboard.service;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.io.resource.NoResourceException;
import cn.hutool.core.io.resource.ResourceUtil;
import cn.hutool.core.lang.Console;
import cn.hutool.core.util.BooleanUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.URLUtil;
import cn.hutool.core.util.ZipUtil;

import com.callevex.rdc.dteagle.dashboard.entity.DashboardCompent;
import com.callevex.rdc.dteagle.dashboard.model.CompentModel;
import com.callevex.rdc.dteagle.dashboard.model.CompentModel.ModelType;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.system.ApplicationHome;
import org.springframework.stereotype.Component;

@Component
public class CompentManager {

    private static final Logger log = LogManager.getLogger(CompentManager.class);

    /** 底层组件的虚拟目录 */
    public static final String COMPENT_PATH = "static/compents";
    public static final String SUFFIX = "html";
    /** 自定义组件的解压后的目录 */
    public static final String LOCAL_COMPENT_PATH = "compents";
    /**
     * Prefix added to relative include paths of custom components, so they resolve under that
     * component's unzipped folder.
     */
    public static final String LOCAL_COMPENT_VIRTUAL_PATH = "compents/";
    /** 内置组件的图标根目录 */
    public static final String COMPENT_ICON_PATH = "static/compents/icon/";
    /** 默认组件的图标 */
    public static final String DEFAULT_ICON = "default.png";

    /**
     * key : 组件编码
     */
    private Map<String, CompentModel> compentModelMap = new TreeMap<>();

    /**
     * 内嵌组件名称列表
     */
    private List<String> embedCompents = new ArrayList<>();

    /**
     * Source of the custom component records and of their stored icons.
     */
    @Autowired
    DashboardCompentService compentService;

    /**
     * 加载组件
     */
    public void loadCompents() {
        // The state is cleared here, so a single call rebuilds the whole catalogue.
        compentModelMap.clear();
        embedCompents.clear();

        // Every classpath root that contains the folder is returned, so both exploded directories
        // and packaged jars are visited.
        List<URL> resourcelist = ResourceUtil.getResources(COMPENT_PATH);
        for (URL url : resourcelist) {
            if (URLUtil.isFileURL(url)) {
                // loopFiles walks the folder recursively, so templates in subfolders load too;
                // only files ending in html, in any case, are parsed.
                List<File> fileList = FileUtil.loopFiles(url.getFile());
                for (File file : fileList) {
                    // 每个组件由一个模版文件构成
                    if (SUFFIX.equalsIgnoreCase(FileUtil.extName(file))) {
                        // A template that fails to parse is logged and skipped, and the scan goes
                        // on.
                        try {
                            Document html = Jsoup.parse(file, "UTF-8");
                            CompentModel mode = parseCompentModel(html, false);
                            addCompent(mode);
                        } catch (Exception e) {
                            log.error(e.getMessage(), e);
                        }
                    }
                }
            } else if (URLUtil.isJarURL(url)) {
                // The whole jar is enumerated, so the suffix and prefix checks below keep only
                // component templates.
                JarFile jar = URLUtil.getJarFile(url);
                Enumeration<JarEntry> jarEntries = jar.entries();
                while (jarEntries.hasMoreElements()) {
                    JarEntry jarEntry = jarEntries.nextElement();
                    if (SUFFIX.equalsIgnoreCase(FileUtil.extName(jarEntry.getName())) && StrUtil.startWithIgnoreCase(jarEntry.getName(), COMPENT_PATH)) {
                        try {
                            // The entry is read back through the classpath by its name rather than
                            // through the JarFile.
                            String content = ResourceUtil.readUtf8Str(jarEntry.getName());
                            Document html = Jsoup.parse(content);
                            CompentModel mode = parseCompentModel(html, false);
                            addCompent(mode);
                        } catch (Exception e) {
                            log.error(e.getMessage(), e);
                        }
                    }
                }
            }
        }
        // The snapshot is taken after the built-ins and before the custom components, so this list
        // holds only built-in codes, sorted by code.
        embedCompents.addAll(compentModelMap.keySet());
        List<DashboardCompent> customList = compentService.list();
        for (DashboardCompent custom : customList) {
            // Each custom component is isolated, so one bad record does not stop the rest.
            try {
                // 压缩包解压到本地
                unzipCustomCompent(custom);
                // The template comes from the stored content column, not from the zip.
                Document html = Jsoup.parse(custom.getContent());
                CompentModel mode = parseCompentModel(html, true);
                addCompent(mode);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
        Console.log("共扫描到" + compentModelMap.size() + "个看板组件");
    }

    /**
     * 解析组件html模版内容
     * @param template 组件模版
     * @param isCustom 是否是自定义组件
     * @return CompentModel
     */
    public CompentModel parseCompentModel(Document template, boolean isCustom) {
        Elements compentEL = template.getElementsByTag("compent");
        if (compentEL.isEmpty()) {
            log.warn("组件模版,不符合格式要求,未找到根节点compent");
            // addCompent ignores a null, so a template without the root element is dropped with
            // only this warning.
            return null;
        }
        CompentModel compent = new CompentModel();
        // Every attribute is read from the compent elements found; a template is expected to hold
        // one such root.
        compent.setCode(StrUtil.trim(compentEL.attr("code")));
        compent.setName(StrUtil.trim(compentEL.attr("name")));
        compent.setIcon(StrUtil.trim(compentEL.attr("icon")));
        if (StrUtil.isNotEmpty(compentEL.attr("order"))) {
            // A non-numeric order throws NumberFormatException, which the caller's catch logs
            // before it skips the whole component.
            compent.setOrder(Integer.valueOf(compentEL.attr("order")));
        }
        compent.setWidth(StrUtil.emptyToNull(compentEL.attr("width")));
        compent.setHeight(StrUtil.emptyToNull(compentEL.attr("height")));
        if (StrUtil.isNotEmpty(compentEL.attr("needDataSet"))) {
            compent.setNeedDataSet(BooleanUtil.toBoolean(compentEL.attr("needDataSet")));
        }
        if (StrUtil.isNotEmpty(compentEL.attr("needEvent"))) {
            compent.setNeedEvent(BooleanUtil.toBoolean(compentEL.attr("needEvent")));
        }
        // Custom components are always CUSTOM whatever their type attribute says; a built-in with
        // a missing or unknown type becomes COMMON.
        if (isCustom) {
            compent.setType(ModelType.CUSTOM);
        } else {
            String type = compentEL.attr("type");
            if (StrUtil.equalsIgnoreCase(ModelType.CHART.name(), type)) {
                compent.setType(ModelType.CHART);
            } else if (StrUtil.equalsIgnoreCase(ModelType.COMMON.name(), type)) {
                compent.setType(ModelType.COMMON);
            } else if (StrUtil.equalsIgnoreCase(ModelType.CONTROL.name(), type)) {
                compent.setType(ModelType.CONTROL);
            } else {
                compent.setType(ModelType.COMMON);
            }
        }
        Iterator<Element> it = compentEL.select("include").select("item").iterator();
        while (it.hasNext()) {
            Element item = it.next();
            String src = item.attr("src");
            if (StrUtil.isNotEmpty(src)) {
                boolean ishttp = src.startsWith("http:") || src.startsWith("https:");
                if (isCustom && !ishttp) {//非绝对路径的需要加目录
                    src = LOCAL_COMPENT_VIRTUAL_PATH + compent.getCode() + "/" + src;
                }
                compent.getIncludes().add(src);
            }
        }
        // Inner HTML of the matching child elements is stored as-is for the page to render.
        compent.setDomHtml(compentEL.select("domHtml").html());
        compent.setPropertyHtml(compentEL.select("propertyHtml").html());
        compent.setHandler(compentEL.select("script").html());
        return compent;
    }

    /**
     * 添加组件
     * @param compent 组件
     */
    public void addCompent(CompentModel compent) {
        if (compent != null) {
            // The first model with a code wins. Built-ins load first, so a custom component that
            // reuses a built-in code is rejected with a warning.
            if (StrUtil.isEmpty(compent.getCode())) {
                log.warn("组件未指定编码");
            } else if (compentModelMap.containsKey(compent.getCode())) {
                log.warn("组件编码重复");
            } else {
                compentModelMap.put(compent.getCode(), compent);
            }
        }
    }

    /**
     * 自定义组件解压
     * @param customCompent 自定义组件记录
     */
    public void unzipCustomCompent(DashboardCompent customCompent) {
        File tempFile = null;
        try {
            // ApplicationHome getSource 指向jar包
            // getDir 指向上一层
            ApplicationHome home = new ApplicationHome(getClass());
            // Extraction root: a compents folder next to the application home directory.
            File baseDir = new File(home.getDir().getAbsolutePath() + File.separator + LOCAL_COMPENT_PATH);
            File targetDir = new File(baseDir.getAbsolutePath() + File.separator + customCompent.getCompentCode());
            Path basePath = baseDir.toPath().normalize();
            Path targetPath = targetDir.toPath().normalize();
            // Blocks codes that climb out of the root. With base /app/compents and code "../etc",
            // the target normalizes to /app/etc, which does not start with the base, so the code
            // is refused.
            if (!targetPath.startsWith(basePath)) {
                throw new IllegalArgumentException("组件编码不合法: " + customCompent.getCompentCode());
            }
            // 先写临时文件
            tempFile = FileUtil.createTempFile(null);
            FileUtil.writeBytes(customCompent.getZipfile(), tempFile);
            // 解压
            File dir = FileUtil.mkdir(targetPath.toFile());
            ZipUtil.unzip(tempFile, dir);
        } catch (Exception e) {
            // The error is logged and not rethrown, so loadCompents still parses and registers the
            // component even when its files were not extracted.
            log.error("组件压缩包解压出错", e);
        } finally {
            // 删除临时文件
            FileUtil.del(tempFile);
        }
    }

    /**
     * 重新加载，清空后加载
     */
    public Map<String, CompentModel> reloadCompents() {
        // Callers get the same live map that the manager keeps, not a copy.
        compentModelMap.clear();
        embedCompents.clear();
        loadCompents();
        return compentModelMap;
    }

    /**
     * Returns the live list; callers that change it change the manager's state.
     */
    public List<String> getEmbedCompentNames() {
        return embedCompents;
    }

    public Map<String, CompentModel> getCompents() {
        return compentModelMap;
    }

    /**
     * 默认组件图标字节数据
     */
    public byte[] getDefaultIconBytes() {
        // The default icon is read from the classpath on every call and never cached.
        InputStream stream = ResourceUtil.getStream(COMPENT_ICON_PATH + DEFAULT_ICON);
        byte[] source = IoUtil.readBytes(stream);
        return source;
    }

    /**
     * 自定义获取组件图标
     * @param code 组件编码
     * @return 组件图标
     */
    public byte[] getCompentIcon(String code) {
        // Resolution order: unknown code or empty icon gives the default; built-in types read
        // static/compents/icon/<icon>; CUSTOM reads the icon bytes from the database record.
        CompentModel compent = getCompents().get(code);
        if (compent == null || StrUtil.isEmpty(compent.getIcon())) {
            return getDefaultIconBytes();
        } else {
            try {
                if (
                    compent.getType() == ModelType.COMMON ||
                            compent.getType() == ModelType.CHART ||
                            compent.getType() == ModelType.CONTROL) {
                    InputStream stream = ResourceUtil.getStream(COMPENT_ICON_PATH + compent.getIcon());
                    byte[] source = IoUtil.readBytes(stream);
                    return source;
                } else if (compent.getType() == ModelType.CUSTOM) {
                    // The database record is looked up again by code, because the model keeps only
                    // the icon name.
                    DashboardCompent customcompent = compentService.findByCode(compent.getCode());
                    if (customcompent != null && customcompent.getIcon() != null) {
                        return customcompent.getIcon();
                    }
                    return getDefaultIconBytes();
                }
                // Reached when the model's type is none of the four listed.
                return getDefaultIconBytes();
            } catch (NoResourceException e) {
                return getDefaultIconBytes();
            }
        }
    }
}
