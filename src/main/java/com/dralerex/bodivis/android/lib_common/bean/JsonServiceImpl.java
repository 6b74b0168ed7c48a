/*
 * Plugs fastjson into ARouter's SerializationService. ARouter finds this class through its @Route
 * path and uses it to turn objects into JSON strings and back.
 */
package com.dralerex.bodivis.android.lib_common.bean;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

/**
 * 实现SerializationService接口，并交给ARouter管理，提供序列化方法
 */
@Route(name = "序列化JavaBean使用", path = "/bean/json")
public class JsonServiceImpl implements SerializationService {

    @Override
    public <T> T json2Object(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }

    @Override
    public String object2Json(Object instance) {
        return JSON.toJSONString(instance);
    }

    /**
     * Takes a Type instead of a Class, so it can parse generic targets such as a List of beans,
     * which json2Object cannot express.
     */
    @Override
    public <T> T parseObject(String input, Type clazz) {
        return JSON.parseObject(input, clazz);
    }

    @Override
    public void init(Context context) {
    }

}
