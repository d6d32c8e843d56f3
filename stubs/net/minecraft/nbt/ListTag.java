// Stand-in for Minecraft's ListTag: a mutable NBT list whose elements all share one tag type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private int type = TAG_END;

    public ListTag() {}

    @Override public Tag get(int index) { return list.get(index); }
    @Override public int size() { return list.size(); }

    @Override public void add(int index, Tag tag) {
        Objects.requireNonNull(tag, "tag");
        if (!list.isEmpty() && tag.getId() != type) throw new UnsupportedOperationException(
                "Cannot add tag of type " + tag.getId() + " to a list of type " + type);
        list.add(index, tag);
        type = tag.getId();
    }

    @Override public Tag set(int index, Tag tag) {
        Objects.requireNonNull(tag, "tag");
        // The only element of a list may be replaced by a tag of another type here; Minecraft
        // rejects any tag whose type differs from the list's.
        if (list.size() > 1 && tag.getId() != type) throw new UnsupportedOperationException(
                "Cannot set tag of type " + tag.getId() + " in a list of type " + type);
        Tag old = list.set(index, tag);
        type = tag.getId();
        return old;
    }

    @Override public Tag remove(int index) {
        Tag old = list.remove(index);
        if (list.isEmpty()) type = TAG_END;
        return old;
    }

    public String getString(int index) {
        // A non-string element gives "" here; Minecraft gives that element's SNBT text.
        return index >= 0 && index < list.size() && list.get(index) instanceof StringTag s ? s.getAsString() : "";
    }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public int getElementType() { return type; }

    @Override public byte getId() { return TAG_LIST; }

    @Override public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.add(tag.copy());
        return copy;
    }

    @Override public String getAsString() { return toString(); }

    @Override public String toString() {
        return list.stream().map(Object::toString).collect(Collectors.joining(",", "[", "]"));
    }
}
