// Stand-in for the maker's in-house JPA extension (not served anywhere): the host's wiring of the repositories and
// entities of every com.callevex package, found by the component scan of the program that loads it.
package com.callevex.scrdc.frame.jpaext.config;

import com.callevex.scrdc.frame.jpaext.repository.SqlJpaRepository;
import com.callevex.scrdc.frame.jpaext.repository.SqlJpaRepositoryFactoryBean;

import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@Configuration
@EntityScan("com.callevex")
@EnableJpaRepositories(basePackages = "com.callevex", repositoryFactoryBeanClass = SqlJpaRepositoryFactoryBean.class,
        repositoryBaseClass = SqlJpaRepository.class)
public class JpaExtConfig {
}
