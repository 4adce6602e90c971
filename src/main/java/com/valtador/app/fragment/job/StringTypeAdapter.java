/*
 * Gson adapter that reads JSON values as strings, turning both JSON null and the literal text
 * "null" into null. Other values come back as their text. Any read failure, such as a token that
 * is not a string or number, is rethrown as a JsonSyntaxException. On write, the value's
 * toString() is sent as a JSON string.
 */
package com.valtador.app.fragment.job;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 字符串类型适配器："null" 转化为 null
 */
public class StringTypeAdapter extends TypeAdapter<Object> {
    public StringTypeAdapter() {
    }

    @Override
    public void write(JsonWriter jsonWriter, Object object) throws IOException {
        // toString() is called directly, so a null value fails here instead of being written as
        // JSON null.
        jsonWriter.value(object.toString());
    }

    @Override
    public String read(JsonReader reader) throws IOException {
        // JSON null 直接返回 null
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        } else {
            try {
                String result = reader.nextString();
                // Only the exact lowercase "null" is matched; "NULL" or " null" are returned as
                // text.
                if ("null".equals(result)) {
                    return null;
                } else {
                    return String.valueOf(result);
                }
            } catch (Exception e) {
                throw new JsonSyntaxException(e);
            }
        }
    }
}
