/*
 * Validates and stores uploaded component zip archives, and exports and imports dashboards
 * together with their images and database data sources. An upload first runs the zip check, which
 * reads compent.html, parses it into a model and pulls the icon that model names, then creates or
 * updates the component by code and unpacks it. Export collects image codes found in the items
 * text, plus the background image, and the database data sources in the dataset list JSON. Import
 * calls checkImport first, renames image codes that collide and rewrites their references, skips
 * data sources already known, then saves files, data sources and the dashboard in one transaction.
 */
package com.callevex.rdc.dteagle.dashboard.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.ReUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.callevex.rdc.dteagle.dashboard.controller.DashboardBean;
import com.callevex.rdc.dteagle.dashboard.entity.DashboardCompent;
import com.callevex.rdc.dteagle.dashboard.entity.DashboardFile;
import com.callevex.rdc.dteagle.dashboard.entity.DashboardInfo;
import com.callevex.rdc.dteagle.dashboard.model.CompentModel;
import com.callevex.rdc.dteagle.datasource.dao.DataSourceDao;
import com.callevex.rdc.dteagle.datasource.entity.DataSourceEntity;
import com.callevex.rdc.dteagle.report.controller.ReportConfirm;
import com.callevex.scrdc.frame.webframe.core.model.JsonResult;
import com.callevex.scrdc.frame.webframe.core.service.BaseService;

import java.io.IOException;
import java.nio.channels.SeekableByteChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
public class DashboardService extends BaseService {

    private static final Logger log = LoggerFactory.getLogger(DashboardService.class);

    @Autowired
    private DashboardCompentService compentService;

    @Autowired
    private DashboardFileService dashboardFileService;

    @Autowired
    private CompentManager compentManager;

    @Autowired
    private DashboardInfoService dashboardInfoService;

    @Autowired
    private DataSourceDao dataSourceDao;

    /**
     * 检查组件文件
     */
    public JsonResult checkCompentZip(byte[] filebytes) {
        // Wrapping the whole archive in an in-memory seekable channel lets ZipFile read the
        // central directory without writing a temporary file.
        SeekableByteChannel byteChannel = new SeekableInMemoryByteChannel(filebytes);
        try (ZipFile zipFile = new ZipFile(byteChannel)) {
            // The entry is looked up by exact name, so the main file must sit at the archive root.
            ZipArchiveEntry compentFile = zipFile.getEntry("compent.html");
            if (compentFile == null) {
                return JsonResult.error("组件主文件[compent.html]不存在");
            }

            String content = IoUtil.read(zipFile.getInputStream(compentFile), "UTF-8");
            Document html = Jsoup.parse(content);
            CompentModel model = compentManager.parseCompentModel(html, true);
            // A null model means the parser rejected the HTML, so nothing else is read from the
            // archive.
            if (model == null) {
                return JsonResult.error("组件主文件[compent.html]格式有误,无法解析");
            }

            Map<String, Object> map = new HashMap<>();
            map.put("model", model);
            // The raw HTML is returned with the model so the upload can store it unchanged.
            map.put("content", content);
            // The icon path comes from the parsed model; if no entry has that name, "icon" is
            // simply absent from the map and later reads give null.
            ZipArchiveEntry iconfile = zipFile.getEntry(model.getIcon());
            if (iconfile != null) {
                map.put("icon", IoUtil.readBytes(zipFile.getInputStream(iconfile)));
            }

            return JsonResult.success(map);

        } catch (IOException e) {
            log.error(e.getMessage(), e);
            return JsonResult.error("文件解析出错", e);
        }
    }

    /**
     * 组件文件上传,解压
     */
    public JsonResult upLoadCompent(MultipartFile file) {
        try {

            // 检查组件文件
            JsonResult check = checkCompentZip(file.getBytes());
            // On failure the check's error result is returned as is, so no database write happens.
            if (!check.isSuccess()) {
                return check;
            }

            // These casts rely on checkCompentZip putting "model" and "content" (and optionally
            // "icon") into the map it returns on success.
            Map<String, Object> resultMap = (Map<String, Object>) check.getData();
            CompentModel model = (CompentModel) resultMap.get("model");

            // 检查编码是否重复
            if (compentManager.getEmbedCompentNames().contains(model.getCode())) {
                return JsonResult.error("自定义组件编码与系统内置组件编码重复,请调整组件编码再重新上传");
            }

            // 保存组件信息
            String content = (String) resultMap.get("content");
            byte[] icon = (byte[]) resultMap.get("icon");

            // A record with the same code is overwritten in place, so re-uploading updates it
            // rather than adding a duplicate; isnew only picks the message.
            DashboardCompent exist = compentService.findByCode(model.getCode());
            boolean isnew = false;
            if (exist == null) {
                isnew = true;
                exist = new DashboardCompent();
            }

            exist.setCompentCode(model.getCode());
            exist.setCompentName(model.getName());
            exist.setContent(content);
            exist.setIcon(icon);
            exist.setUploadTime(new Date());
            exist.setZipfile(file.getBytes());

            compentService.save(exist);
            // Unpacking uses the entity just saved, so the stored zip and the unpacked files
            // match.
            compentManager.unzipCustomCompent(exist);
            if (isnew) {
                return JsonResult.success("组件:" + model.getName() + "[" + model.getCode() + "]创建成功");
            } else {
                return JsonResult.success("组件:" + model.getName() + "[" + model.getCode() + "]更新成功");
            }

        } catch (IOException e) {
            log.error(e.getMessage(), e);
            return JsonResult.error("压缩文件读取出错,", e);
        }
    }

    /**
     * 导出看板
     */
    public DashboardBean exportDashboard(String dashboardCode) {
        // Returns null when no dashboard has this code.
        DashboardInfo info = dashboardInfoService.findByCode(dashboardCode);
        if (info != null) {
            DashboardBean dashboardBean = new DashboardBean();
            BeanUtil.copyProperties(info, dashboardBean);

            // 将看板背景图片及关联图片打包进去
            String imgpattern = "img_[0-9]*";
            // The pattern also matches a bare "img_" with no digits; group 0 is the whole match.
            // For example, items containing img_17, img_17 and img_20 give [img_17, img_20] after
            // distinct.
            List<String> imgcodes = CollUtil.distinct(ReUtil.findAll(imgpattern, dashboardBean.getItems(), 0));
            List<DashboardFile> files = dashboardFileService.findByCodes(imgcodes);
            dashboardBean.setFileList(files);

            // The background image is looked up by its own code and appended to the same file
            // list.
            if (StrUtil.isNotEmpty(dashboardBean.getBackImage())) {
                DashboardFile backimage = dashboardFileService.findFile(dashboardBean.getBackImage());
                if (backimage != null) {
                    dashboardBean.getFileList().add(backimage);
                }
            }

            // 将关联的数据源打包进去
            String datasetstr = dashboardBean.getDatasetList();
            // Only entries whose datasetType is DatabaseSet contribute, and only when they embed a
            // non-null "datasource" object.
            List<JSONObject> list = JSON.parseArray(datasetstr, JSONObject.class);
            for (JSONObject object : list) {
                if (StrUtil.equals(object.getString("datasetType"), "DatabaseSet")) {
                    DataSourceEntity datasource = object.getObject("datasource", DataSourceEntity.class);
                    if (datasource != null) {
                        dashboardBean.getDatasourceList().add(datasource);
                    }
                }
            }

            return dashboardBean;
        }
        return null;
    }

    /**
     * 导入看板
     */
    @Transactional(rollbackFor = Exception.class)
    public JsonResult importDashboard(DashboardBean dashboardBean, ReportConfirm reportConfirm) {
        List<String> msglist = new ArrayList<>();

        // 检查是否存在重复看板code
        JsonResult checkresult = checkImport(dashboardBean, reportConfirm);
        if (!checkresult.isSuccess()) {
            return checkresult;
        }

        // 图片文件校验查重
        List<DashboardFile> filelist = dashboardBean.getFileList();
        Map<String, String> replacefilecodemap = new HashMap<>();
        // Each colliding file gets img_ plus the current millisecond count, increased per
        // collision so codes within one import differ; starting at 5000, two collisions give
        // img_5000 and img_5001.
        long time = DateUtil.current(false);
        for (DashboardFile file : filelist) {
            DashboardFile samecode = dashboardFileService.findFile(file.getFileCode());
            if (samecode != null) {
                // 更改重复图片编码
                String oldcode = file.getFileCode();
                String newcode = "img_" + time;
                time++;
                file.setFileCode(newcode);
                // The id is cleared with the code so the renamed file is not saved under its
                // previous id.
                file.setFileId(null);
                replacefilecodemap.put(oldcode, newcode);
                msglist.add("重命名图片文件:" + oldcode + "->" + newcode);
            }
        }

        // 替换编号重复的背景图及组件的图片
        for (String key : replacefilecodemap.keySet()) {
            dashboardBean.setBackImage(StrUtil.replace(dashboardBean.getBackImage(), key, replacefilecodemap.get(key)));
            dashboardBean.setItems(StrUtil.replace(dashboardBean.getItems(), key, replacefilecodemap.get(key)));
        }

        // 数据源校验查重
        List<DataSourceEntity> savedatasource = new ArrayList<>();
        for (DataSourceEntity datasource : dashboardBean.getDatasourceList()) {
            // A data source whose id already exists is skipped without a message; one with an
            // unknown id but an existing code is skipped with a message; only the rest are saved.
            if (!dataSourceDao.findById(datasource.getDatasourceId()).isPresent()) {
                DataSourceEntity samecode = dataSourceDao.findByDatasourceCode(datasource.getDatasourceCode());
                if (samecode == null) {
                    savedatasource.add(datasource);
                } else {
                    msglist.add("数据源" + datasource.getDatasourceCode() + "已存在,忽略");
                }
            }
        }

        DashboardInfo info = new DashboardInfo();
        BeanUtil.copyProperties(dashboardBean, info);

        // NEW gets a fresh "DB" plus milliseconds code and a null id; otherwise the id of the
        // dashboard with the same code is reused so the save overwrites it, or stays null if there
        // is none.
        if (reportConfirm == ReportConfirm.NEW) {
            info.setDashboardId(null);
            info.setDashboardCode("DB" + DateUtil.current(false));
            msglist.add("新建看板");
        } else {
            DashboardInfo exist = dashboardInfoService.findByCode(info.getDashboardCode());
            info.setDashboardId(exist == null ? null : exist.getDashboardId());
            msglist.add("覆盖现有看板");
        }

        msglist.add("导入完成");

        // 保存
        dashboardFileService.saveList(dashboardBean.getFileList());
        dataSourceDao.saveAll(savedatasource);
        dashboardInfoService.save(info);

        return JsonResult.success("导入完成", msglist);
    }

    /**
     * 检查导入
     */
    public JsonResult checkImport(DashboardBean dashboardBean, ReportConfirm reportConfirm) {
        // Any non-null confirmation skips the duplicate check, because the choice has already been
        // made.
        if (reportConfirm != null) {
            return JsonResult.success();
        }

        DashboardInfo repeatInfo = dashboardInfoService.findByCode(dashboardBean.getDashboardCode());
        if (repeatInfo != null) {
            return JsonResult.error("看板重复,[" + ReportConfirm.NEW.getStr() + "]还是[" + ReportConfirm.COVER.getStr() + "]?", "ReportConfirm");
        } else {
            return JsonResult.success();
        }
    }
}
