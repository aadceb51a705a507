// Stand-in for the dualcache JSON serializer (dualcache-jsonserializer), which no registry serves;
// written from the app's call sites.
package com.vincentbrison.openlibraries.android.dualcache;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/** Turns cache values of one class into JSON text and back, with Jackson. */
public class JsonSerializer<T> implements CacheSerializer<T> {

    private final ObjectMapper mapper = new ObjectMapper();
    private final Class<T> clazz;

    public JsonSerializer(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T fromString(String data) {
        try {
            return mapper.readValue(data, clazz);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read a " + clazz.getName() + " from the cached JSON", e);
        }
    }

    @Override
    public String toString(T object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Cannot write a " + clazz.getName() + " as JSON", e);
        }
    }
}
