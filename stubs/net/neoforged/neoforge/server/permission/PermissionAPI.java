// Stand-in for NeoForge's PermissionAPI: resolves nodes gathered by name with their default resolver; an ungathered node throws.
package net.neoforged.neoforge.server.permission;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.server.permission.events.PermissionGatherEvent;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;

public final class PermissionAPI {
    private static final Map<String, PermissionNode<?>> NODES = new HashMap<>();

    private PermissionAPI() {
    }

    /** Called by the server at start: posts PermissionGatherEvent.Nodes and keeps what was gathered. */
    public static void initializePermissionAPI() {
        NODES.clear();
        NeoForge.EVENT_BUS.post(new PermissionGatherEvent.Nodes()).getNodes().forEach(node -> NODES.put(node.getNodeName(), node));
    }

    public static <T> T getPermission(ServerPlayer player, PermissionNode<T> node) {
        if (!NODES.containsKey(node.getNodeName())) {
            throw new IllegalStateException("Attempted to query PermissionNode '" + node.getNodeName() + "' which was not registered");
        }
        return node.getDefaultResolver().resolve(player, player.getUUID());
    }
}
