-- name: findPage
select * from report_c_functions
 where (coalesce(:search, '') = '' or func_name like :search or formula like :search)
 order by create_time desc
