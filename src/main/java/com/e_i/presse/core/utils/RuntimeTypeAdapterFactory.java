/*
 * Gson adapter factory for a base type with several registered subclasses. registerSubtype fills
 * two matching maps, label to class and class to label. For the base type only, create then
 * fetches one delegate adapter per subclass and returns an adapter that writes the subclass's JSON
 * object with a "type" label first, and on reading strips that label and hands the rest to the
 * delegate it names. For example, with Circle registered as "circle", a Circle of radius 2 is
 * written as {"type":"circle","radius":2} and read back as a Circle.
 */
package com.e_i.presse.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets Gson write and read back the subclasses of a base type: each value is written with a label
 * naming its registered class, and read back as that class.
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {

    // "type", the field that KeywordBlockLayoutSerializer writes its label into (it bypasses this factory on write).
    private static final String TYPE_FIELD_NAME = "type";

    private final Class<?> baseType;
    private final Map<String, Class<?>> labelToSubtype = new LinkedHashMap<>();
    private final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<>();

    private RuntimeTypeAdapterFactory(Class<?> baseType) {
        this.baseType = baseType;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType) {
        return new RuntimeTypeAdapterFactory<>(baseType);
    }

    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        // A label or class already registered throws, keeping both maps one-to-one; returns this
        // so calls can be chained.
        if (labelToSubtype.containsKey(label) || subtypeToLabel.containsKey(type)) {
            throw new IllegalArgumentException("types and labels must be unique");
        }
        labelToSubtype.put(label, type);
        subtypeToLabel.put(type, label);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(final Gson gson, TypeToken<R> type) {
        // Only the exact base type is handled; any other type, subclasses included, gets null, so
        // Gson asks its other factories.
        if (type.getRawType() != baseType) {
            return null;
        }
        final Map<String, TypeAdapter<?>> labelToDelegate = new LinkedHashMap<>();
        final Map<Class<?>, TypeAdapter<?>> subtypeToDelegate = new LinkedHashMap<>();
        for (Map.Entry<String, Class<?>> entry : labelToSubtype.entrySet()) {
            // getDelegateAdapter skips this factory, giving the adapter Gson would otherwise pick
            // for that subclass.
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            labelToDelegate.put(entry.getKey(), delegate);
            subtypeToDelegate.put(entry.getValue(), delegate);
        }
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        // nullSafe makes a null value write JSON null and a JSON null read back as null, without
        // reaching read or write.
        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) throws IOException {
                JsonElement element = JsonParser.parseReader(in);
                if (!element.isJsonObject()) {
                    throw new JsonParseException("cannot deserialize " + baseType + ": not an object");
                }
                // remove both reads the label and takes it out of the object, so the delegate
                // never sees the "type" field.
                JsonElement labelElement = element.getAsJsonObject().remove(TYPE_FIELD_NAME);
                if (labelElement == null) {
                    throw new JsonParseException("cannot deserialize " + baseType + ": no " + TYPE_FIELD_NAME);
                }
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) labelToDelegate.get(labelElement.getAsString());
                if (delegate == null) {
                    throw new JsonParseException("cannot deserialize " + baseType + " subtype named " + labelElement.getAsString());
                }
                return delegate.fromJsonTree(element);
            }

            @Override
            public void write(JsonWriter out, R value) throws IOException {
                // The lookup uses the exact runtime class, so a subclass of a registered type is
                // not found and throws below.
                Class<?> srcType = value.getClass();
                String label = subtypeToLabel.get(srcType);
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToDelegate.get(srcType);
                if (delegate == null) {
                    throw new JsonParseException("cannot serialize " + srcType.getName() + ": not registered");
                }
                JsonObject jsonObject = delegate.toJsonTree(value).getAsJsonObject();
                JsonObject withLabel = new JsonObject();
                withLabel.add(TYPE_FIELD_NAME, new JsonPrimitive(label));
                for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                    withLabel.add(entry.getKey(), entry.getValue());
                }
                elementAdapter.write(out, withLabel);
            }
        }.nullSafe();
    }
}
