// Stand-in for Minecraft's Items: the vanilla items named by the presets, defaults and fallbacks.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item AMETHYST_SHARD = register("amethyst_shard");

    static {
        // Only a handful of items exist here, while Minecraft's Items registers every vanilla
        // item.
        for (String id : new String[] {"nether_star", "sponge", "diamond", "slime_ball", "apple", "stone", "sand",
                "amethyst_block", "dragon_egg", "echo_shard", "enchanted_golden_apple"}) {
            register(id);
        }
    }

    private Items() {
    }

    public static void bootstrap() {
    }

    private static Item register(String id) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(id), new Item());
    }
}
