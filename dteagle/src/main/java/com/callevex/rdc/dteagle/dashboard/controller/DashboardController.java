/*
 * Serves the dashboard designer's pages and JSON endpoints. The view methods only pick a template
 * and put request values into its model. Data methods hand off to the dashboard, file, report and
 * component services. Uploaded images are stored as DashboardFile records and streamed back by
 * code. The component catalog comes from CompentManager, sorted for the designer. A dashboard
 * makes a full round trip: exportDashboard Base64-encodes the JSON of a DashboardBean, and
 * importDashboard decodes that same format and passes it back to DashboardService.
 */
package com.callevex.rdc.dteagle.dashboard.controller;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.callevex.rdc.dteagle.dashboard.entity.DashboardFile;
import com.callevex.rdc.dteagle.dashboard.entity.DashboardInfo;
import com.callevex.rdc.dteagle.dashboard.model.CompentModel;
import com.callevex.rdc.dteagle.dashboard.service.CompentManager;
import com.callevex.rdc.dteagle.dashboard.service.DashboardCompentService;
import com.callevex.rdc.dteagle.dashboard.service.DashboardFileService;
import com.callevex.rdc.dteagle.dashboard.service.DashboardInfoService;
import com.callevex.rdc.dteagle.dashboard.service.DashboardService;
import com.callevex.rdc.dteagle.report.controller.ReportConfirm;
import com.callevex.rdc.dteagle.report.entity.ReportBase;
import com.callevex.rdc.dteagle.report.entity.ReportInfo;
import com.callevex.rdc.dteagle.report.service.ReportBaseService;
import com.callevex.rdc.dteagle.report.service.ReportInfoService;
import com.callevex.scrdc.frame.webframe.core.controller.BaseController;
import com.callevex.scrdc.frame.webframe.core.exception.FrameException;
import com.callevex.scrdc.frame.webframe.core.model.GridPage;
import com.callevex.scrdc.frame.webframe.core.model.GridPageRequest;
import com.callevex.scrdc.frame.webframe.core.model.JsonResult;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.Base64Utils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/dashboard")
public class DashboardController extends BaseController {
	
	private static final Logger log = LogManager.getLogger(DashboardController.class);
	
	@Autowired
	DashboardService dashboardService;
	
	@Autowired
	CompentManager compentManager;
	
	@Autowired
	DashboardFileService dashboardFileService;
	
	@Autowired
	ReportInfoService reportInfoService;
	
	@Autowired
	DashboardInfoService dashboardInfoService;
	
	@Autowired
	ReportBaseService reportBaseService;
	
	@Autowired
	DashboardCompentService compentService;
	
	@RequestMapping(value = "/index")
	public ModelAndView index() {
		return renderView("/dashboard/dashboardinfo.html");
	}
	
	@RequestMapping(value = "/page")
	@ResponseBody
	public GridPage page(GridPageRequest gridPageRequest,String searchText) {
		// Converts the grid's paging request to a Pageable; searchText goes through unchanged and
		// may be null.
		return dashboardInfoService.page(gridPageRequest.pageable(),searchText);	
	}
	
	
	@RequestMapping(value = "/templateList")
	@ResponseBody
	public List<Map> templateList(int embed) {
		// Only 1 selects templates; 0 or any other number lists ordinary dashboards. A request
		// without embed cannot bind to this primitive int.
		if (embed==1){
			return dashboardInfoService.allTemplate();
		}else{
			return dashboardInfoService.allInfoNotTemplate();
		}	
	}
	
	
	@RequestMapping(value = "/templatePreview/{code}")
	public ResponseEntity<ByteArrayResource> templatePreview(@PathVariable("code") String code) {
		DashboardInfo info = dashboardInfoService.findByCode(code);
		// An unknown code or a dashboard without a preview image both end in an empty image body,
		// not an error.
		if (info!=null && info.getPreviewImage()!=null){
			return renderImage(info.getPreviewImage());
		}
		return renderImage(new byte[0]);
	}
	
	@RequestMapping(value = "/logicDelete")
	@ResponseBody
	public Object logicDelete(Long id) {
		dashboardInfoService.logicDelete(id);
		// Success is returned whenever logicDelete returns without throwing.
		return JsonResult.success();
	}
	
	
	@RequestMapping(value = "/designer")
	public ModelAndView designer() {
		return renderView("/dashboard/designer.html");
	}	
	
	@RequestMapping(value = "/allCompents")
	@ResponseBody
	public Object allCompents() {
		Map<String,CompentModel> map = compentManager.getCompents();
		// Copies the values into a list so they can be sorted by order in ascending order.
		List<CompentModel> sortList  = new ArrayList<>(map.values());
		Collections.sort(sortList, new Comparator<CompentModel>() {
			@Override
			public int compare(CompentModel o1, CompentModel o2) {
				return o1.getOrder()-o2.getOrder();
			}
		});
		// A LinkedHashMap keeps the sorted order in the JSON. Components with orders 3, 1, 2 come
		// out keyed in the order 1, 2, 3.
		Map<String,CompentModel> orderMap  = MapUtil.newHashMap(true);
		for (CompentModel model : sortList) {
			// If two models share a code, the later one replaces the value but keeps the first
			// one's position.
			orderMap.put(model.getCode(), model);	
		}
		return orderMap;
	}
	
	@RequestMapping(value = "/reloadCompents")
	@ResponseBody
	public JsonResult reloadCompents() {
		compentManager.reloadCompents();
		return JsonResult.success();
	}
	
	
	@RequestMapping(value = "/saveDashboard")
	@ResponseBody
	public JsonResult saveDashboard(@RequestBody DashboardInfo dashboardInfo,HttpServletRequest request) {

		// A null id marks a new dashboard. It gets the code "DB" followed by the current time in
		// milliseconds, while an existing dashboard keeps the code it sent.
		if (dashboardInfo.getDashboardId()==null){
			//新增
			dashboardInfo.setDashboardCode("DB"+DateUtil.current(false));
		}
		dashboardInfoService.save(dashboardInfo);
		// The same object goes back to the client after save, so any id or fields the service set
		// on it are included.
		return JsonResult.success(dashboardInfo);
	}
	
	
	@RequestMapping(value = "/findByCode")
	@ResponseBody
	public JsonResult findByCode(String code) {
		DashboardInfo info = dashboardInfoService.findByCode(code);
		// A missing code gives an error result with the message 数据未找到, not a null payload.
		if (info!=null){
			return JsonResult.success(info);
		}else{
			return JsonResult.error("数据未找到");
		}
	}
	
	
	/** 预览看板 */
	@RequestMapping(value = "/view/{code}")
	public ModelAndView viewDashBoard(@PathVariable("code") String code) {
		Map<String,Object> map = new HashMap<String,Object>();
		// Only the code goes into the page; view.html has to fetch the dashboard itself.
		map.put("code", code);
		return renderView("/dashboard/view.html", map);
	}
	
	
	/** 图片列表 */
	@RequestMapping(value = "/imagelist")
	@ResponseBody
	public JsonResult imagelist(String type,Integer embed) {
		// type and embed go to the file service unchanged; either may be null.
		List<Map> filelist =   dashboardFileService.fileList(type,embed);
		return JsonResult.success(filelist);
	}
	
	
	@RequestMapping(value = "/chartbox")
	public ModelAndView chartbox(String chartCode) {
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("chartCode", chartCode);
		return renderView("/dashboard/chartbox.html",map);
	}
	
	@RequestMapping(value = "/datatablebox")
	public ModelAndView datatablebox(String tableCode) {
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("tableCode", tableCode);
		return renderView("/dashboard/datatablebox.html",map);
	}
	

	@RequestMapping(value = "/uploadimage")
	@ResponseBody
	public JsonResult upload(HttpServletRequest request,String fileType) {
		// The resolver is built here only to test whether the request is a multipart POST. The
		// cast below needs the incoming request to already be a MultipartHttpServletRequest.
		CommonsMultipartResolver multipartResolver = new CommonsMultipartResolver(request.getSession().getServletContext());
		if (multipartResolver.isMultipart(request)){  
	         // 转换成多部分request    
			MultipartHttpServletRequest multiRequest = (MultipartHttpServletRequest)request;  
			try {
				DashboardFile dashboardFile = new DashboardFile();
				// A request without a "file" part leaves file null, and the NullPointerException
				// that follows is not caught here.
				MultipartFile file = multiRequest.getFile("file");	
				dashboardFile.setFileName(file.getOriginalFilename());
				dashboardFile.setContent(file.getBytes());				
				// The extension is stored in upper case: "logo.svg" becomes "SVG", which viewimage
				// checks for.
				dashboardFile.setFileExt(FileUtil.extName(file.getOriginalFilename()).toUpperCase());
				dashboardFile.setUploadTime(new Date());
				if (StrUtil.isEmpty(fileType)){
					dashboardFile.setFileType(DashboardFile.FileType.COMMON_IMAGE);
				}else{
					try {
						// valueOf is case-sensitive. An unknown or wrongly cased name throws, and
						// the upload falls back to COMMON_IMAGE while logging the error.
						DashboardFile.FileType type = DashboardFile.FileType.valueOf(fileType);						
						dashboardFile.setFileType(type);
					} catch (Exception e) {
						dashboardFile.setFileType(DashboardFile.FileType.COMMON_IMAGE);
						log.error(e.getMessage(),e);
					}
				}
				//是否为模板
				dashboardFile.setFileEmbed(0);
				// fileCode is read only after saveFile, so the response carries whatever code the
				// save assigned.
				dashboardFileService.saveFile(dashboardFile);
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("fileCode", dashboardFile.getFileCode());		
				map.put("fileName", dashboardFile.getFileName());
				map.put("fileExt", dashboardFile.getFileExt());
				// The upload time is sent formatted as a date-time string, not as a timestamp.
				map.put("uploadTime", DateUtil.formatDateTime(dashboardFile.getUploadTime()));
				return JsonResult.success(map);
			} catch (IOException e) {
				log.error(e.getMessage(),e);
				return JsonResult.error(e);
			}  			
		}
		// A request that is not multipart gets an error result with no message.
		return JsonResult.error();
	}
	
	
	/** 查看 */
	@RequestMapping(value = "/viewimage/{fileCode}")
	public ResponseEntity<ByteArrayResource> viewimage(@PathVariable("fileCode") String fileCode) {
		DashboardFile file  =  dashboardFileService.findFile(fileCode);
		if (file!=null){
			// The extension is compared without regard to case. SVG files get an explicit SVG
			// content type, a Content-Security-Policy that blocks scripts and plugins and
			// sandboxes the document, and nosniff.
			if ( StrUtil.equalsIgnoreCase("SVG", file.getFileExt())){				
				HttpHeaders header = new HttpHeaders();
				header.add("Content-Type", "image/svg+xml"); 
				header.add("Content-Security-Policy", "script-src 'none'; object-src 'none'; sandbox");
				header.add("X-Content-Type-Options", "nosniff");
				ResponseEntity<ByteArrayResource> responseEntity = new ResponseEntity<ByteArrayResource>(new ByteArrayResource(file.getContent()), header, HttpStatus.OK );	
				return responseEntity;
			}else{
				return  renderImage(file.getContent());
			}
		}
		// An unknown fileCode gives an empty image body.
		return renderImage(new byte[0]);
	}
	
	
	/** 查看 */
	@RequestMapping(value = "/icon/{code}")
	public ResponseEntity<ByteArrayResource> icon(@PathVariable("code") String code) {
		byte[] icon = compentManager.getCompentIcon(code);
		if (icon!=null){
			return renderImage(icon);
		}
		// A missing icon passes null to renderImage, where the other handlers pass an empty array.
		return renderImage(null);
	}
	
	/** 获取图表名称 */
	@RequestMapping(value = "/getChartName")
	@ResponseBody
	public JsonResult getChartName(String chartCode) {
		ReportInfo chart = reportInfoService.findByCode(chartCode);
		if (chart!=null){
			// Returns only the report's name, for the designer's chart box label.
			return JsonResult.success("成功",chart.getReportName());
		}
		return JsonResult.error();
	}	
	
	/** 获取表格名称 */
	@RequestMapping(value = "/getDataTableName")
	@ResponseBody
	public JsonResult getDataTableName(String tableCode) {
		ReportBase datatable = reportBaseService.findByCode(tableCode);
		if (datatable!=null){
			// Same lookup as getChartName, but for tables through ReportBaseService.
			return JsonResult.success("成功",datatable.getReportName());
		}
		return JsonResult.error();
	}		
	
	@RequestMapping(value = "/customCompents")
	@ResponseBody
	public GridPage customCompents(GridPageRequest gridPageRequest,String searchText) {
		// Pages the stored custom components, filtered by searchText.
		return  compentService.page(gridPageRequest.pageable(),searchText);
	}
	
	
	
	
	
	/** 新增组件 */
	@RequestMapping(value = "/uploadCompent")
	@ResponseBody
	public JsonResult uploadCompent(HttpServletRequest request) {
		CommonsMultipartResolver multipartResolver = new CommonsMultipartResolver(request.getSession().getServletContext());
		if (multipartResolver.isMultipart(request)){  
	         // 转换成多部分request    
			MultipartHttpServletRequest multiRequest = (MultipartHttpServletRequest)request;  
		    MultipartFile file = multiRequest.getFile("file");
		    // Storing the component and building the result are left entirely to
		    // DashboardService.upLoadCompent.
		    return dashboardService.upLoadCompent(file);
		}
		// Unlike upload, a request that is not multipart returns success here with nothing done.
		return JsonResult.success();
	}
	
	
	/** 删除自定义组件 */
	@RequestMapping(value = "/removeCompent")
	@ResponseBody
	public JsonResult removeCompent(Long id) {
		// A null id is ignored, and the call still reports success.
		if (id!=null){
			compentService.deleteById(id);
		}
		return JsonResult.success();
	}
	
	
	
	
	/** 导出看板 */
	@RequestMapping(value = "/exportDashboard/{dashboardCode}")
	public ResponseEntity<ByteArrayResource> exportDashboard(@PathVariable String dashboardCode) {
		DashboardBean dashboard = dashboardService.exportDashboard(dashboardCode);
		if (dashboard!=null){
			// Serializes the bean to JSON, encodes it in UTF-8, then in Base64. A dashboard named
			// "Sales" with code "DB123" downloads as "Sales[DB123].rpt".
			return renderFile(Base64Utils.encode(JSON.toJSONString(dashboard).getBytes(StandardCharsets.UTF_8)), dashboard.getDashboardName()+"["+dashboard.getDashboardCode()+"].rpt");
		}else{
			// An unknown code throws instead of returning an empty file.
			throw new FrameException("看板信息未找到");
		}	
	}
	
	
	/** 导入看板 */
	@RequestMapping(value = "/importDashboard")
	@ResponseBody
	public JsonResult importDashboard(MultipartHttpServletRequest request,ReportConfirm reportConfirm) {
		MultipartFile file = request.getFile("importFile");	
		try {
			// Reverses exportDashboard: it Base64-decodes the upload and parses the bytes as JSON
			// into a DashboardBean. Input that is not valid Base64 throws
			// IllegalArgumentException, which none of the handlers below catch.
			DashboardBean dashboardBean = JSON.parseObject(Base64Utils.decode(file.getBytes()), DashboardBean.class);
			// reportConfirm is bound from the request parameters and passed along, so the service
			// decides the import from it.
			return dashboardService.importDashboard(dashboardBean, reportConfirm);
		} catch (NullPointerException e) {
			// A missing "importFile" part leaves file null, which surfaces here.
			log.error("未读取到文件", e);
			return JsonResult.error(e);
		} catch (IOException e) {
			log.error("文件读取出错", e);
			return JsonResult.error(e);
		} catch (JSONException e) {
			// Content that decodes but is not JSON of the expected shape ends up here.
			log.error("文件解析出错", e);
			return JsonResult.error(e);
		}
	}

}
