/*
 * Carries a richer form of the live-FX scene, in which each effect becomes a layer with a material
 * name and an optional formation timing, sent as its own custom payload. Layer, Anchor and Scene
 * nest inside one another, and Scene's codec walks that nesting in one fixed field order. Every
 * decoded value goes back through the record constructors, so decoded and locally built scenes are
 * checked and clamped alike. legacy flattens a scene into an AuraFxWire.Scene.
 */
package dev.frogs.stellaraura.wire;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public final class AuraFormationWire {
    public static final String VERSION = "1";
    /**
     * Allowed material names; Layer replaces anything else with "energy".
     */
    public static final Set<String> MATERIALS = Set.of(
            "energy", "cosmos", "glass", "ink", "silk", "water", "paper");

    private AuraFormationWire() {
    }

    public record Formation(String style, float duration, float delay, float intensity) {
        public static final Formation NONE = new Formation("none", 0, 0, 0);

        /**
         * Accepts "none" or any id in AuraFxWire.SHAPES and throws otherwise; timings are clamped
         * rather than rejected, so duration 20 becomes 15 and a NaN delay becomes 0.
         */
        public Formation {
            if (!style.equals("none") && !AuraFxWire.SHAPES.contains(style))
                throw new IllegalArgumentException("Unknown Aura formation style");
            duration = finite(duration, 0, 15);
            delay = finite(delay, 0, 10);
            intensity = finite(intensity, 0, 2);
        }

        /**
         * A negative duration has already been clamped to 0 at this point, so it disables the
         * formation.
         */
        public boolean enabled() {
            return !style.equals("none") && duration > 0;
        }
    }

    public record Layer(AuraFxWire.Effect effect, String material, Formation formation,
                        long instanceId, long startedAt) {
        public Layer {
            // An unknown material is rewritten rather than rejected; "stone" becomes "energy".
            if (!MATERIALS.contains(material)) material = "energy";
        }
    }

    public record Anchor(int entityId, UUID uuid, List<Layer> layers) {
        public Anchor {
            // The cap is checked before copying, so it applies to locally built anchors too; the
            // stored list is an unmodifiable copy.
            if (layers.size() > AuraFxWire.MAX_EFFECTS) throw new IllegalArgumentException("Too many Aura layers");
            layers = List.copyOf(layers);
        }
    }

    public record Scene(String dimension, long serverTick, List<Anchor> anchors)
            implements CustomPacketPayload {
        /**
         * This id differs from AuraFxWire's fx_scene, so the two scene kinds are distinct payload
         * types.
         */
        public static final Type<Scene> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("stellar_aura", "fx_formation_scene"));
        public static final StreamCodec<FriendlyByteBuf, Scene> CODEC = StreamCodec.ofMember(
                Scene::write, Scene::read);

        public Scene {
            if (dimension.length() > 128 || anchors.size() > AuraFxWire.MAX_ANCHORS)
                throw new IllegalArgumentException("Aura scene limit exceeded");
            anchors = List.copyOf(anchors);
        }

        /**
         * This sequence is the wire format, and read must consume exactly the same one, including
         * AuraFxWire.Effect's own encoding.
         */
        private void write(FriendlyByteBuf b) {
            b.writeUtf(dimension, 128);
            b.writeLong(serverTick);
            b.writeVarInt(anchors.size());
            for (var a : anchors) {
                b.writeVarInt(a.entityId);
                b.writeUUID(a.uuid);
                b.writeVarInt(a.layers.size());
                for (var l : a.layers) {
                    l.effect.write(b);
                    b.writeUtf(l.material, 16);
                    b.writeUtf(l.formation.style, 24);
                    b.writeFloat(l.formation.duration);
                    b.writeFloat(l.formation.delay);
                    b.writeFloat(l.formation.intensity);
                    b.writeLong(l.instanceId);
                    b.writeLong(l.startedAt);
                }
            }
        }

        /**
         * Each count passes through size before a list is allocated.
         */
        private static Scene read(FriendlyByteBuf b) {
            var dim = b.readUtf(128);
            long tick = b.readLong();
            int count = size(b, AuraFxWire.MAX_ANCHORS);
            var anchors = new ArrayList<Anchor>(count);
            for (int i = 0; i < count; i++) {
                int id = b.readVarInt();
                var uuid = b.readUUID();
                int n = size(b, AuraFxWire.MAX_EFFECTS);
                var layers = new ArrayList<Layer>(n);
                for (int j = 0; j < n; j++) {
                    var effect = AuraFxWire.Effect.read(b);
                    var material = b.readUtf(16);
                    // Arguments are evaluated left to right, so the floats fill duration, delay
                    // and intensity in write's order, and the next line's longs become instanceId
                    // and then startedAt.
                    var formation = new Formation(
                            b.readUtf(24), b.readFloat(), b.readFloat(), b.readFloat());
                    layers.add(new Layer(effect, material, formation, b.readLong(), b.readLong()));
                }
                anchors.add(new Anchor(id, uuid, layers));
            }
            return new Scene(dim, tick, anchors);
        }

        @Override
        public Type<Scene> type() {
            return TYPE;
        }
    }

    /**
     * Keeps only effects whose shape is legacy and drops material and formation. Anchors left with
     * no effects are omitted. The layer and anchor caps are AuraFxWire's, so the result passes its
     * checks.
     */
    public static AuraFxWire.Scene legacy(Scene scene) {
        var anchors = new ArrayList<AuraFxWire.Anchor>();
        // Anchor order and layer order are kept; an anchor whose layers all use mythic shapes
        // drops out.
        for (var anchor : scene.anchors) {
            var effects = anchor.layers.stream().map(Layer::effect)
                    .filter(e -> AuraFxWire.LEGACY_SHAPES.contains(e.shape())).toList();
            if (!effects.isEmpty())
                anchors.add(new AuraFxWire.Anchor(anchor.entityId, anchor.uuid, effects));
        }
        return new AuraFxWire.Scene(scene.dimension, scene.serverTick, anchors);
    }

    private static int size(FriendlyByteBuf b, int max) {
        int n = b.readVarInt();
        // A count of 65 against MAX_ANCHORS of 64 throws before any allocation.
        if (n < 0 || n > max) throw new IllegalArgumentException("Aura collection limit exceeded");
        return n;
    }

    /** Clamps to [min, max]; non-finite values fall back to min. */
    private static float finite(float n, float min, float max) {
        // For example, finite(-3, 0, 10) gives 0, and finite(Infinity, 0, 2) gives 0, not 2.
        return Float.isFinite(n) ? Math.clamp(n, min, max) : min;
    }
}
