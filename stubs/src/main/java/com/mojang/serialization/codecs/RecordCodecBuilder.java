/*
 * Stand-in for Mojang's codec library (DataFixerUpper), which no registry serves: builds the codec
 * of a record from its fields' map codecs, each paired with the getter that reads it back.
 */
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Builds a record's map codec from fields that each pair a map codec with a getter. Decoding reads
 * every field in group order and hands the values to the constructor given to apply, and encoding
 * writes each getter's value. Unlike DFU, which takes up to 16 fields and also lets a single field
 * be applied, apply here needs two to ten fields.
 */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
        this.codec = codec;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance, RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance, RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance()).codec;
    }

    public interface Function3<A, B, C, R> { R apply(A a, B b, C c); }

    public interface Function4<A, B, C, D, R> { R apply(A a, B b, C c, D d); }

    public interface Function5<A, B, C, D, E, R> { R apply(A a, B b, C c, D d, E e); }

    public interface Function6<A, B, C, D, E, F, R> { R apply(A a, B b, C c, D d, E e, F f); }

    public interface Function7<A, B, C, D, E, F, G, R> { R apply(A a, B b, C c, D d, E e, F f, G g); }

    public interface Function8<A, B, C, D, E, F, G, H, R> { R apply(A a, B b, C c, D d, E e, F f, G g, H h); }

    public interface Function9<A, B, C, D, E, F, G, H, I, R> { R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i); }

    public interface Function10<A, B, C, D, E, F, G, H, I, J, R> { R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i, J j); }

    /** Not generic: the record type is inferred from the fields' getters and the constructor. */
    public static final class Instance {
        @SafeVarargs
        public final <O> Fields<O> group(RecordCodecBuilder<O, ?>... fields) {
            return new Fields<>(List.of(fields));
        }
    }

    /**
     * The fields of a record, in constructor order; apply names the constructor. The getters may be
     * declared on a supertype O of the record R the constructor makes.
     */
    public static final class Fields<O> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        Fields(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }

        @SuppressWarnings("unchecked")
        private <A> A at(Object[] values, int i) {
            return (A) values[i];
        }

        public <R extends O, A, B> RecordCodecBuilder<R, R> apply(Instance instance, BiFunction<A, B, R> f) {
            return build(v -> f.apply(at(v, 0), at(v, 1)));
        }

        public <R extends O, A, B, C> RecordCodecBuilder<R, R> apply(Instance instance, Function3<A, B, C, R> f) {
            return build(v -> f.apply(at(v, 0), at(v, 1), at(v, 2)));
        }

        public <R extends O, A, B, C, D> RecordCodecBuilder<R, R> apply(Instance instance, Function4<A, B, C, D, R> f) {
            return build(v -> f.apply(at(v, 0), at(v, 1), at(v, 2), at(v, 3)));
        }

        public <R extends O, A, B, C, D, E> RecordCodecBuilder<R, R> apply(Instance instance, Function5<A, B, C, D, E, R> f) {
            return build(v -> f.apply(at(v, 0), at(v, 1), at(v, 2), at(v, 3), at(v, 4)));
        }

        public <R extends O, A, B, C, D, E, F> RecordCodecBuilder<R, R> apply(Instance instance, Function6<A, B, C, D, E, F, R> f) {
            return build(v -> f.apply(at(v, 0), at(v, 1), at(v, 2), at(v, 3), at(v, 4), at(v, 5)));
        }

        public <R extends O, A, B, C, D, E, F, G> RecordCodecBuilder<R, R> apply(Instance instance, Function7<A, B, C, D, E, F, G, R> f) {
            return build(v -> f.apply(at(v, 0), at(v, 1), at(v, 2), at(v, 3), at(v, 4), at(v, 5), at(v, 6)));
        }

        public <R extends O, A, B, C, D, E, F, G, H> RecordCodecBuilder<R, R> apply(Instance instance, Function8<A, B, C, D, E, F, G, H, R> f) {
            return build(v -> f.apply(at(v, 0), at(v, 1), at(v, 2), at(v, 3), at(v, 4), at(v, 5), at(v, 6), at(v, 7)));
        }

        public <R extends O, A, B, C, D, E, F, G, H, I> RecordCodecBuilder<R, R> apply(Instance instance,
                Function9<A, B, C, D, E, F, G, H, I, R> f) {
            return build(v -> f.apply(at(v, 0), at(v, 1), at(v, 2), at(v, 3), at(v, 4), at(v, 5), at(v, 6), at(v, 7), at(v, 8)));
        }

        public <R extends O, A, B, C, D, E, F, G, H, I, J> RecordCodecBuilder<R, R> apply(Instance instance,
                Function10<A, B, C, D, E, F, G, H, I, J, R> f) {
            return build(v -> f.apply(at(v, 0), at(v, 1), at(v, 2), at(v, 3), at(v, 4), at(v, 5), at(v, 6), at(v, 7),
                    at(v, 8), at(v, 9)));
        }

        /** Decodes every field in order; the first error is the record's error. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private <R extends O> RecordCodecBuilder<R, R> build(Function<Object[], R> constructor) {
            MapCodec<R> codec = new MapCodec<>() {
                @Override
                public DataResult<R> decode(JsonObject json) {
                    Object[] values = new Object[fields.size()];
                    for (int i = 0; i < values.length; i++) {
                        DataResult<?> value = fields.get(i).codec.decode(json);
                        // Only the first failing field's message comes back here. DFU's record
                        // codec instead carries on through the other fields and joins the messages
                        // of every failing one.
                        if (value.isError()) {
                            return DataResult.error(() -> value.message().orElseThrow());
                        }
                        values[i] = value.getOrThrow();
                    }
                    return DataResult.success(constructor.apply(values));
                }

                @Override
                public void encode(R value, JsonObject into) {
                    for (RecordCodecBuilder field : fields) {
                        field.codec.encode(field.getter.apply(value), into);
                    }
                }
            };
            return new RecordCodecBuilder<>(codec, o -> o);
        }
    }
}
