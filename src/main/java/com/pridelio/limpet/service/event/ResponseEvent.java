package com.pridelio.limpet.service.event;

/**
 * Outcome of one API call, posted on the default EventBus. A String third argument is kept as the
 * message, any other object as the data; the field not given stays null.
 */
public class ResponseEvent {

    public enum RequestType {
        LOGIN,
        FORGOT_PASSWORD,
        GET_WORKFLOWS,
        GET_UNUSED_LIMPETS,
        REPORT_WORK,
        REPORT_DEFECT,
        INSTALL_LIMPET,
        READ_LIMPET
    }

    private RequestType requestType;

    private boolean success;

    private String message;

    private Object data;

    public ResponseEvent(RequestType requestType, boolean success) {
        this.requestType = requestType;
        this.success = success;
    }

    public ResponseEvent(RequestType requestType, boolean success, String message) {
        this.requestType = requestType;
        this.success = success;
        this.message = message;
    }

    public ResponseEvent(RequestType requestType, boolean success, Object data) {
        this.requestType = requestType;
        this.success = success;
        this.data = data;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
