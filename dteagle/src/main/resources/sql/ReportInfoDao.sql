-- name: page
select * from report_info where logic_delete = 'N'
 and (coalesce(:searchText, '') = '' or report_name like :searchText or report_code like :searchText)
 order by report_id desc
