// Stand-in for Minecraft's CustomModelData: a model number for resource packs.
package net.minecraft.world.item.component;

public record CustomModelData(int value) {
}
