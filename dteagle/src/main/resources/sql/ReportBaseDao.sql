-- name: getReportBaseList
select * from report_c_base where logic_delete = 'N'
 and (coalesce(:searchText, '') = '' or report_name like :searchText or report_code like :searchText)
 order by id desc

-- name: logicDelete
update report_c_base set logic_delete = 'Y' where id in (:ids)
