-- name: searchReportDesigner
select * from report_c_designer where logic_delete = 'N'
 and (coalesce(:reportName, '') = '' or report_name like :reportName)
 order by id desc

-- name: logicDelete
update report_c_designer set logic_delete = 'Y' where id in (:ids)

-- name: saveReport
update report_c_designer set x_spread_sheet = :xSpreadSheet, report_info = :reportInfo where id = :id
