/*
 * Carries a message and an error flag from a service reply. Every constructor except the
 * two-argument one sets error to false, and CommonUtils.getSimpleResponse fills in the
 * package-private no-argument form.
 */
package com.obnonia.proutils.commonutils;

public class SimpleServiceResponse {

    private String msg;
    private Boolean error;

    SimpleServiceResponse() {
        msg = "";
        error = false;
    }

    public SimpleServiceResponse(String msg) {
        this.msg = msg;
        this.error = false;
    }

    public SimpleServiceResponse(String msg, Boolean error) {
        this.msg = msg;
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Treats msg as a format string; for example, formatMsg("%d sites", 3) stores "3 sites".
     */
    public void formatMsg(String msg, Object ... params) {
        this.msg = String.format(msg, params);
    }

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

}
