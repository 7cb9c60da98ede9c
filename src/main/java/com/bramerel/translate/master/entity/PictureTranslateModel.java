/*
 * Mutable holder with error_code, error_msg and a nested DataModel of pasteImg, sumDst and sumSrc
 * strings, each exposed through a plain getter and setter.
 */
package com.bramerel.translate.master.entity;

public class PictureTranslateModel {

    /**
     * Null until setData is called; error_code reads 0 and error_msg null until set.
     */
    private DataModel data;
    private int error_code;
    private String error_msg;


    public static class DataModel {

        private String pasteImg;
        private String sumDst;
        private String sumSrc;


        public String getPasteImg() {
            return pasteImg;
        }

        public String getSumDst() {
            return sumDst;
        }

        public String getSumSrc() {
            return sumSrc;
        }


        public void setPasteImg(String pasteImg) {
            this.pasteImg = pasteImg;
        }

        public void setSumDst(String sumDst) {
            this.sumDst = sumDst;
        }

        public void setSumSrc(String sumSrc) {
            this.sumSrc = sumSrc;
        }
    }

    public DataModel getData() {
        return data;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setData(DataModel data) {
        this.data = data;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }


}
