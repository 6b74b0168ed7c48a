/*
 * Retrofit service for the app's REST endpoints, where every call returns an RxJava Observable. It
 * covers multipart uploads, a raw download by full URL, and generic GET and POST calls whose two
 * path segments the caller chooses. Most calls are parsed as BaseBean<DataBean> and the keep calls
 * as KeepBean.
 */
package com.dralerex.bodivis.android.lib_common.http;

import com.dralerex.bodivis.android.lib_common.bean.BaseBean;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.KeepBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface IService {
    @Multipart
    @POST("system/uploadFiles")
    Observable<BaseBean<DataBean>> upLoadFile(@Part("files") RequestBody descripti, @Part MultipartBody.Part bracelet, @Query("fileType") String fileType);

    /**
     * The part name contains a closing quote, so the Content-Disposition header reads
     * name="files"; filename="image.jpg" and the server receives the part as a file.
     */
    @Multipart
    @POST("system/uploadFiles")
    Observable<BaseBean<DataBean>> upLoadImgs(@Part("files\"; filename=\"image.jpg") RequestBody requestBody,
                                     @Query("fileType") String fileType);

    /**
     * Uses the same filename trick as upLoadImgs, under the part name "file" on a different
     * endpoint, with userId sent in the query.
     */
    @Multipart
    @POST("reduceWeight/uploadImage")
    Observable<BaseBean<DataBean>> upLoadImg(@Part("file\"; filename=\"image.jpg") RequestBody requestBody,
                                    @Query("userId") String userId);

    @POST("system/uploadFiles")
    Observable<BaseBean<DataBean>> upLoad(@Body RequestBody body);

    @GET
    Observable<ResponseBody> downLoadFile(@Url String url);

    @GET("{path}/{url}")
    Observable<BaseBean<DataBean>> get(@Path("path") String path,
                              @Path("url") String url, @QueryMap Map<String, String> maps);

    /**
     * Although the method is POST, the map travels as query parameters in the URL, not in the
     * body.
     */
    @POST("{path}/{url}")
    Observable<BaseBean<DataBean>> post(@Path("path") String path,
                               @Path("url") String url, @QueryMap Map<String, String> maps);


    /**
     * Sends the body as given, so the caller sets its media type.
     */
    @POST("{path}/{url}")
    Observable<BaseBean<DataBean>> postJson(@Path("path") String path,
                                   @Path("url") String url, @Body RequestBody info);


    /**
     * Same path pattern with no body or query, parsed as KeepBean.
     */
    @POST("{path}/{url}")
    Observable<KeepBean> keepPost(@Path("path") String path,
                                        @Path("url") String url);



    @POST("{path}/{url}")
    Observable<KeepBean> keepPostJson(@Path("path") String path,
                                        @Path("url") String url,@Body RequestBody info);


}
