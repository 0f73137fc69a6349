/*
 * Carries a payment outcome as a boolean success flag and a message. paySuccess defaults to false
 * and resultMsg to null until set.
 */
package com.tellalia.app.english.bean;

public class OppoPayCallBackBean {
    private boolean paySuccess;
    private String resultMsg;

    public boolean isPaySuccess() {
        return paySuccess;
    }

    public void setPaySuccess(boolean paySuccess) {
        this.paySuccess = paySuccess;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
