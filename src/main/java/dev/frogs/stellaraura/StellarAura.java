/*
 * Boots the mod: the constructor registers data attachments on the mod bus, loads the aura config,
 * registers the aura requirement with Pixelmon and builds permission nodes from the loaded auras,
 * then subscribes the nested handler class to the NeoForge bus and the Pixelmon aura service to
 * Pixelmon's bus. The handlers pass command and permission registration to their owning classes.
 * They drive the particle engine through server start, stop and each tick, and feed it server-side
 * entity joins and leaves. Player entity interactions go to the aura service.
 */
package dev.frogs.stellaraura;

import com.mojang.logging.LogUtils;
import com.pixelmonmod.pixelmon.Pixelmon;

import dev.frogs.stellaraura.command.AuraCommands;
import dev.frogs.stellaraura.config.AuraConfigManager;
import dev.frogs.stellaraura.data.AuraAttachments;
import dev.frogs.stellaraura.permission.AuraPermissions;
import dev.frogs.stellaraura.service.AuraService;
import dev.frogs.stellaraura.service.ParticleEngine;
import dev.frogs.stellaraura.service.PixelmonAuraService;
import dev.frogs.stellaraura.service.PixelmonSpecificationService;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.permission.events.PermissionGatherEvent;

import org.slf4j.Logger;

@Mod(StellarAura.MODID)
public final class StellarAura {
    public static final String MODID = "stellar_aura";
    public static final String NAME = "Stellar Aura";
    public static final Logger LOGGER = LogUtils.getLogger();

    public StellarAura(IEventBus modBus) {
        AuraAttachments.register(modBus);
        // The permission rebuild two lines below reads AuraConfigManager.auras(), so the config
        // has to be loaded before it runs.
        AuraConfigManager.ensureDefaultsAndLoad();
        PixelmonSpecificationService.registerAuraRequirement();
        AuraPermissions.rebuild(AuraConfigManager.auras().values());

        // Registering the class rather than an instance subscribes only its static @SubscribeEvent
        // methods.
        NeoForge.EVENT_BUS.register(CommonEvents.class);
        Pixelmon.EVENT_BUS.register(PixelmonAuraService.class);

        LOGGER.info("{} bootstrapped with {} aura definitions", NAME, AuraConfigManager.auras().size());
    }

    /**
     * Holds static game-bus handlers; the private constructor keeps it uninstantiable because it
     * is registered by class.
     */
    public static final class CommonEvents {
        private CommonEvents() {
        }

        @SubscribeEvent
        public static void commands(RegisterCommandsEvent event) {
            AuraCommands.register(event.getDispatcher());
        }

        @SubscribeEvent
        public static void permissions(PermissionGatherEvent.Nodes event) {
            // Supplies the nodes built by AuraPermissions.rebuild in the mod constructor.
            event.addNodes(AuraPermissions.nodes());
        }

        @SubscribeEvent
        public static void serverStarted(ServerStartedEvent event) {
            // Rebuilds the particle engine against the running server once startup has finished.
            ParticleEngine.rebuild(event.getServer());
        }

        @SubscribeEvent
        public static void serverStopping(ServerStoppingEvent event) {
            // Passing null rebuilds the engine without a server as the server shuts down.
            ParticleEngine.rebuild(null);
        }

        @SubscribeEvent
        public static void tick(ServerTickEvent.Post event) {
            // The Post phase fires after each server tick's own game logic.
            ParticleEngine.tick(event.getServer());
        }

        @SubscribeEvent
        public static void entityJoined(EntityJoinLevelEvent event) {
            // Join and leave events fire on both logical sides; only server-side levels feed the
            // particle engine's tracking.
            if (!event.getLevel().isClientSide()) {
                ParticleEngine.track(event.getEntity());
            }
        }

        @SubscribeEvent
        public static void entityLeft(EntityLeaveLevelEvent event) {
            if (!event.getLevel().isClientSide()) {
                ParticleEngine.untrack(event.getEntity());
            }
        }

        @SubscribeEvent
        public static void interacted(PlayerInteractEvent.EntityInteract event) {
            // Only server-side players are passed to the aura service; client-side interaction
            // events carry a non-ServerPlayer entity.
            if (event.getEntity() instanceof ServerPlayer) {
                AuraService.interact(event);
            }
        }
    }
}
