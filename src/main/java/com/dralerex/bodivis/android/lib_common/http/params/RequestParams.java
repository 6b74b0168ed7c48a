package com.dralerex.bodivis.android.lib_common.http.params;

import java.util.LinkedHashMap;

/**
 * The parts of an upload (UploadRequest): a String value is a form field, a java.io.File a file.
 */
public class RequestParams extends LinkedHashMap<String, Object> {
}
