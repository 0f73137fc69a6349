/*
 * Mutable holder of four strings: purchase data, its signature, an order id and a scenes id. Each
 * has a plain getter and setter with no checks, so any of them stays null until it is set.
 */
package com.tellalia.app.english.bean;

public class HuaweiOwnedPurchBean {
    private String inAppPurchaseData;
    private String InAppSignature;
    private String orderId;
    private String scenesId;

    public String getInAppPurchaseData() {
        return inAppPurchaseData;
    }

    public void setInAppPurchaseData(String inAppPurchaseData) {
        this.inAppPurchaseData = inAppPurchaseData;
    }

    public String getInAppSignature() {
        return InAppSignature;
    }

    public void setInAppSignature(String InAppSignature) {
        this.InAppSignature = InAppSignature;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getScenesId() {
        return scenesId;
    }

    public void setScenesId(String scenesId) {
        this.scenesId = scenesId;
    }
}
