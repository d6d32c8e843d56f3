// Stand-in for NeoForge's AttachmentType: data attached to entities, saved through a codec when a predicate allows.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.nbt.Tag;

public final class AttachmentType<T> {
    private final Codec<T> codec;
    private final Predicate<? super T> shouldSerialize;

    private AttachmentType(Builder<T> builder) {
        codec = builder.codec;
        shouldSerialize = builder.shouldSerialize;
    }

    /** The default only serves getData, which the mod does not call; an absent value reads as null. */
    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>();
    }

    /** Null when the type has no codec or the value should not be saved. */
    public Tag write(T value) {
        return codec == null || !shouldSerialize.test(value) ? null : codec.encode(value);
    }

    public T read(Tag tag) {
        return codec.decode(tag);
    }

    public static final class Builder<T> {
        private Codec<T> codec;
        private Predicate<? super T> shouldSerialize = value -> true;

        public Builder<T> serialize(Codec<T> codec, Predicate<? super T> shouldSerialize) {
            this.codec = codec;
            this.shouldSerialize = shouldSerialize;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
