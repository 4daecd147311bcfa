-- name: searchDataSource
select * from report_c_datasource where logic_delete = 'N'
 and (coalesce(:datasourceName, '') = '' or datasource_name like :datasourceName)
 and (coalesce(:datasourceType, '') = '' or db_type = :datasourceType)
 order by datasource_id desc

-- name: findByDatasourceId
select * from report_c_datasource where datasource_id = :datasourceId

-- name: findByDatasourceCode
select * from report_c_datasource where datasource_code = :datasourceCode

-- name: findDataSourceByCheckParams
select * from report_c_datasource where logic_delete = 'N' and datasource_code = :datasourceCode
 and coalesce(cast(:datasourceId as bigint), -1) <> datasource_id
