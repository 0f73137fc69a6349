/*
 * Holds a numeric error code and a nested Data object with share and report URLs, images, an album
 * name, two counts and a list of gains. Plain getters and setters read and write each value with
 * no checks. The top-level object is the entry point: the caller reads getErr_code and then
 * getData. Data is an inner (non-static) class, so each Data instance needs an enclosing
 * KonwledgeShareBean, for example outer.new Data().
 */
package com.tellalia.app.english.bean;

import java.util.List;

public class KonwledgeShareBean  {

    /**
     * Defaults to 0 while never set, so a value that was never filled in cannot be told apart from
     * an explicit code of 0.
     */
    private int err_code;
    /**
     * Stays null until setData is called, so callers must null-check getData before reading nested
     * fields.
     */
    private Data data;


    public void setErr_code(int err_code) {

        this.err_code = err_code;

    }

    public int getErr_code() {

        return err_code;

    }


    public void setData(Data data) {

        this.data = data;

    }

    public Data getData() {

        return data;

    }

    public class Data {


        /**
         * share_url : 链接
         * share_image : 分享图
         * report_url : 报告图
         * background_image : 背景
         * album_name : 知识图谱名称
         * zhishi_point : 知识点
         * practice_num : 练习题
         */

        private String share_url;

        /**
         * Not listed in the field notes above, though it has its own getter and setter below.
         */
        private String name;

        public String getShare_image() {
            return share_image;
        }

        public void setShare_image(String share_image) {
            this.share_image = share_image;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        /**
         * Declared after some accessors; Java field order has no effect on behaviour.
         */
        private String share_image;
        private String report_url;
        private String background_image;
        private String album_name;
        /**
         * Both counts default to 0 when unset.
         */
        private int zhishi_point;
        private int practice_num;
        private List<String> zhishi_gain;


        public void setName(String name) {

            this.name = name;

        }

        public String getName() {

            return name;

        }

        public void setZhishi_point(int zhishi_point) {

            this.zhishi_point = zhishi_point;

        }

        public int getZhishi_point() {

            return zhishi_point;

        }

        public void setZhishi_gain(List<String> zhishi_gain) {

            // Stores the caller's list reference as is, and the getter hands back that same list,
            // so changes on either side are shared.
            this.zhishi_gain = zhishi_gain;

        }

        public List<String> getZhishi_gain() {

            return zhishi_gain;

        }

        public void setAlbum_name(String album_name) {

            this.album_name = album_name;

        }

        public String getAlbum_name() {

            return album_name;

        }

        public void setPractice_num(int practice_num) {

            this.practice_num = practice_num;

        }

        public int getPractice_num() {

            return practice_num;

        }

        public void setBackground_image(String background_image) {

            this.background_image = background_image;

        }

        public String getBackground_image() {

            return background_image;

        }

        public void setReport_url(String report_url) {

            this.report_url = report_url;

        }

        public String getReport_url() {

            return report_url;

        }



    }
}
