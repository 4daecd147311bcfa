-- name: logicDelete
update report_c_column set logic_delete = 'Y' where id in (:ids)

-- name: getReportColumnList
select * from report_c_column where logic_delete = 'N' and report_id = :reportId
 and (coalesce(:searchText, '') = '' or column_name like concat('%', :searchText, '%') or column_code like concat('%', :searchText, '%'))
 order by order_by, id

-- name: deleteByReportId
delete from report_c_column where report_id = :reportId

-- name: findAllByReportId
select * from report_c_column where logic_delete = 'N' and report_id = :reportId order by order_by, id
