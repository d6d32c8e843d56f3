// Stand-in for DataFixerUpper's Products: groups of 1-4 record fields whose apply(instance, constructor) builds the record shape.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;

public final class Products {
    private Products() {}

    private static <O> App<O> shape(Function<CompoundTag, O> decoder, List<RecordCodecBuilder<O, ?>> fields) {
        return new App<>() {
            @Override public O decode(CompoundTag tag) { return decoder.apply(tag); }

            @Override public void encode(O value, CompoundTag into) {
                for (RecordCodecBuilder<O, ?> field : fields) field.encode(value, into);
            }
        };
    }

    public record P1<O, F1>(RecordCodecBuilder<O, F1> t1) {
        /**
         * Every apply here ignores instance, whereas DataFixerUpper's apply combines the fields
         * through that instance; its Products also go up to sixteen fields, not four.
         */
        public App<O> apply(RecordCodecBuilder.Instance<O> instance, Function<F1, O> function) {
            return shape(tag -> function.apply(t1.decode(tag)), List.of(t1));
        }
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> t1, RecordCodecBuilder<O, F2> t2) {
        public App<O> apply(RecordCodecBuilder.Instance<O> instance, BiFunction<F1, F2, O> function) {
            return shape(tag -> function.apply(t1.decode(tag), t2.decode(tag)), List.of(t1, t2));
        }
    }

    public record P3<O, F1, F2, F3>(RecordCodecBuilder<O, F1> t1, RecordCodecBuilder<O, F2> t2,
                                    RecordCodecBuilder<O, F3> t3) {
        public App<O> apply(RecordCodecBuilder.Instance<O> instance, Function3<F1, F2, F3, O> function) {
            return shape(tag -> function.apply(t1.decode(tag), t2.decode(tag), t3.decode(tag)), List.of(t1, t2, t3));
        }
    }

    public record P4<O, F1, F2, F3, F4>(RecordCodecBuilder<O, F1> t1, RecordCodecBuilder<O, F2> t2,
                                        RecordCodecBuilder<O, F3> t3, RecordCodecBuilder<O, F4> t4) {
        public App<O> apply(RecordCodecBuilder.Instance<O> instance, Function4<F1, F2, F3, F4, O> function) {
            return shape(tag -> function.apply(t1.decode(tag), t2.decode(tag), t3.decode(tag), t4.decode(tag)),
                    List.of(t1, t2, t3, t4));
        }
    }
}
