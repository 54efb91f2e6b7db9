package com.kwai.common.internal.gson;

/**
 * The SDK's JSON mapper: Gson with its default settings, under the SDK's own name.
 */
public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
