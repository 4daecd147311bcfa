/*
 * Connects the report module to the host web frame through FrameExtConfig. It names the module,
 * supplies its menu tree, opens a few URL patterns to anonymous access, and loads dashboard
 * components when the frame starts or updates. The frame calls these methods. The class keeps no
 * state of its own, and both lifecycle hooks run the same CompentManager load.
 */
package com.callevex.rdc.dteagle.config;

import cn.hutool.core.map.MapUtil;

import com.callevex.rdc.dteagle.dashboard.service.CompentManager;
import com.callevex.scrdc.frame.webframe.core.extend.EmbedMenu;
import com.callevex.scrdc.frame.webframe.core.extend.interfaces.FrameExtConfig;
import com.callevex.scrdc.frame.webframe.core.service.FrameService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Configuration;

@Configuration
public class RdcReportConfig implements FrameExtConfig {

	@Override
	public String modelCode() {
		return "rdcreport";
	}

	@Override
	public List<EmbedMenu> embedMenu() {
		// Builds one top-level entry, "REPORT", labelled 报表平台 with the route "NULL". It holds four
		// children, each pointing at its own index route: data sources, table management,
		// dashboard management and the page designer.
		List<EmbedMenu> list = new ArrayList<>();
		EmbedMenu report = new EmbedMenu("REPORT","报表平台","NULL","icon-layout",1);
		EmbedMenu datasource = new EmbedMenu("datasourceMenu","数据源","base_ds/index","icon-tasks",1);
		report.addChild(datasource);
		EmbedMenu reportDesignercList = new EmbedMenu("reportDesigner_list","表格管理","reportDesigner/index","icon-tasks",2);
		report.addChild(reportDesignercList);
		EmbedMenu dashboardlist = new EmbedMenu("dashboardlist","看板管理","dashboard/index","icon-tasks",3);
		report.addChild(dashboardlist);
		EmbedMenu pagedesign = new EmbedMenu("pagedesign","页面设计器","pagedesign/index","icon-th",4);
		report.addChild(pagedesign);
		// Only the parent goes into the list; the children reach the frame through the addChild
		// calls on it.
		list.add(report);
		return list;
	}


	/**
	 * 配置shiro过滤链
	 * anon   无参   			不拦截
	 * authc  有参 参数小写    表单验证
	 * authcBasic  http基础验证
	 * logout  退出
	 * noSessionCreation  不创建session
	 * perms[参数] 需要权限验证   authenticationFilter.isAccessAllowed mappedValue为参数
	 * port[参数] 端口  有参    需要端口
	 * rest[参数] 请求  有参   GET,HEAD  request!=null&&allowedMethods含有请求的传参
	 * roles[参数]  需要角色authorizationFilter.isAccessAllowed
	 * ssl  配置了该过滤器的url被访问时需要https
	 * user  需要用户认证
	 * */
	@Override
	public Map<String, String> shiroFilterChain() {
		// Hutool's newHashMap(true) returns a LinkedHashMap, so the patterns reach the frame in
		// the order they are put here.
		Map<String, String> shiroFilterChain = MapUtil.newHashMap(true);
		shiroFilterChain.put("/designer/reportPage/*","anon");
		shiroFilterChain.put("/designer/reportFrame/*","anon");
		shiroFilterChain.put("/designer/reportOption/*","anon");
		shiroFilterChain.put("/view/sample/*","anon");
		//测试方法
		shiroFilterChain.put("/report-base/test/**","anon");
		return shiroFilterChain;
	}


	/** 系统加载后触发 */
	@Override
	public void afterInited(FrameService frameService) {
		// The manager comes from the frame's bean lookup, and the components load each time the
		// frame reports that startup has finished.
		CompentManager compentManager = frameService.getBean(CompentManager.class);
		compentManager.loadCompents();
	}
	
	
	/** 系统更新后触发 */
	@Override
	public void afterUpdated(FrameService frameService) {
		// Same load as afterInited, so the components are read again after every update.
		CompentManager compentManager = frameService.getBean(CompentManager.class);
		compentManager.loadCompents();		
	}
}
