/*
 * Retrofit converter factory that turns every response body, whatever the declared return type,
 * into a BaseBean<DataBean> parsed with fastjson, and leaves request bodies to the other converter
 * factories.
 */
package com.dralerex.bodivis.android.lib_common.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dralerex.bodivis.android.lib_common.bean.BaseBean;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class FastJsonConverterFactory extends Converter.Factory {



    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // Returns the same converter for every type, so a service method that declares another
        // model still receives a BaseBean<DataBean>.
        return new FastJsonResponseBodyConverter();

    }


    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The base class returns null here, so this factory offers no request converter and
        // Retrofit asks the next factory.
        return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    static class FastJsonResponseBodyConverter implements Converter<ResponseBody, BaseBean<DataBean>> {

        @Override
        public BaseBean<DataBean> convert(ResponseBody value) throws IOException {
            try {
                // string() reads the whole body into memory and consumes it; the raw JSON is
                // logged before parsing.
                String jsonString = value.string();
                LogUtils2.log("convert result =" + jsonString);
                BaseBean<DataBean> doubleEntry = JSON.parseObject(jsonString, new TypeReference<BaseBean<DataBean>>() {
                });
                return doubleEntry;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A read or parse failure is printed, and the converter returns null instead of
            // throwing.
            return null;
        }
    }
}
