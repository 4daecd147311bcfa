-- name: page
select * from dashboard_info where logic_delete = 'N'
 and (coalesce(:searchText, '') = '' or dashboard_name like :searchText or dashboard_code like :searchText)
 order by dashboard_id desc

-- name: allTemplate
select dashboard_id, dashboard_code, dashboard_name, embed_template from dashboard_info
 where logic_delete = 'N' and embed_template = 1 order by dashboard_id

-- name: allInfoNotTemplate
select dashboard_id, dashboard_code, dashboard_name, embed_template from dashboard_info
 where logic_delete = 'N' and (embed_template is null or embed_template = 0) order by dashboard_id desc

-- name: allInfo
select dashboard_id, dashboard_code, dashboard_name, embed_template from dashboard_info
 where logic_delete = 'N' order by dashboard_id desc
