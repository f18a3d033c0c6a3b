package com.example.threelibrary.model;

import java.util.List;

/** What a list load brings back: its items. */
public class CommenCallBackBean {
    private final List dataList;

    public CommenCallBackBean(List dataList) {
        this.dataList = dataList;
    }

    public List getDataList() {
        return dataList;
    }
}
