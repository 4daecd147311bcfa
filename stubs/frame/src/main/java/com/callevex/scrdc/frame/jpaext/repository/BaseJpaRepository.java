// Stand-in for the maker's in-house JPA extension (not served anywhere): the repository base with logic delete.
package com.callevex.scrdc.frame.jpaext.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface BaseJpaRepository<T, ID> extends JpaRepository<T, ID> {

    void logicDelete(ID id);
}
