/*
 * Calls Functions.init once while the Spring context starts, passing the
 * expression.function.custom.path property, or "class/" when that property is unset.
 */
package com.callevex.rdc.dteagle.config;

import com.callevex.rdc.dteagle.parameter.expression.function.Functions;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ParameterConfig {

    @Value("${expression.function.custom.path:#{'class/'}}")
    private String functionPath;

    @Bean
    public int initFunctions(){
        Functions.init(functionPath);
        // The returned 0 has no meaning; the bean exists only so that Spring runs the init call.
        return 0;
    }
}
