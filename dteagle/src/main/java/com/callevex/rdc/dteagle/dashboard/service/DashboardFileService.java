/*
 * Stores and looks up dashboard file records through the DAO. It finds them by id, by file code or
 * by a set of codes. It also lists them by file type and by whether they are embedded or linked.
 * saveFile is the one place that adds logic: it gives a code to records saved without one.
 */
package com.callevex.rdc.dteagle.dashboard.service;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.callevex.rdc.dteagle.dashboard.dao.DashboardFileDao;
import com.callevex.rdc.dteagle.dashboard.entity.DashboardFile;
import com.callevex.scrdc.frame.webframe.core.service.BaseService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DashboardFileService extends BaseService {

    private static final Logger log = LoggerFactory.getLogger(DashboardFileService.class);

    @Autowired
    private DashboardFileDao dashboardFileDao;

    /**
     * id查找
     */
    public DashboardFile findById(Long id) {
        // Optional.get throws NoSuchElementException when no row has this id, rather than
        // returning null.
        return dashboardFileDao.findById(id).get();
    }

    /**
     * 保存文件信息
     * @param file file
     */
    public void saveFile(DashboardFile file) {
        if (StrUtil.isEmpty(file.getFileCode())) {
            // A missing or empty code becomes "img_" plus the current time in milliseconds, for
            // example img_1700000000000.
            file.setFileCode("img_" + DateUtil.current(false)); // 文件编码
        }
        dashboardFileDao.save(file);
    }

    /**
     * 保存文件信息
     * @param list 列表
     */
    public void saveList(List<DashboardFile> list) {
        // Saved as given; no codes are filled in here, unlike in saveFile.
        dashboardFileDao.saveAll(list);
    }

    /**
     * fileCode查找
     */
    public DashboardFile findFile(String fileCode) {
        return dashboardFileDao.findByFileCode(fileCode);
    }

    /**
     * 编码集合批量查找
     */
    public List<DashboardFile> findByCodes(List<String> fileCodes) {
        return dashboardFileDao.findByFileCodeIn(fileCodes);
    }

    /**
     * 查询内嵌、外链文件列表
     * @param fileType 文件类型
     * @param embed 是否内嵌
     * @return 列表
     */
    public List<Map> fileList(String fileType, Integer embed) {
        // Rows come back as maps from the DAO's own query; embed selects embedded or linked files.
        return dashboardFileDao.fileList(fileType, embed);
    }
}
