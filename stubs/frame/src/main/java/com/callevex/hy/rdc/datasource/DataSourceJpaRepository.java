// Stand-in for the maker's in-house datasource module (not served anywhere): the data sources' repository.
package com.callevex.hy.rdc.datasource;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DataSourceJpaRepository extends JpaRepository<DataSourceEntity, Long> {

    DataSourceEntity queryFirstByDsCode(String dsCode);

    List<DataSourceEntity> findByDsCodeIn(List<String> dsCodes);
}
