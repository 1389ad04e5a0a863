/*
 * A Gson adapter that reads a double field leniently, falling back to 0 instead of failing.
 */
package com.telvovan.libcore.net;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * double 字段：null、空串或不是数字时取 0
 */
public class DoubleDefaultZeroAdapter extends TypeAdapter<Double> {
    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        // null is written as 0, matching what read gives for null.
        out.value(value == null ? 0d : value);
    }

    @Override
    public Double read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0d;
        }
        try {
            // nextString also accepts JSON numbers, so both 12.5 and "12.5" parse. Text such as
            // "abc" throws NumberFormatException and gives 0.
            return Double.parseDouble(in.nextString());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }
}
