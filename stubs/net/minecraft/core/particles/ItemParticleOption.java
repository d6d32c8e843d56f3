// Stand-in for Minecraft's ItemParticleOption: an item particle kind with its stack.
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

public record ItemParticleOption(ParticleType<ItemParticleOption> getType, ItemStack item) implements ParticleOptions {
}
