// Stand-in for DataFixerUpper's App: a built record shape (fields read from / written into a CompoundTag) that RecordCodecBuilder.create turns into a Codec.
package com.mojang.datafixers.kinds;

import net.minecraft.nbt.CompoundTag;

public interface App<O> {
    O decode(CompoundTag tag);

    void encode(O value, CompoundTag into);
}
