// Stand-in for NeoForge's PermissionGatherEvent: Nodes collects every permission node at server start.
package net.neoforged.neoforge.server.permission.events;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;

public abstract class PermissionGatherEvent extends Event {
    public static class Nodes extends PermissionGatherEvent {
        private final List<PermissionNode<?>> nodes = new ArrayList<>();

        public void addNodes(Iterable<PermissionNode<?>> added) {
            // Duplicates are kept here, while NeoForge's throws on a repeated node name.
            added.forEach(nodes::add);
        }

        public List<PermissionNode<?>> getNodes() {
            return nodes;
        }
    }
}
