// Stand-in for Minecraft's CompoundTag: a mutable, insertion-ordered map of named NBT tags.
package net.minecraft.nbt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    /**
     * Keeps insertion order, so toString lists keys as added; Minecraft backs the compound with a
     * HashMap, which sets no order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    public boolean contains(String key) { return tags.containsKey(key); }

    /** True when the key holds a tag of that type; type 99 matches any numeric tag. */
    public boolean contains(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && (type == 99 ? tag instanceof NumericTag : tag.getId() == type);
    }

    public Tag get(String key) { return tags.get(key); }

    public Tag put(String key, Tag tag) {
        return tags.put(Objects.requireNonNull(key, "key"), Objects.requireNonNull(tag, "tag"));
    }

    public void putString(String key, String value) { put(key, StringTag.valueOf(value)); }
    public void putInt(String key, int value) { put(key, IntTag.valueOf(value)); }
    public void putLong(String key, long value) { put(key, LongTag.valueOf(value)); }

    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.getAsString() : ""; }
    public int getInt(String key) { return tags.get(key) instanceof NumericTag n ? n.getAsInt() : 0; }
    public long getLong(String key) { return tags.get(key) instanceof NumericTag n ? n.getAsLong() : 0L; }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag getList(String key, int elementType) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == elementType)
                ? l : new ListTag();
    }

    public void remove(String key) { tags.remove(key); }

    /**
     * A read-only view here; Minecraft returns the map's live key set.
     */
    public Set<String> getAllKeys() { return Collections.unmodifiableSet(tags.keySet()); }

    public boolean isEmpty() { return tags.isEmpty(); }

    public int size() { return tags.size(); }

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    @Override public String getAsString() { return toString(); }

    @Override public String toString() {
        return tags.entrySet().stream()
                .map(e -> (PLAIN_KEY.matcher(e.getKey()).matches() ? e.getKey() : StringTag.valueOf(e.getKey()).toString())
                        + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
}
