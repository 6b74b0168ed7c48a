/*
 * Unwraps the app's status envelope before Gson maps its data field to the type the caller asked
 * for. Every failure, including a body that is empty or not a JSON object, leaves parse as a
 * ServerException carrying a status and message.
 */
package com.dralerex.bodivis.android.lib_common.http.request;

import com.dralerex.bodivis.android.lib_common.base.GsonHolder;
import com.dralerex.bodivis.android.lib_common.http.ServerException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * A request to the app's own API, which answers in the envelope {status, statusInfo, data}: status
 * 1000 hands data to onSuccess, any other status reports status and statusInfo to onFail (as
 * ResponseTransformer does for the Retrofit services).
 */
public class HttpRequest extends BaseRequest {

    /**
     * Protected, so only subclasses such as Request choose the HTTP method.
     */
    protected HttpRequest(String url, String method) {
        super(url, method);
    }

    @Override
    protected Object parse(String body, Type type) {
        // A null or empty body is treated like a non-object body, so both are reported as status
        // 9999 with a fixed message.
        JsonElement parsed = body == null || body.isEmpty() ? null : JsonParser.parseString(body);
        if (parsed == null || !parsed.isJsonObject()) {
            throw new ServerException(9999, "服务器升级中，请稍后");
        }
        JsonObject envelope = parsed.getAsJsonObject();
        // A missing status field also counts as 9999, so an envelope without it is reported as a
        // failure, never as success.
        int status = envelope.has("status") ? envelope.get("status").getAsInt() : 9999;
        if (status != 1000) {
            JsonElement info = envelope.get("statusInfo");
            throw new ServerException(status, info == null || info.isJsonNull() ? null : info.getAsString());
        }
        JsonElement data = envelope.get("data");
        // A primitive data value asked for as String is returned as its text, e.g. 42 gives "42",
        // without going through Gson.
        if (type == String.class && data != null && data.isJsonPrimitive()) {
            return data.getAsString();
        }
        return GsonHolder.getGson().fromJson(data, type);
    }
}
