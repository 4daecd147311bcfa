-- name: page
select * from dashboard_compent where logic_delete = 'N'
 and (coalesce(:searchText, '') = '' or compent_name like :searchText or compent_code like :searchText)
 order by compent_code
