/*
 * Plain holder for one pay result, built and read through its setters and getters.
 */
package com.tellalia.app.english.pay;

/**
 * The WeChat pay result WXPayEntryActivity posts: the sender's tag, the response code and its text.
 */
public class WxPayCallBackBean {
    private String tag;
    /**
     * Stays 0 until setCode is called.
     */
    private int code;
    private String content;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
