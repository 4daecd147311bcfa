// Stand-in for the maker's in-house JPA extension (not served anywhere): repositories whose @SqlId methods run
// the named SQL of classpath:sql/<Repository>.sql; every other method keeps Spring Data's own meaning.
package com.callevex.scrdc.frame.jpaext.repository;

import com.callevex.scrdc.frame.jpaext.anno.SqlId;

import java.util.Optional;

import javax.persistence.EntityManager;

import org.springframework.data.jpa.repository.support.JpaRepositoryFactory;
import org.springframework.data.jpa.repository.support.JpaRepositoryFactoryBean;
import org.springframework.data.repository.Repository;
import org.springframework.data.repository.core.support.RepositoryFactorySupport;
import org.springframework.data.repository.query.QueryLookupStrategy;
import org.springframework.data.repository.query.QueryMethodEvaluationContextProvider;

public class SqlJpaRepositoryFactoryBean<T extends Repository<S, ID>, S, ID> extends JpaRepositoryFactoryBean<T, S, ID> {

    public SqlJpaRepositoryFactoryBean(Class<? extends T> repositoryInterface) {
        super(repositoryInterface);
    }

    @Override
    protected RepositoryFactorySupport createRepositoryFactory(EntityManager entityManager) {
        return new JpaRepositoryFactory(entityManager) {
            @Override
            protected Optional<QueryLookupStrategy> getQueryLookupStrategy(QueryLookupStrategy.Key key,
                    QueryMethodEvaluationContextProvider provider) {
                QueryLookupStrategy jpaStrategy = super.getQueryLookupStrategy(key, provider).orElseThrow(IllegalStateException::new);
                return Optional.of((method, metadata, factory, namedQueries) -> method.isAnnotationPresent(SqlId.class)
                        ? new SqlIdQuery(method, metadata, factory, entityManager)
                        : jpaStrategy.resolveQuery(method, metadata, factory, namedQueries));
            }
        };
    }
}
