package com.example.threelibrary.model;

import java.util.List;

/** One answer of the backend: a list or an object. */
public class ResultBean {
    private List dataList;
    private Object data;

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
