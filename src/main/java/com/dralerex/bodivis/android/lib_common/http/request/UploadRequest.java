/*
 * Builds a multipart form body from two sources: the inherited string params, added first, then
 * the parts map, where File values become file parts and anything else becomes a text field. The
 * parts object is kept from construction and only read when body() runs, so entries added to it
 * afterwards are still sent.
 */
package com.dralerex.bodivis.android.lib_common.http.request;

import com.dralerex.bodivis.android.lib_common.http.params.RequestParams;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A multipart POST: the parts of its RequestParams (files and fields) and its params as fields.
 */
public class UploadRequest extends BaseRequest {

    private final RequestParams parts;

    public UploadRequest(String url) {
        this(url, new RequestParams());
    }

    public UploadRequest(String url, RequestParams parts) {
        super(url, "POST");
        this.parts = parts;
    }

    @Override
    protected RequestBody body() {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        // A value that is not a File goes through String.valueOf, so a null value is sent as the
        // text "null".
        for (Map.Entry<String, Object> part : parts.entrySet()) {
            if (part.getValue() instanceof File) {
                File file = (File) part.getValue();
                // A file part keeps the file's own name and is typed as generic binary, whatever
                // the file holds.
                body.addFormDataPart(part.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            } else {
                body.addFormDataPart(part.getKey(), String.valueOf(part.getValue()));
            }
        }
        return body.build();
    }
}
