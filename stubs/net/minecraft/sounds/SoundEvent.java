// Stand-in for Minecraft's SoundEvent: a registered sound id; the vanilla sounds the presets name.
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation getLocation) {
    static {
        // Only these ten sounds are registered; Minecraft registers every vanilla sound.
        for (String id : new String[] {"entity.experience_orb.pickup", "block.fire.extinguish", "entity.player.levelup",
                "block.beacon.activate", "block.beacon.deactivate", "ui.toast.challenge_complete",
                "entity.allay.item_thrown", "block.end_portal.spawn", "block.azalea_leaves.break",
                "block.amethyst_block.chime"}) {
            ResourceLocation location = ResourceLocation.withDefaultNamespace(id);
            BuiltInRegistries.SOUND_EVENT.register(location, new SoundEvent(location));
        }
    }

    public static void bootstrap() {
    }
}
