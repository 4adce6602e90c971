/*
 * Gson adapter that reads a JSON number, or a string holding one, as an Integer, turning JSON null
 * and the empty string into null and wrapping unparsable text in a JsonSyntaxException. Writing
 * passes the Number straight to the writer.
 */
package com.valtador.app.fragment.job;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * String 转化 Integer
 */

class IntegerTypeAdapter extends TypeAdapter<Number> {
    @Override
    public void write(JsonWriter out, Number value) throws IOException {
        out.value(value);
    }

    @Override
    public Number read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }

        try {
            // nextString also accepts a numeric token, so both 42 and "42" arrive here as the text
            // "42".
            String a = in.nextString();
            if ("".equals(a)) {
                return null;
            }
            // "42" gives 42, but "4.5", "abc" or a value beyond int range such as "3000000000"
            // throw NumberFormatException.
            return Integer.parseInt(a);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
