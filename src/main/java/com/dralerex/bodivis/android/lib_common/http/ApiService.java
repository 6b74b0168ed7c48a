/*
 * Retrofit interface whose three calls all take their full URL from the caller through @Url and
 * return the raw ResponseBody: a form-encoded POST with fields from a map, a plain GET, and a
 * streamed GET download with extra headers.
 */
package com.dralerex.bodivis.android.lib_common.http;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    @FormUrlEncoded
    @POST
    Call<ResponseBody> executePost(@Url String url, @FieldMap Map<String, String> maps);

    @GET
    Call<ResponseBody> executeGet(@Url String url);

    @GET
    @Streaming
    Call<ResponseBody> download(@Url String url, @HeaderMap() Map<String, String> map);
}
