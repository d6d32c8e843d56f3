// Stand-in for Minecraft's ServerPlayer: a connected player whose messages, sounds and particles the console shows.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private final int permissionLevel;
    private final Map<String, Integer> particles = new TreeMap<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, int permissionLevel) {
        super(level, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name));
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    @Override
    public boolean hasPermissions(int level) {
        // Permission comes from the level given at join, not from an op list as in Minecraft.
        return permissionLevel >= level;
    }

    @Override
    public UUID getUUID() {
        return getGameProfile().getId();
    }

    @Override
    public void sendSystemMessage(Component message) {
        server.print("[" + getGameProfile().getName() + "] " + message.getString());
    }

    /** The player's own command source: their permission level, feedback sent to them. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, (ServerLevel) level(), this, permissionLevel, false, this::sendSystemMessage);
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Volume, pitch and source are ignored; only the sound id is printed to the console.
        server.print("[" + getGameProfile().getName() + "] sound " + sound.getLocation());
    }

    public void receiveParticle(String id) {
        particles.merge(id, 1, Integer::sum);
    }

    /** The particles received since the last call, by id. */
    public Map<String, Integer> takeParticles() {
        Map<String, Integer> received = new TreeMap<>(particles);
        particles.clear();
        return received;
    }
}
