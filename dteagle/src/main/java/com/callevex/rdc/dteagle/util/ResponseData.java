package com.callevex.rdc.dteagle.util;

import com.callevex.scrdc.frame.webframe.core.model.JsonResult;

/**
 * The framework's JSON reply {success, message, data} under the name the parameter controllers use:
 * ResponseData.success(msg) and ResponseData.error(msg) are JsonResult's own.
 */
public final class ResponseData extends JsonResult<Object> {

    private ResponseData() {
    }
}
