package com.example.threelibrary.model;

import java.util.List;

/** One answer of the backend: its code and message, and a list or an object. */
public class ResultBean {
    private int code;
    private String msg;
    private List dataList;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List getDataList() {
        return dataList;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
