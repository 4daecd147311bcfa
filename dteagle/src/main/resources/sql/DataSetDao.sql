-- name: searchDataSet
select * from report_c_dataset where logic_delete = 'N'
 and (coalesce(:datasetName, '') = '' or dataset_name like :datasetName)
 and (coalesce(:datasetType, '') = '' or dataset_type = :datasetType)
 order by dataset_id desc

-- name: findDataSet
select * from report_c_dataset where dataset_id = :id

-- name: queryDataSource
select datasource_code, datasource_name from report_c_datasource where logic_delete = 'N' order by datasource_code
