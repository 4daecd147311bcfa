/*
 * Starts the Spring Boot application; its package is the root for component scanning and
 * auto-configuration.
 */
package com.callevex.rdc.dteagle;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class RdcReportApplication {
    public static void main(String[] args){
        SpringApplication.run(RdcReportApplication.class, args);
    }
}
