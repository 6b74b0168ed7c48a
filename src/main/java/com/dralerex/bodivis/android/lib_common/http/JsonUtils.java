/*
 * Static Gson helpers that parse JSON into a single object, into an ArrayList converted element by
 * element, or into a list backed by an array; each call uses a new Gson.
 */
package com.dralerex.bodivis.android.lib_common.http;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JsonUtils {

  private JsonUtils() {
    throw new UnsupportedOperationException("u can't instantiate me...");
  }

  public static <T> T fromJson(String result, Class<T> cls) {
    Gson gson = new Gson();
    return gson.fromJson(result, cls);
  }

  /**
   * Parses the array into JsonObject elements first and then converts each one with cls, which
   * works around generic type erasure; the input must be a JSON array of objects.
   */
  public static <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
    Type type = new TypeToken<ArrayList<JsonObject>>() {
    }.getType();
    Gson gson = new Gson();
    ArrayList<JsonObject> jsonObjects = gson.fromJson(json, type);
    ArrayList<T> arrayList = new ArrayList<>();
    for (JsonObject jsonObject : jsonObjects) {
      arrayList.add(gson.fromJson(jsonObject, cls));
    }
    return arrayList;
  }

  public static <T> List<T> fromJsonArray(String json, Class<T[]> cls) {
    Gson gson = new Gson();
    T[] array = gson.fromJson(json, cls);
    // Arrays.asList returns a fixed-size list over the array, where set works but add and remove
    // throw.
    return Arrays.asList(array);
  }
}
