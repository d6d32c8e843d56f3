// Stand-in for DataFixerUpper's RecordCodecBuilder: one record field (getter + MapCodec); create(...) builds a Codec for a record stored as a CompoundTag.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    /** Reads this field from a compound. */
    public F decode(CompoundTag tag) { return codec.decode(tag); }

    /** Writes this field of the record into a compound. */
    public void encode(O record, CompoundTag into) { codec.encode(getter.apply(record), into); }

    /**
     * Builds a codec that only reads and writes a CompoundTag, whereas DataFixerUpper's create
     * works through DynamicOps for any data format.
     */
    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<O>> builder) {
        App<O> shape = builder.apply(new Instance<>());
        return new Codec<>() {
            @Override public Tag encode(O value) {
                CompoundTag tag = new CompoundTag();
                shape.encode(value, tag);
                return tag;
            }

            @Override public O decode(Tag tag) {
                // This stub throws on a non-compound tag, where DataFixerUpper's codecs return a
                // failed DataResult instead of throwing.
                if (!(tag instanceof CompoundTag compound)) throw new IllegalStateException("Expected a compound tag, got " + tag);
                return shape.decode(compound);
            }
        };
    }

    /**
     * Offers group for one to four fields only, while DataFixerUpper's Instance groups up to
     * sixteen.
     */
    public static final class Instance<O> {
        private Instance() {}

        public <F1> Products.P1<O, F1> group(RecordCodecBuilder<O, F1> t1) {
            return new Products.P1<>(t1);
        }

        public <F1, F2> Products.P2<O, F1, F2> group(RecordCodecBuilder<O, F1> t1, RecordCodecBuilder<O, F2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <F1, F2, F3> Products.P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> t1, RecordCodecBuilder<O, F2> t2,
                                                              RecordCodecBuilder<O, F3> t3) {
            return new Products.P3<>(t1, t2, t3);
        }

        public <F1, F2, F3, F4> Products.P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> t1, RecordCodecBuilder<O, F2> t2,
                                                                      RecordCodecBuilder<O, F3> t3, RecordCodecBuilder<O, F4> t4) {
            return new Products.P4<>(t1, t2, t3, t4);
        }
    }
}
