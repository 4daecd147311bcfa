-- name: page
select * from report_theme where logic_delete = 'N'
 and (coalesce(:searchText, '') = '' or theme_name like :searchText)
 order by theme_name
