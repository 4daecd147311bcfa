-- name: fileList
select file_id, file_code, file_name, file_ext, file_type, file_embed, usecount from dashboard_file
 where logic_delete = 'N' and (coalesce(:fileType, '') = '' or file_type = :fileType)
 and (:embed is null or file_embed = :embed)
 order by file_id desc
