// Stand-in for Minecraft's Blocks: the vanilla blocks named by the presets and fallbacks.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block SAND = register("sand");

    static {
        // Only a few blocks exist here, while Minecraft's Blocks registers every vanilla block.
        for (String id : new String[] {"amethyst_block", "dirt", "grass_block", "sponge", "dragon_egg"}) {
            register(id);
        }
    }

    private Blocks() {
    }

    public static void bootstrap() {
    }

    private static Block register(String id) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(id), new Block());
    }
}
