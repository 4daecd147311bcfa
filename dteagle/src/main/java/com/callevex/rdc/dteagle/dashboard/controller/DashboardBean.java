/*
 * Holds one dashboard, together with the files and data sources it depends on, as a single object.
 * DashboardController writes this object out as Base64-encoded JSON on export and reads the same
 * shape back on import. The layout and appearance fields copy a dashboard's settings, and items
 * and datasetList stay as raw strings. It is a plain bean of getters and setters, because fastjson
 * reads and fills it through them.
 */
package com.callevex.rdc.dteagle.dashboard.controller;

import com.callevex.rdc.dteagle.dashboard.entity.DashboardFile;
import com.callevex.rdc.dteagle.dashboard.entity.DashboardInfo;
import com.callevex.rdc.dteagle.datasource.entity.DataSourceEntity;

import java.util.ArrayList;
import java.util.List;

/** 看板导出、导入的对象 */
public class DashboardBean {

	private Long dashboardId;
	private String dashboardCode;
	private String dashboardName;	
	private DashboardInfo.FIT fitmode;
	private String backImage;
	private String imageRepeat;
	private String backColor;
	private String assignWidth;
	private String assignHeight;
	private String items;
	private String datasetList;
	/**
	 * Defaults to 0, so an imported file that lacks this key still yields 0 instead of null.
	 */
	private Integer embedTemplate = 0;
	/**
	 * Both lists start empty, so a parsed file without them still gives non-null lists, unless the
	 * file holds an explicit null.
	 */
	private List<DashboardFile> fileList = new ArrayList<>();
	private List<DataSourceEntity> datasourceList = new ArrayList<>();
	
	public Long getDashboardId() {
		return dashboardId;
	}
	public String getDashboardCode() {
		return dashboardCode;
	}
	public String getDashboardName() {
		return dashboardName;
	}
	public DashboardInfo.FIT getFitmode() {
		return fitmode;
	}
	public String getBackImage() {
		return backImage;
	}
	public String getImageRepeat() {
		return imageRepeat;
	}
	public String getBackColor() {
		return backColor;
	}
	public String getAssignWidth() {
		return assignWidth;
	}
	public String getAssignHeight() {
		return assignHeight;
	}
	public String getItems() {
		return items;
	}
	public String getDatasetList() {
		return datasetList;
	}
	public Integer getEmbedTemplate() {
		return embedTemplate;
	}
	public List<DashboardFile> getFileList() {
		return fileList;
	}
	public List<DataSourceEntity> getDatasourceList() {
		return datasourceList;
	}
	
	public void setDashboardId(Long dashboardId) {
		this.dashboardId = dashboardId;
	}
	public void setDashboardCode(String dashboardCode) {
		this.dashboardCode = dashboardCode;
	}
	public void setDashboardName(String dashboardName) {
		this.dashboardName = dashboardName;
	}
	public void setFitmode(DashboardInfo.FIT fitmode) {
		this.fitmode = fitmode;
	}
	public void setBackImage(String backImage) {
		this.backImage = backImage;
	}
	public void setImageRepeat(String imageRepeat) {
		this.imageRepeat = imageRepeat;
	}
	public void setBackColor(String backColor) {
		this.backColor = backColor;
	}
	public void setAssignWidth(String assignWidth) {
		this.assignWidth = assignWidth;
	}
	public void setAssignHeight(String assignHeight) {
		this.assignHeight = assignHeight;
	}
	public void setItems(String items) {
		this.items = items;
	}
	public void setDatasetList(String datasetList) {
		this.datasetList = datasetList;
	}
	public void setEmbedTemplate(Integer embedTemplate) {
		this.embedTemplate = embedTemplate;
	}
	/**
	 * Stores the given list itself, not a copy, so later changes the caller makes show through
	 * getFileList.
	 */
	public void setFileList(List<DashboardFile> fileList) {
		this.fileList = fileList;
	}
	/**
	 * Like setFileList, this keeps the caller's list reference.
	 */
	public void setDatasourceList(List<DataSourceEntity> datasourceList) {
		this.datasourceList = datasourceList;
	}
	
		
}
