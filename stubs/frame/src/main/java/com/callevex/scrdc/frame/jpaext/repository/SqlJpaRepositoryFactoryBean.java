// Stand-in for the maker's in-house JPA extension (not served anywhere): repositories whose @SqlId methods run
// the named SQL of classpath:sql/<Repository>.sql; every other method keeps Spring Data's own meaning.
package com.callevex.scrdc.frame.jpaext.repository;

import com.callevex.scrdc.frame.jpaext.anno.SqlId;

import java.util.Optional;

import javax.persistence.EntityManager;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.data.jpa.repository.support.JpaRepositoryFactory;
import org.springframework.data.jpa.repository.support.JpaRepositoryFactoryBean;
import org.springframework.data.repository.Repository;
import org.springframework.data.repository.core.support.RepositoryFactorySupport;
import org.springframework.data.repository.query.QueryLookupStrategy;
import org.springframework.data.repository.query.QueryMethodEvaluationContextProvider;
import org.springframework.transaction.interceptor.DefaultTransactionAttribute;
import org.springframework.transaction.interceptor.TransactionInterceptor;

public class SqlJpaRepositoryFactoryBean<T extends Repository<S, ID>, S, ID> extends JpaRepositoryFactoryBean<T, S, ID> {

    private BeanFactory beanFactory;

    public SqlJpaRepositoryFactoryBean(Class<? extends T> repositoryInterface) {
        super(repositoryInterface);
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        super.setBeanFactory(beanFactory);
        this.beanFactory = beanFactory;
    }

    @Override
    protected RepositoryFactorySupport createRepositoryFactory(EntityManager entityManager) {
        RepositoryFactorySupport repositoryFactory = new JpaRepositoryFactory(entityManager) {
            @Override
            protected Optional<QueryLookupStrategy> getQueryLookupStrategy(QueryLookupStrategy.Key key,
                    QueryMethodEvaluationContextProvider provider) {
                QueryLookupStrategy jpaStrategy = super.getQueryLookupStrategy(key, provider).orElseThrow(IllegalStateException::new);
                return Optional.of((method, metadata, factory, namedQueries) -> method.isAnnotationPresent(SqlId.class)
                        ? new SqlIdQuery(method, metadata, factory, entityManager)
                        : jpaStrategy.resolveQuery(method, metadata, factory, namedQueries));
            }
        };
        // An isModify statement runs in a read-write transaction, joining the caller's when there is one.
        TransactionInterceptor modifying = new TransactionInterceptor();
        modifying.setTransactionAttributeSource((method, targetClass) -> {
            SqlId sqlId = method.getAnnotation(SqlId.class);
            return sqlId != null && sqlId.isModify() ? new DefaultTransactionAttribute() : null;
        });
        modifying.setBeanFactory(beanFactory);
        repositoryFactory.addRepositoryProxyPostProcessor((proxy, information) -> proxy.addAdvice(modifying));
        return repositoryFactory;
    }
}
