-- name: page
select * from designed_page_info where logic_delete = 'N'
 and (coalesce(:searchText, '') = '' or page_name like :searchText or page_code like :searchText)
 order by page_id desc
