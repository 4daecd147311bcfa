// Stand-in for the maker's in-house JPA extension (not served anywhere): the repository base class, adding logic delete.
package com.callevex.scrdc.frame.jpaext.repository;

import com.callevex.scrdc.frame.jpaext.enums.LogicDelete;
import com.callevex.scrdc.frame.webframe.core.entity.BaseEntity;

import javax.persistence.EntityManager;

import org.springframework.data.jpa.repository.support.JpaEntityInformation;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.transaction.annotation.Transactional;

public class SqlJpaRepository<T, ID> extends SimpleJpaRepository<T, ID> implements BaseJpaRepository<T, ID> {

    public SqlJpaRepository(JpaEntityInformation<T, ?> entityInformation, EntityManager entityManager) {
        super(entityInformation, entityManager);
    }

    @Override
    @Transactional
    public void logicDelete(ID id) {
        findById(id).ifPresent(entity -> {
            ((BaseEntity) entity).setLogicDelete(LogicDelete.Y);
            save(entity);
        });
    }
}
