// Stand-in for Minecraft's MinecraftServer: levels, players, commands, the tick counter and the console.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final List<ServerLevel> levels = new ArrayList<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final Consumer<String> console;
    private int tickCount;
    private double smoothedTickTime;

    public MinecraftServer(Consumer<String> console) {
        this.console = console;
    }

    public void addLevel(ServerLevel level) {
        levels.add(level);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels;
    }

    public ServerLevel overworld() {
        // The first level added counts as the overworld, whatever its dimension key, where
        // Minecraft looks it up by key.
        return levels.getFirst();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** Milliseconds per tick, averaged over recent ticks. */
    public double getCurrentSmoothedTickTime() {
        return smoothedTickTime;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld(), null, 4, false,
                message -> print(message.getString()));
    }

    public void tickServer() {
        long start = System.nanoTime();
        tickCount++;
        levels.forEach(ServerLevel::tick);
        // Only ServerTickEvent.Post is posted; NeoForge also posts Pre before the levels tick.
        playerList.getPlayers().forEach(player -> player.getCooldowns().tick());
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        smoothedTickTime = smoothedTickTime * 0.8 + (System.nanoTime() - start) / 1_000_000.0 * 0.2;
    }

    public void print(String line) {
        console.accept(line);
    }
}
