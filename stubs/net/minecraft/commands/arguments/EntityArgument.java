// Stand-in for Minecraft's EntityArgument: player names, entity UUIDs and @a @e @p @s selectors with [type=..] and [name=..].
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private final boolean single;
    private final boolean playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    public static EntityArgument entity() {
        return new EntityArgument(true, false);
    }

    public static EntityArgument entities() {
        return new EntityArgument(false, false);
    }

    public static EntityArgument players() {
        return new EntityArgument(false, true);
    }

    public static Entity getEntity(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<Entity> found = context.getArgument(name, Selector.class).find(context.getSource());
        if (found.isEmpty()) {
            throw new CommandSyntaxException("No entity was found");
        }
        return found.getFirst();
    }

    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<Entity> found = context.getArgument(name, Selector.class).find(context.getSource());
        if (found.isEmpty()) {
            throw new CommandSyntaxException("No entity was found");
        }
        return found;
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> found = new ArrayList<>();
        for (Entity entity : context.getArgument(name, Selector.class).find(context.getSource())) {
            if (!(entity instanceof ServerPlayer player)) {
                // This throws on the first non-player; Minecraft leaves non-players out instead.
                throw new CommandSyntaxException("Only players may be affected by this command, but the provided selector includes entities");
            }
            found.add(player);
        }
        if (found.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        return found;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        Selector selector;
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char kind = reader.canRead() ? reader.read() : ' ';
            // Only a, e, p and s are accepted; Minecraft also accepts @r, which fails here.
            if ("aeps".indexOf(kind) < 0) {
                throw new CommandSyntaxException("Unknown selector type '@" + kind + "'");
            }
            String type = null;
            String entityName = null;
            int limit = Integer.MAX_VALUE;
            if (reader.canRead() && reader.peek() == '[') {
                reader.skip();
                // Only type, name and limit are read, with no spaces or '!' negation; Minecraft
                // allows both and many more options.
                while (reader.canRead() && reader.peek() != ']') {
                    String key = reader.readUnquotedString();
                    if (!reader.canRead() || reader.read() != '=') {
                        throw new CommandSyntaxException("Expected value for option '" + key + "'");
                    }
                    if (key.equals("type")) {
                        int start = reader.getCursor();
                        while (reader.canRead() && reader.peek() != ',' && reader.peek() != ']') {
                            reader.skip();
                        }
                        // Any text is kept as the type; Minecraft rejects an unknown entity type
                        // while parsing.
                        type = reader.getString().substring(start, reader.getCursor());
                    } else if (key.equals("name")) {
                        entityName = reader.readString();
                    } else if (key.equals("limit")) {
                        // Any int is taken here; Minecraft rejects a limit below 1.
                        limit = reader.readInt();
                    } else {
                        throw new CommandSyntaxException("Unknown option '" + key + "'");
                    }
                    if (reader.canRead() && reader.peek() == ',') {
                        reader.skip();
                    }
                }
                if (!reader.canRead()) {
                    throw new CommandSyntaxException("Expected end of options");
                }
                reader.skip();
            }
            // @p and @s are held to one even when limit is given; in Minecraft, limit can raise
            // @p.
            selector = new Selector(kind, null, type, entityName, kind == 'p' || kind == 's' ? 1 : limit);
        } else {
            selector = new Selector(' ', reader.readUnquotedString(), null, null, 1);
        }
        if (single && selector.limit > 1) {
            throw new CommandSyntaxException("Only one entity is allowed, but the provided selector allows more than one");
        }
        if (playersOnly && selector.kind == 'e' && !"minecraft:player".equals(selector.type)) {
            throw new CommandSyntaxException("Only players may be affected by this command, but the provided selector includes entities");
        }
        return selector;
    }

    /** A parsed target: kind is a, e, p, s or ' ' for a name or UUID; at most limit entities, nearest first. */
    public record Selector(char kind, String text, String type, String name, int limit) {
        List<Entity> find(CommandSourceStack source) {
            List<Entity> all = new ArrayList<>();
            for (ServerLevel level : source.getServer().getAllLevels()) {
                level.getAllEntities().forEach(all::add);
            }
            List<Entity> found = new ArrayList<>();
            for (Entity entity : all) {
                boolean matches = switch (kind) {
                    case 'a', 'p' -> entity instanceof ServerPlayer;
                    case 'e' -> true;
                    case 's' -> entity == source.getEntity();
                    default -> text.equalsIgnoreCase(entity instanceof ServerPlayer player ? player.getGameProfile().getName() : "")
                            || text.equalsIgnoreCase(entity.getUUID().toString());
                };
                if (matches && (type == null || BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString().equals(parseType()))
                        && (name == null || name.equals(entity.getName().getString()))) {
                    found.add(entity);
                }
            }
            if (limit < found.size()) {
                // This sorts nearest first whenever the list is cut; Minecraft's @a and @e keep an
                // arbitrary order unless sort is given.
                found.sort(Comparator.comparingDouble(entity -> entity.position().distanceToSqr(source.getPosition())));
                return List.copyOf(found.subList(0, limit));
            }
            return found;
        }

        private String parseType() {
            return type.contains(":") ? type : "minecraft:" + type;
        }
    }
}
