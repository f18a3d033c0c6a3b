package com.example.threelibrary.util;

import com.example.threelibrary.model.ResultBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the backend's answers ({"code":..,"msg":..,"dataList":[..]}) and JSON objects into ResultBean.
 */
public class JsonParser {
    private static final Gson GSON = new Gson();

    /** The answer's dataList as items of cls; an answer without one gives an empty list. */
    public static ResultBean parseList(String json, Class<?> cls) {
        JsonObject object = GSON.fromJson(json, JsonObject.class);
        ResultBean result = new ResultBean();
        JsonElement list = object.get("dataList");
        List<?> items = list == null || list.isJsonNull() ? new ArrayList<>()
                : (List<?>) GSON.fromJson(list, TypeToken.getParameterized(List.class, cls).getType());
        result.setDataList(items);
        return result;
    }

    /** The whole JSON as one object of cls, in getData(). */
    public static ResultBean parseObject(String json, Class<?> cls) {
        ResultBean result = new ResultBean();
        result.setData(GSON.fromJson(json, cls));
        return result;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
