// Stand-in for the maker's in-house JPA extension (not served anywhere): runs one @SqlId method's named native SQL.
package com.callevex.scrdc.frame.jpaext.repository;

import com.callevex.scrdc.frame.jpaext.anno.SqlId;
import com.callevex.scrdc.frame.jpaext.anno.SqlLike;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.hibernate.query.NativeQuery;
import org.hibernate.transform.AliasToEntityMapResultTransformer;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.projection.ProjectionFactory;
import org.springframework.data.repository.core.RepositoryMetadata;
import org.springframework.data.repository.query.Param;
import org.springframework.data.repository.query.QueryMethod;
import org.springframework.data.repository.query.RepositoryQuery;
import org.springframework.util.StreamUtils;

public class SqlIdQuery implements RepositoryQuery {

    private static final Map<Class<?>, Map<String, String>> SQL_FILES = new LinkedHashMap<>();

    private final Method method;
    private final QueryMethod queryMethod;
    private final EntityManager entityManager;
    private final String sql;

    public SqlIdQuery(Method method, RepositoryMetadata metadata, ProjectionFactory factory, EntityManager entityManager) {
        this.method = method;
        this.queryMethod = new QueryMethod(method, metadata, factory);
        this.entityManager = entityManager;
        this.sql = sqlFile(metadata.getRepositoryInterface()).get(method.getName());
        if (sql == null) {
            throw new IllegalStateException("No SQL named " + method.getName() + " for " + metadata.getRepositoryInterface().getName());
        }
    }

    /** Reads classpath:sql/<Repository>.sql: each statement follows a line "-- name: methodName". */
    static synchronized Map<String, String> sqlFile(Class<?> repository) {
        return SQL_FILES.computeIfAbsent(repository, type -> {
            Map<String, String> statements = new LinkedHashMap<>();
            try (InputStream in = type.getClassLoader().getResourceAsStream("sql/" + type.getSimpleName() + ".sql")) {
                String name = null;
                StringBuilder text = new StringBuilder();
                for (String line : (in == null ? "" : StreamUtils.copyToString(in, StandardCharsets.UTF_8)).split("\n")) {
                    if (line.trim().startsWith("-- name:")) {
                        if (name != null) {
                            statements.put(name, text.toString().trim());
                        }
                        name = line.trim().substring("-- name:".length()).trim();
                        text.setLength(0);
                    } else if (!line.trim().startsWith("--")) {
                        text.append(line).append('\n');
                    }
                }
                if (name != null) {
                    statements.put(name, text.toString().trim());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return statements;
        });
    }

    @Override
    public Object execute(Object[] parameters) {
        Pageable pageable = null;
        Map<String, Object> values = new LinkedHashMap<>();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i] instanceof Pageable) {
                pageable = (Pageable) parameters[i];
                continue;
            }
            String name = null;
            boolean like = false;
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Param) {
                    name = ((Param) annotation).value();
                } else if (annotation instanceof SqlLike) {
                    like = true;
                }
            }
            Object value = parameters[i];
            if (like && value instanceof String && !((String) value).isEmpty()) {
                value = "%" + value + "%";
            }
            values.put(name == null ? method.getParameters()[i].getName() : name, value);
        }
        if (method.getAnnotation(SqlId.class).isModify()) {
            return bind(entityManager.createNativeQuery(sql), values).executeUpdate();
        }
        Class<?> returnType = method.getReturnType();
        if (Page.class.isAssignableFrom(returnType)) {
            String text = sql;
            if (pageable != null && pageable.getSort().isSorted()) {
                text = "select * from (" + sql + ") t order by " + pageable.getSort().stream()
                        .map(order -> snakeCase(order.getProperty()) + " " + order.getDirection().name())
                        .collect(Collectors.joining(", "));
            }
            Query query = createQuery(text, values);
            if (pageable != null && pageable.isPaged()) {
                query.setFirstResult((int) pageable.getOffset()).setMaxResults(pageable.getPageSize());
            }
            List<?> rows = convert(query.getResultList());
            Number total = (Number) bind(entityManager.createNativeQuery("select count(*) from (" + sql + ") t"), values).getSingleResult();
            return new PageImpl<>(rows, pageable == null ? Pageable.unpaged() : pageable, total.longValue());
        }
        List<?> rows = convert(createQuery(sql, values).getResultList());
        if (returnType == void.class) {
            return null;
        }
        if (List.class.isAssignableFrom(returnType) || Iterable.class.isAssignableFrom(returnType)) {
            return rows;
        }
        return rows.isEmpty() ? null : rows.get(0);
    }

    private Query createQuery(String text, Map<String, Object> values) {
        Class<?> element = elementType();
        Query query = element.isAnnotationPresent(Entity.class)
                ? entityManager.createNativeQuery(text, element)
                : entityManager.createNativeQuery(text);
        if (Map.class.isAssignableFrom(element)) {
            query.unwrap(NativeQuery.class).setResultTransformer(AliasToEntityMapResultTransformer.INSTANCE);
        }
        return bind(query, values);
    }

    private List<?> convert(List<?> rows) {
        Class<?> element = elementType();
        if (Map.class.isAssignableFrom(element)) {
            List<Map<String, Object>> maps = new ArrayList<>();
            for (Object row : rows) {
                Map<String, Object> map = new LinkedHashMap<>();
                ((Map<?, ?>) row).forEach((key, value) -> map.put(camelCase(String.valueOf(key)), value));
                maps.add(map);
            }
            return maps;
        }
        if (element == String.class) {
            return rows.stream().map(row -> row == null ? null : String.valueOf(row)).collect(Collectors.toList());
        }
        return rows;
    }

    /** The declared result's element type: the T of List<T>/Page<T>, or the return type itself. */
    private Class<?> elementType() {
        Type type = method.getGenericReturnType();
        if (type instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (argument instanceof ParameterizedType) {
                argument = ((ParameterizedType) argument).getRawType();
            }
            return argument instanceof Class ? (Class<?>) argument : Object.class;
        }
        return method.getReturnType();
    }

    private static Query bind(Query query, Map<String, Object> values) {
        values.forEach(query::setParameter);
        return query;
    }

    static String camelCase(String column) {
        StringBuilder name = new StringBuilder();
        boolean upper = false;
        for (char c : column.toLowerCase().toCharArray()) {
            if (c == '_') {
                upper = name.length() > 0;
            } else {
                name.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return name.toString();
    }

    private static String snakeCase(String property) {
        return property.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
    }

    @Override
    public QueryMethod getQueryMethod() {
        return queryMethod;
    }
}
