// Stand-in for DataFixerUpper's Codec: converts values to and from NBT tags; decode throws IllegalStateException on bad input.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Tag encode(A value);

    A decode(Tag tag);

    Codec<String> STRING = of(StringTag::valueOf,
            tag -> tag instanceof StringTag s ? s.getAsString() : fail("Expected a string tag, got " + tag));
    Codec<Long> LONG = of(LongTag::valueOf,
            tag -> tag instanceof NumericTag n ? n.getAsLong() : fail("Expected a numeric tag, got " + tag));
    Codec<Integer> INT = of(IntTag::valueOf,
            tag -> tag instanceof NumericTag n ? n.getAsInt() : fail("Expected a numeric tag, got " + tag));

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return of(values -> {
            ListTag list = new ListTag();
            for (A value : values) list.add(element.encode(value));
            return list;
        }, tag -> {
            if (!(tag instanceof ListTag list)) return fail("Expected a list tag, got " + tag);
            List<A> values = new ArrayList<>(list.size());
            for (int i = 0; i < list.size(); i++) {
                try {
                    values.add(element.decode(list.get(i)));
                } catch (IllegalStateException e) {
                    throw new IllegalStateException("List element " + i + ": " + e.getMessage(), e);
                }
            }
            return List.copyOf(values);
        });
    }

    /** A required field: decoding fails when it is missing. */
    default MapCodec<A> fieldOf(String name) {
        return field(name, true, null);
    }

    /** An optional field: a missing field decodes to defaultValue; a null value is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return field(name, false, defaultValue);
    }

    private MapCodec<A> field(String name, boolean required, A defaultValue) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            @Override public A decode(CompoundTag tag) {
                Tag value = tag.get(name);
                if (value == null) {
                    if (required) throw new IllegalStateException("Missing required field '" + name + "' in " + tag);
                    return defaultValue;
                }
                try {
                    return codec.decode(value);
                } catch (IllegalStateException e) {
                    throw new IllegalStateException("Field '" + name + "': " + e.getMessage(), e);
                }
            }

            @Override public void encode(A value, CompoundTag into) {
                // Writes a value even when it equals the default, whereas DataFixerUpper's
                // optionalFieldOf leaves such a value out.
                if (value != null) into.put(name, codec.encode(value));
                else if (required) throw new IllegalStateException("Missing value for required field '" + name + "'");
            }
        };
    }

    private static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            @Override public Tag encode(A value) { return encoder.apply(Objects.requireNonNull(value, "value")); }
            @Override public A decode(Tag tag) { return decoder.apply(tag); }
        };
    }

    private static <A> A fail(String message) {
        throw new IllegalStateException(message);
    }
}
