package com.callevex.rdc.dteagle.config;

import com.bstek.ureport.console.UReportServlet;
import com.callevex.rdc.dteagle.dashboard.service.CompentManager;

import java.io.File;

import javax.servlet.Servlet;

import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.system.ApplicationHome;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.Ordered;
import org.springframework.core.env.Environment;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@ImportResource({"classpath:ureport-console-context.xml"})
@EnableAutoConfiguration
@Configuration
@ComponentScan(basePackages = {"com.*"})
public class ReportConfig {

	
    @Bean
    public ServletRegistrationBean<Servlet> buildUreportServlet() {
        ServletRegistrationBean<Servlet> registration = new ServletRegistrationBean<Servlet>(new UReportServlet(), "/ureport/*");
        return registration;
    }

    /**
     * The settings' placeholders resolve first: UReport's own configurer (from its XML) would otherwise take its
     * ${ureport.*} from the file bundled in its jar, and answer every other ${name:default} with the default.
     */
    @Bean
    public static PropertySourcesPlaceholderConfigurer propertySourcesPlaceholderConfigurer() {
        PropertySourcesPlaceholderConfigurer configurer = new PropertySourcesPlaceholderConfigurer();
        configurer.setOrder(Ordered.HIGHEST_PRECEDENCE);
        return configurer;
    }

    /** UReport keeps its report files in ureport.fileStoreDir only when that directory already exists. */
    @Bean
    public static BeanFactoryPostProcessor ureportFileStoreDir(Environment environment) {
        return beanFactory -> new File(environment.getProperty("ureport.fileStoreDir")).mkdirs();
    }

    /** Serves the files CompentManager unzips to <application dir>/compents/<code>/ at compents/<code>/…, as its models list them. */
    @Bean
    public WebMvcConfigurer compentFiles() {
        File dir = new File(new ApplicationHome(CompentManager.class).getDir(), CompentManager.LOCAL_COMPENT_PATH);
        return new WebMvcConfigurer() {
            @Override
            public void addResourceHandlers(ResourceHandlerRegistry registry) {
                registry.addResourceHandler("/" + CompentManager.LOCAL_COMPENT_VIRTUAL_PATH + "**")
                        .addResourceLocations("file:" + dir.getAbsolutePath() + File.separator, "classpath:/" + CompentManager.COMPENT_PATH + "/");
            }
        };
    }
}
