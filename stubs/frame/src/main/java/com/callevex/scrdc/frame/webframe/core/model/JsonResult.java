// Stand-in for the maker's in-house web framework (not served anywhere): the JSON reply {success, message, data}.
package com.callevex.scrdc.frame.webframe.core.model;

public class JsonResult<T> {

    private boolean success;
    private String message;
    private T data;

    public JsonResult() {
    }

    public JsonResult(boolean success, String message, T data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public static <T> JsonResult<T> success() {
        return new JsonResult<>(true, null, null);
    }

    public static <T> JsonResult<T> success(String msg) {
        return new JsonResult<>(true, msg, null);
    }

    public static <T> JsonResult<T> success(T data) {
        return new JsonResult<>(true, null, data);
    }

    public static <T> JsonResult<T> success(String msg, T data) {
        return new JsonResult<>(true, msg, data);
    }

    public static <T> JsonResult<T> error() {
        return new JsonResult<>(false, null, null);
    }

    public static <T> JsonResult<T> error(String msg) {
        return new JsonResult<>(false, msg, null);
    }

    public static <T> JsonResult<T> error(Throwable e) {
        return new JsonResult<>(false, e.getMessage(), null);
    }

    public static <T> JsonResult<T> error(String msg, T data) {
        return new JsonResult<>(false, msg, data);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
