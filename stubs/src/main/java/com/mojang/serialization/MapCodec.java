/*
 * Stand-in for Mojang's codec library (DataFixerUpper), which no registry serves: a codec for some
 * of the fields of a JSON object, the unit records are built from.
 */
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract DataResult<A> decode(JsonObject json);

    public abstract void encode(A value, JsonObject into);

    /** Whether the object holds anything for this codec; an absent field takes orElse's value. */
    protected boolean present(JsonObject json) {
        return true;
    }

    static <A> MapCodec<A> field(String name, Codec<A> codec) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(JsonObject json) {
                return json.has(name) ? codec.parse(json.get(name)) : DataResult.error(() -> "No key " + name + " in " + json);
            }

            @Override
            public void encode(A value, JsonObject into) {
                into.add(name, codec.encodeStart(value));
            }

            @Override
            protected boolean present(JsonObject json) {
                return json.has(name);
            }
        };
    }

    static <A> MapCodec<Optional<A>> optionalField(String name, Codec<A> codec) {
        MapCodec<A> field = field(name, codec);
        return new MapCodec<>() {
            @Override
            public DataResult<Optional<A>> decode(JsonObject json) {
                return json.has(name) ? field.decode(json).map(Optional::of) : DataResult.success(Optional.empty());
            }

            @Override
            public void encode(Optional<A> value, JsonObject into) {
                value.ifPresent(v -> field.encode(v, into));
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    /** The value when the field is absent; a present but invalid value is still an error. */
    public MapCodec<A> orElse(A value) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(JsonObject json) {
                // A present field that fails to decode stays an error here, and only codecs made
                // by field can report a missing key, since present is true for the rest;
                // DataFixerUpper's orElse instead turns any decode error into the default value.
                return self.present(json) ? self.decode(json) : DataResult.success(value);
            }

            @Override
            public void encode(A a, JsonObject into) {
                self.encode(a, into);
            }
        };
    }

    public MapCodec<A> validate(Function<A, DataResult<A>> check) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(JsonObject json) {
                return self.decode(json).flatMap(check);
            }

            @Override
            public void encode(A a, JsonObject into) {
                // Encoding skips the check in this stub, whereas DataFixerUpper's validate runs it
                // both when decoding and when encoding.
                self.encode(a, into);
            }
        };
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override
            public DataResult<S> decode(JsonObject json) {
                return self.decode(json).map(to);
            }

            @Override
            public void encode(S value, JsonObject into) {
                self.encode(from.apply(value), into);
            }
        };
    }

    /** This map codec as a codec of whole JSON objects. */
    public Codec<A> codec() {
        return Codec.of(json -> json != null && json.isJsonObject() ? decode(json.getAsJsonObject())
                : DataResult.error(() -> "Not a map: " + json), value -> {
            JsonObject out = new JsonObject();
            encode(value, out);
            return out;
        });
    }
}
