-- name: queryGlobalParams
select * from report_c_params where param_type = 'global'

-- name: queryLayoutParams
select * from report_c_params where param_type = 'layout' and layout_code = :layout

-- name: queryLayoutParamNames
select param from report_c_params where param_type = 'layout' and layout_code = :layout

-- name: queryReportParams
select * from report_c_params where param_type = 'report' and report_code = :report

-- name: queryReportParamNames
select param from report_c_params where param_type = 'report' and report_code = :report

-- name: findPage
select * from report_c_params
 where (coalesce(:search, '') = '' or param_name like :search or param like :search)
 order by create_time desc
