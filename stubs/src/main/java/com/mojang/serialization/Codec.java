/*
 * Stand-in for Mojang's codec library (DataFixerUpper), which no registry serves. Codecs here read
 * and write JSON (Gson trees) only, which is all the stand-in host loads data from.
 */
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    DataResult<A> parse(JsonElement json);

    JsonElement encodeStart(A value);

    static <A> Codec<A> of(Function<JsonElement, DataResult<A>> decoder, Function<A, JsonElement> encoder) {
        return new Codec<>() {
            @Override
            public DataResult<A> parse(JsonElement json) {
                return decoder.apply(json);
            }

            @Override
            public JsonElement encodeStart(A value) {
                return encoder.apply(value);
            }
        };
    }

    private static <A> Codec<A> primitive(String what, Function<JsonPrimitive, A> read, Function<A, JsonElement> write) {
        return of(json -> {
            try {
                return json != null && json.isJsonPrimitive()
                        ? DataResult.success(read.apply(json.getAsJsonPrimitive()))
                        : DataResult.error(() -> "Not a " + what + ": " + json);
            } catch (RuntimeException e) {
                return DataResult.error(() -> "Not a " + what + ": " + json);
            }
        }, write);
    }

    Codec<String> STRING = primitive("string", p -> {
        if (!p.isString()) throw new IllegalArgumentException();
        return p.getAsString();
    }, JsonPrimitive::new);
    Codec<Integer> INT = primitive("int", p -> {
        // Rejects a number with a fractional part, such as 1.5, unlike the library's INT codec
        // over JSON, which accepts any number and truncates it to an int.
        if (!p.isNumber() || p.getAsDouble() != p.getAsInt()) throw new IllegalArgumentException();
        return p.getAsInt();
    }, JsonPrimitive::new);
    Codec<Long> LONG = primitive("long", p -> {
        if (!p.isNumber()) throw new IllegalArgumentException();
        return p.getAsLong();
    }, JsonPrimitive::new);
    Codec<Float> FLOAT = primitive("float", p -> {
        if (!p.isNumber()) throw new IllegalArgumentException();
        return p.getAsFloat();
    }, JsonPrimitive::new);
    Codec<Boolean> BOOL = primitive("bool", p -> {
        if (!p.isBoolean()) throw new IllegalArgumentException();
        return p.getAsBoolean();
    }, JsonPrimitive::new);

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"));
    }

    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"));
    }

    /** A JSON object whose keys are decoded by the key codec; the order is kept. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
        return of(json -> {
            if (json == null || !json.isJsonObject()) {
                return DataResult.error(() -> "Not a map: " + json);
            }
            Map<K, V> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                DataResult<K> key = keys.parse(new JsonPrimitive(entry.getKey()));
                DataResult<V> value = values.parse(entry.getValue());
                if (key.isError() || value.isError()) {
                    return DataResult.error(() -> (key.isError() ? key : value).message().orElseThrow());
                }
                map.put(key.getOrThrow(), value.getOrThrow());
            }
            return DataResult.success(map);
        }, map -> {
            JsonObject out = new JsonObject();
            map.forEach((k, v) -> out.add(keys.encodeStart(k).getAsString(), values.encodeStart(v)));
            return out;
        });
    }

    default Codec<List<A>> listOf() {
        return listOf(0, Integer.MAX_VALUE);
    }

    default Codec<List<A>> listOf(int min, int max) {
        return of(json -> {
            if (json == null || !json.isJsonArray()) {
                return DataResult.error(() -> "Not a list: " + json);
            }
            List<A> list = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) {
                DataResult<A> item = parse(element);
                if (item.isError()) {
                    return DataResult.error(() -> item.message().orElseThrow());
                }
                list.add(item.getOrThrow());
            }
            int size = list.size();
            return size < min ? DataResult.error(() -> "List is too short: " + size + ", expected range [" + min + "-" + max + "]")
                    : size > max ? DataResult.error(() -> "List is too long: " + size + ", expected range [" + min + "-" + max + "]")
                    : DataResult.success(List.copyOf(list));
        }, list -> {
            JsonArray out = new JsonArray();
            list.forEach(a -> out.add(encodeStart(a)));
            return out;
        });
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        return of(json -> parse(json).flatMap(check), this::encodeStart);
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return of(json -> parse(json).flatMap(to), s -> encodeStart(from.apply(s)));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(json -> parse(json).map(to), s -> encodeStart(from.apply(s)));
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.optionalField(name, this);
    }

    /**
     * Always writes the value on encode, even when it equals the default; the library's version
     * leaves the field out in that case.
     */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return fieldOf(name).orElse(defaultValue);
    }
}
