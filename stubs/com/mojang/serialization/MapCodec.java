// Stand-in for DataFixerUpper's MapCodec: reads and writes one named field of a CompoundTag.
package com.mojang.serialization;

import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;

public interface MapCodec<A> extends App<A> {
    @Override A decode(CompoundTag tag);

    @Override void encode(A value, CompoundTag into);

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }
}
