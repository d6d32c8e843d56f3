/*
 * Defines the live-FX payload: a scene of entity anchors, each with up to MAX_EFFECTS visual
 * effects described by a shape id plus fixed colour, size, offset and timing fields. Effect,
 * Anchor and Scene nest, and Scene's codec walks that nesting, with Effect encoding its own
 * fields. Decoding rebuilds every record through its constructor, which rejects unknown shapes and
 * oversized collections and clamps or masks the rest. As a result, received and locally built
 * scenes obey the same ranges. The shape sets here are also what AuraFormationWire validates
 * formation styles against.
 */
package dev.frogs.stellaraura.wire;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Live-FX payload. Only known shape ids and clamped numerics cross the wire. */
public final class AuraFxWire {
    public static final String VERSION = "1";
    /**
     * These caps are enforced both by the record constructors and by size during decoding.
     */
    public static final int MAX_ANCHORS = 64;
    public static final int MAX_EFFECTS = 12;
    public static final Set<String> LEGACY_SHAPES = Set.of(
            "sigil", "ribbon", "wings", "portal", "crystal", "storm", "lotus",
            "orbit", "crown", "helix", "sphere", "beam", "decree");
    public static final Set<String> MYTHIC_SHAPES = Set.of(
            "binary_requiem", "quasar_beacon", "gravity_loom", "lost_moons",
            "pulsar_clock", "comet_regalia", "nebula_whale", "star_atlas",
            "nova_remnant", "cosmic_strings", "clockwork_scarabs",
            "ink_leviathan", "worldweaver", "lantern_festival", "mirror_labyrinth",
            "tidal_manta", "ember_foundry", "silk_court", "mycelial_network",
            "origami_tempest");
    /**
     * Effect accepts the union of both sets; AuraFormationWire.legacy keeps only LEGACY_SHAPES.
     */
    public static final Set<String> SHAPES = Stream.concat(
            LEGACY_SHAPES.stream(), MYTHIC_SHAPES.stream()).collect(Collectors.toUnmodifiableSet());

    private AuraFxWire() {
    }

    public record Effect(
            String key,
            String shape,
            String anchor,
            int color,
            int secondary,
            float radius,
            float height,
            float width,
            float speed,
            float rotation,
            float tilt,
            float offsetX,
            float offsetY,
            float offsetZ,
            float scale,
            float opacity,
            float glow,
            float pulse,
            float phase,
            int segments,
            int count,
            boolean followYaw,
            boolean scaleWithEntity,
            boolean additive,
            float cycle,
            float start,
            float end
    ) {
        public Effect {
            // An unknown shape or a key over 256 chars throws; the remaining fields are corrected
            // instead of rejected.
            if (key.length() > 256 || !SHAPES.contains(shape))
                throw new IllegalArgumentException("Unknown Aura FX shape/key");
            // Any unrecognised anchor name, such as "hand", falls back to "center".
            if (!Set.of("feet", "center", "head", "eyes").contains(anchor)) anchor = "center";
            // Each bounded call clamps into range and maps NaN or infinity to the lower bound, so
            // a NaN radius becomes 0.02.
            radius = bounded(radius, 0.02F, 16F);
            height = bounded(height, 0.02F, 32F);
            width = bounded(width, 0.005F, 2F);
            speed = bounded(speed, -8F, 8F);
            rotation = bounded(rotation, -360F, 360F);
            tilt = bounded(tilt, -360F, 360F);
            offsetX = bounded(offsetX, -16F, 16F);
            offsetY = bounded(offsetY, -16F, 16F);
            offsetZ = bounded(offsetZ, -16F, 16F);
            scale = bounded(scale, 0.05F, 4F);
            opacity = bounded(opacity, 0F, 1F);
            glow = bounded(glow, 0F, 2F);
            pulse = bounded(pulse, 0F, 0.75F);
            phase = bounded(phase, -360F, 360F);
            // Integers are clamped directly, so segments 8 becomes 16 and count 0 becomes 1.
            segments = Math.clamp(segments, 16, 192);
            count = Math.clamp(count, 1, 16);
            cycle = bounded(cycle, 4F, 120F);
            start = bounded(start, 0F, 1F);
            // end is clamped after start and uses it as its floor, so the window never runs
            // backwards: start 0.7 with end 0.3 gives end 0.7.
            end = bounded(end, start, 1F);
            // Masks off the top byte to keep only RGB, so 0xFF112233 becomes 0x112233.
            color &= 0x00FFFFFF;
            secondary &= 0x00FFFFFF;
        }

        /**
         * Copies every field except color; because the constructor runs again, the mask is
         * reapplied and an ARGB primary loses its alpha.
         */
        public Effect tinted(int primary) {
            return new Effect(key, shape, anchor, primary, secondary, radius, height, width,
                    speed, rotation, tilt, offsetX, offsetY, offsetZ, scale, opacity, glow,
                    pulse, phase, segments, count, followYaw, scaleWithEntity, additive,
                    cycle, start, end);
        }

        /**
         * This order is the wire format: three strings, two ints, fourteen floats, two varints,
         * three booleans, then three floats. read must mirror it exactly.
         */
        public void write(FriendlyByteBuf b) {
            b.writeUtf(key, 256);
            b.writeUtf(shape, 24);
            b.writeUtf(anchor, 16);
            b.writeInt(color);
            b.writeInt(secondary);
            for (float n : new float[] {radius, height, width, speed, rotation, tilt, offsetX,
                    offsetY, offsetZ, scale, opacity, glow, pulse, phase}) b.writeFloat(n);
            b.writeVarInt(segments);
            b.writeVarInt(count);
            b.writeBoolean(followYaw);
            b.writeBoolean(scaleWithEntity);
            b.writeBoolean(additive);
            b.writeFloat(cycle);
            b.writeFloat(start);
            b.writeFloat(end);
        }

        /**
         * Relies on left-to-right argument evaluation, so each read fills the parameter in the
         * position write emitted it; the constructor then revalidates everything received.
         */
        public static Effect read(FriendlyByteBuf b) {
            return new Effect(b.readUtf(256), b.readUtf(24), b.readUtf(16), b.readInt(), b.readInt(),
                    b.readFloat(), b.readFloat(), b.readFloat(), b.readFloat(), b.readFloat(), b.readFloat(),
                    b.readFloat(), b.readFloat(), b.readFloat(), b.readFloat(), b.readFloat(), b.readFloat(),
                    b.readFloat(), b.readFloat(), b.readVarInt(), b.readVarInt(), b.readBoolean(),
                    b.readBoolean(), b.readBoolean(), b.readFloat(), b.readFloat(), b.readFloat());
        }

    }

    public record Anchor(int entityId, UUID uuid, List<Effect> effects) {
        public Anchor {
            if (effects.size() > MAX_EFFECTS)
                throw new IllegalArgumentException("Too many Aura FX layers");
            effects = List.copyOf(effects);
        }
    }

    public record Scene(String dimension, long serverTick, List<Anchor> anchors)
            implements CustomPacketPayload {
        public static final Type<Scene> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("stellar_aura", "fx_scene"));
        public static final StreamCodec<FriendlyByteBuf, Scene> CODEC = StreamCodec.ofMember(Scene::write, Scene::read);

        public Scene {
            // The limits apply to locally built scenes too, so write never emits more anchors than
            // read accepts.
            if (dimension.length() > 128 || anchors.size() > MAX_ANCHORS)
                throw new IllegalArgumentException("Aura FX scene limits exceeded");
            anchors = List.copyOf(anchors);
        }

        private static Scene read(FriendlyByteBuf b) {
            var dimension = b.readUtf(128);
            long tick = b.readLong();
            // Counts are bounded before lists are allocated; an effect count of 13 throws.
            int anchorCount = size(b, MAX_ANCHORS);
            var anchors = new ArrayList<Anchor>(anchorCount);
            for (int i = 0; i < anchorCount; i++) {
                int id = b.readVarInt();
                var uuid = b.readUUID();
                int effectCount = size(b, MAX_EFFECTS);
                var effects = new ArrayList<Effect>(effectCount);
                // Each effect is decoded in sequence from the same buffer, so a malformed effect
                // aborts the whole scene.
                for (int j = 0; j < effectCount; j++) effects.add(Effect.read(b));
                anchors.add(new Anchor(id, uuid, effects));
            }
            return new Scene(dimension, tick, anchors);
        }

        public void write(FriendlyByteBuf b) {
            b.writeUtf(dimension, 128);
            b.writeLong(serverTick);
            b.writeVarInt(anchors.size());
            for (var a : anchors) {
                b.writeVarInt(a.entityId);
                b.writeUUID(a.uuid);
                b.writeVarInt(a.effects.size());
                for (var e : a.effects) e.write(b);
            }
        }

        @Override
        public Type<Scene> type() {
            return TYPE;
        }
    }

    /**
     * Used by both count reads in Scene.read; rejects negatives and anything above max.
     */
    private static int size(FriendlyByteBuf b, int max) {
        int n = b.readVarInt();
        if (n < 0 || n > max) throw new IllegalArgumentException("Aura FX collection limit exceeded");
        return n;
    }

    /** Clamps to [min, max]; non-finite values fall back to min. */
    private static float bounded(float v, float min, float max) {
        // For example, bounded(-5, 0, 1) gives 0, and bounded(NaN, 4, 120) gives 4.
        return Float.isFinite(v) ? Math.clamp(v, min, max) : min;
    }
}
