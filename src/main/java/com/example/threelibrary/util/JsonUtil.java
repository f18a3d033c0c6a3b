/*
 * Forwards both methods to JsonParser.parseList, so parseData also fills getDataList from the
 * answer's dataList and leaves getData null.
 */
package com.example.threelibrary.util;

import com.example.threelibrary.model.ResultBean;

/** The older name of JsonParser's list reading. */
public class JsonUtil {
    public static ResultBean parseList(String json, Class<?> cls) {
        return JsonParser.parseList(json, cls);
    }

    public static ResultBean parseData(String json, Class<?> cls) {
        return JsonParser.parseList(json, cls);
    }
}
