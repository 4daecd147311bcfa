/*
 * Dataset plugin that reads a local file named by filePath and turns its contents into data. The
 * file type is an index into the combobox list: 0 is CSV, 1 is Excel and 2 is JSON. Index 3 (XML)
 * and any other value are logged and return null. CSV rows become maps keyed by the header line,
 * and Excel reading is handed to POIUtil; both respect maxRows. JSON is parsed whole.
 */
package com.callevex.rdc.dteagle.dataset.plugin;

import com.alibaba.fastjson.JSON;
import com.callevex.rdc.dteagle.dataset.IDataSet;
import com.callevex.rdc.dteagle.dataset.common.ResourceParamAnno;
import com.callevex.rdc.dteagle.dataset.common.ResourceParamsType;
import com.callevex.rdc.dteagle.dataset.common.ResourcePluginAnno;
import com.callevex.rdc.dteagle.util.POIUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ResourcePluginAnno(id = "FileSet", name = "文件类型")
public class FileSet implements IDataSet {

    protected static final Logger LOGGER = LoggerFactory.getLogger(FileSet.class);

    /**
     * Holds the position in listdata, so 0 to 3 map to CSV, Excel, JSON and XML in that order.
     */
    @ResourceParamAnno(text = "文件类型", editable = false, listdata = {"CSV文件", "EXCEL文件", "JSON文件", "XML文件"}, paramType = ResourceParamsType.COMBOBOX, required = true, order = 1)
    private int fileType;

    @ResourceParamAnno(text = "文件路径", paramType = ResourceParamsType.TEXT, required = true, order = 2)
    private String filePath;

    public FileSet() {
    }

    @Override
    public Object getDataList(int maxRows) throws IOException {
        File file = new File(filePath);
        // Rejects a missing path or a directory with an IOException before any parsing starts.
        if (!file.exists() || !file.isFile()) {
            throw new IOException("文件不存在,请检查路径！");
        }

        switch (fileType) {
            case 0:
                return csvData(file, maxRows);
            case 1:
                return excelData(file, maxRows);
            case 2:
                return jsonData(file, maxRows);
            // XML (index 3) and unknown indexes end here and return null without throwing.
            default:
                LOGGER.error("无法识别的文件类型");
                return null;
        }
    }


    private List<Map<String, Object>> excelData(File file, int maxRows) throws IOException {
        return POIUtil.readExcel(file, maxRows);
    }


    private List<Map<String, Object>> csvData(File file, int maxRows) throws IOException {
        List<Map<String, Object>> dataList = new ArrayList<>();
        FileInputStream fis = null;
        InputStreamReader in = null;
        try {
            fis = new FileInputStream(file);
            in = new InputStreamReader(fis, "UTF-8");
            // withHeader() treats the first record as the header, so it never appears as a data
            // row and its names become the map keys.
            CSVParser records = CSVFormat.DEFAULT.withHeader().parse(in);
            Iterator<CSVRecord> csvIterator = records.iterator();
            // 遍历每一行
            for (int i = 0; csvIterator.hasNext() && (maxRows == 0 || i < maxRows); i++) {
                Map<String, Object> map = new HashMap<>();
                CSVRecord n = csvIterator.next();
                for (String key : records.getHeaderMap().keySet()) {
                    map.put(key, n.get(key));
                }
                // A map is empty only when the header has no columns, and such rows are left out.
                if (map.size() > 0) {
                    dataList.add(map);
                }
            }
        } catch (Exception e) {
            // Logs, then rethrows the same exception, so callers still see the failure after the
            // finally block closes the files.
            LOGGER.error("文件获取数据出现异常:", e);
            throw e;
        } finally {
            // Closes the reader first, then the stream beneath it. Both null checks cover a
            // failure while opening either one.
            if (in != null) {
                in.close();
            }
            if (fis != null) {
                fis.close();
            }
        }
        return dataList;
    }


    private Object jsonData(File file, int maxRows) throws IOException {
        try {
            // Reads the whole file into memory and ignores maxRows. JSON.parse returns an object,
            // an array or a scalar, depending on the file's top-level value.
            String json = FileUtils.readFileToString(file, "UTF-8");
            return JSON.parse(json);
        } catch (Exception e) {
            LOGGER.error("文件获取数据出现异常:", e);
            throw e;
        }
    }

    public int getFileType() {
        return fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
