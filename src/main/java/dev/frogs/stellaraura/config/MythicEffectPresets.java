/*
 * Generates one single-layer aura definition in YAML for each entry of a fixed list of mythic
 * productions. Each Production record holds the per-aura values, which p() builds positionally for
 * the list. catalog() walks the list in order and maps every id to the text yaml() renders, and
 * ClientEffectPresets appends that map to its own catalog. Opacity, blend, glow and pulse are not
 * stored on the record but are derived inside yaml() from material and shape. The list is fixed at
 * class load, and each catalog() call builds a fresh unmodifiable map.
 */
package dev.frogs.stellaraura.config;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MythicEffectPresets {
    /**
     * Immutable values for one production. color and accent hold hex digits without the leading #,
     * which yaml() adds. duration feeds formation.duration-seconds, count the layer count, and
     * followYaw the layer's follow-yaw flag. radius and height pass to the layer unchanged.
     */
    public record Production(
            String id,
            String name,
            String shape,
            String theme,
            String material,
            String color,
            String accent,
            double radius,
            double height,
            double duration,
            int count,
            boolean followYaw,
            String description,
            String summon
    ) {
    }

    /**
     * List.of gives an immutable list that rejects null elements, and its order is the order
     * catalog() emits. The twenty entries are ten with theme space followed by ten with theme
     * artisan. followYaw is true only for comet_regalia, nebula_dreamwhale and tidal_covenant.
     * stormglass_origami is the only entry with paper material, which gives it full opacity with
     * no glow or pulse in yaml().
     */
    public static final List<Production> PRODUCTIONS = List.of(
            p("binary_star_requiem", "Binary Star Requiem", "binary_requiem", "space", "cosmos",
                    "ffbd65", "8dbfff", 2.2, 3.6, 4.8, 2, false,
                    "Twin stellar bodies exchange a luminous Roche bridge.",
                    "Two distant suns spiral inward and knot their gravity together."),
            p("quasar_lighthouse", "Quasar Lighthouse", "quasar_beacon", "space", "cosmos",
                    "aa8bff", "bcefff", 2.3, 5.0, 4.2, 6, false,
                    "A tilted accretion engine drives opposed collimated jets.",
                    "A descending needle seeds a disk; jet vanes ignite outward."),
            p("gravitational_loom", "Gravitational Loom", "gravity_loom", "space", "glass",
                    "8aa9ff", "ffb4ed", 2.6, 3.7, 5.2, 7, false,
                    "A warped spacetime sheet folds into an open throat.",
                    "A flat coordinate grid bends, threads through itself, and settles."),
            p("orrery_of_lost_moons", "Orrery of Lost Moons", "lost_moons", "space", "glass",
                    "ddd9b5", "96bbff", 2.8, 3.6, 4.6, 7, false,
                    "Cratered moons and crescent fragments travel on inclined paths.",
                    "Separated moon fragments coast inward and rebuild their satellites."),
            p("pulsar_metronome", "Pulsar Metronome", "pulsar_clock", "space", "energy",
                    "72edff", "ddd2ff", 2.3, 4.6, 4.0, 8, false,
                    "An oblique neutron heart sweeps broad magnetic fans.",
                    "Loose magnetic ticks synchronize before the two fans unfold."),
            p("comet_regalia", "Comet Regalia", "comet_regalia", "space", "cosmos",
                    "8ceaff", "e9b8ff", 2.5, 3.4, 4.2, 5, true,
                    "A faceted comet carries a long curved ion mantle.",
                    "A descending comet brakes above the Pokemon and unfurls its tail."),
            p("nebula_dreamwhale", "Nebula Dreamwhale", "nebula_whale", "space", "cosmos",
                    "8b9fff", "f4a0dd", 3.1, 4.5, 5.5, 8, true,
                    "A spectral whale swims through its own stellar ribs and fins.",
                    "A constellation skeleton is drawn before its star-filled skin closes."),
            p("galactic_cartographer", "Galactic Cartographer", "star_atlas", "space", "glass",
                    "86e4ff", "f5cc8a", 2.6, 3.8, 4.6, 6, false,
                    "Floating atlas leaves carry raised constellation routes.",
                    "An accordion of folded maps opens and stitches its star routes."),
            p("supernova_remnant", "Supernova Remnant", "nova_remnant", "space", "cosmos",
                    "ff8b6b", "b17cff", 2.8, 4.2, 5.0, 8, false,
                    "Twisted ionized lobes surround the remnant of a star.",
                    "A core contracts, releases a traveling shell, and leaves shaped nebula lobes."),
            p("cosmic_string_theory", "Cosmic String Theory", "cosmic_strings", "space", "glass",
                    "9bffe9", "d49dff", 2.5, 4.0, 4.8, 8, false,
                    "Projected hypercube membranes turn through a fourth coordinate.",
                    "Points become strings, then faces fold into interpenetrating hypercells."),

            p("clockwork_menagerie", "Clockwork Menagerie", "clockwork_scarabs", "artisan", "glass",
                    "dfb56c", "86e5d5", 2.4, 3.5, 4.5, 4, false,
                    "Articulated brass scarabs walk suspended cog tracks.",
                    "Rolling gears become bodies; legs and wing plates hinge into place."),
            p("inkbound_leviathan", "Inkbound Leviathan", "ink_leviathan", "artisan", "ink",
                    "536998", "c8d6ff", 2.6, 3.8, 4.8, 6, false,
                    "A calligraphic serpent coils with sculpted fins and a flowing mane.",
                    "A traveling brush tip draws the spine before ink fills its body."),
            p("verdant_worldweaver", "Verdant Worldweaver", "worldweaver", "artisan", "silk",
                    "88cf81", "e9edaa", 2.8, 4.8, 5.5, 5, false,
                    "An antler canopy branches into floating leaves and twisting roots.",
                    "Roots take hold; the trunk divides, then leaf fans open."),
            p("lantern_procession", "Lantern Procession", "lantern_festival", "artisan", "silk",
                    "ffd38d", "f4a4af", 2.7, 4.0, 4.5, 6, false,
                    "Paper lanterns, bent supports, and cloth tassels float in procession.",
                    "Folded paper panels unfold around their lights and rise onto their supports."),
            p("mirror_labyrinth", "Mirror Labyrinth", "mirror_labyrinth", "artisan", "glass",
                    "a7dfff", "e7b5ff", 2.6, 4.0, 4.6, 7, false,
                    "Tilted iridescent windows carry impossible kaleidoscope interiors.",
                    "Flying facets join into a ring of perspective-bending windows."),
            p("tidal_covenant", "Tidal Covenant", "tidal_manta", "artisan", "water",
                    "62dce3", "c2edff", 3.0, 3.8, 5.0, 6, true,
                    "A translucent manta glides over a caustic pool with a trailing tail.",
                    "A rising water sheet wraps the subject, then opens into manta fins."),
            p("emberglass_foundry", "Emberglass Foundry", "ember_foundry", "artisan", "glass",
                    "ff9967", "ffd991", 2.5, 3.8, 4.6, 6, false,
                    "Molten seams join suspended forge plates beneath a floating hammer.",
                    "Molten fragments cast themselves into an anvil and levitating armour plates."),
            p("silken_puppet_court", "Silken Puppet Court", "silk_court", "artisan", "silk",
                    "eca9cf", "d6dcff", 2.7, 4.5, 5.2, 5, false,
                    "Sculpted theatre masks bow beneath a canopy of silken strings.",
                    "Threads weave upward, drape curtains, and reveal the court's masks."),
            p("mycelial_dream_network", "Mycelial Dream Network", "mycelial_network", "artisan", "water",
                    "79e7ce", "bb9eff", 2.7, 3.8, 5.2, 7, false,
                    "Bioluminescent mushroom gills join a hanging fungal network.",
                    "Mycelium spreads first; stems grow and luminous caps inflate."),
            p("stormglass_origami", "Paper Crane Flight", "origami_tempest", "artisan", "paper",
                    "f1e7d0", "ba5b4b", 2.8, 3.8, 4.6, 6, false,
                    "Matte folded-paper cranes bank and flap around the Pokemon.",
                    "Solid paper squares rise, crease, unfold their necks and wings, and take flight.")
    );

    private MythicEffectPresets() {
    }

    /**
     * Positional shorthand for the record constructor. Arguments must stay in component order,
     * since swapping two adjacent Strings or doubles would still compile.
     */
    private static Production p(
            String id, String name, String shape, String theme, String material,
            String color, String accent, double r, double h, double duration,
            int count, boolean yaw, String description, String summon
    ) {
        return new Production(id, name, shape, theme, material, color, accent,
                r, h, duration, count, yaw, description, summon);
    }

    /**
     * Keys are record ids in list order. A repeated id would replace the earlier YAML while
     * keeping the earlier position, but the current list has no repeats.
     */
    public static Map<String, String> catalog() {
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        for (Production p : PRODUCTIONS) {
            // p.id reads the record's private field directly. Java allows this because the record
            // is nested in this class, and it yields the same value as p.id().
            result.put(p.id, yaml(p));
        }
        return Collections.unmodifiableMap(result);
    }

    /**
     * Builds a complete aura document with one layer, 01_signature, whose anchor, width, speed,
     * segments and view distance are the same for every production. Four values are derived rather
     * than stored. Paper material gives opacity 1.0, glow 0.0 and pulse 0.0, and any other
     * material gives 0.88, 0.55 and 0.025. Blend is additive only for energy or cosmos material
     * with a shape other than nebula_whale, and alpha otherwise. So binary_star_requiem (cosmos)
     * is additive, nebula_dreamwhale (cosmos, nebula_whale) is alpha, and gravitational_loom
     * (glass) is alpha.
     */
    public static String yaml(Production p) {
        // The twenty-four arguments fill the placeholders strictly by position. summon goes to the
        // header comment and the second description line, theme to categories and pokemon tags,
        // name to display name and item name, and shape to both formation style and layer shape.
        // Adding a placeholder therefore means inserting its argument at the matching place.
        // Doubles print through Double.toString, so 1.0D appears as 1.0.
        return """
                # Optional client visual: StellarEngine 1.83+ (paper material requires 1.84+).
                # %s
                id: %s
                enabled: true
                display-name: "<gradient:#%s:#%s>%s</gradient>"
                description:
                  - "%s"
                  - "%s"
                categories: [engine, mythic, %s]
                pokemon:
                  tags: [engine, mythic, %s]
                item:
                  material: minecraft:amethyst_shard
                  name: "%s"
                  consume: 1
                  owner-only: true
                target:
                  pixelmon-only: true
                  hide-when-invisible: true
                spawn:
                  enabled: false
                client-effects:
                  enabled: true
                  legacy-particles: none
                  material: %s
                  formation:
                    enabled: true
                    style: %s
                    duration-seconds: %s
                    delay-seconds: 0
                    intensity: 1.0
                    triggers: [send_out, apply, spawn]
                  layers:
                    01_signature:
                      shape: %s
                      anchor: feet
                      color: '#%s'
                      secondary-color: '#%s'
                      radius: %s
                      height: %s
                      width: 0.035
                      speed: 0.42
                      opacity: %s
                      blend: %s
                      glow: %s
                      pulse: %s
                      segments: 80
                      count: %d
                      scale-with-entity: false
                      follow-yaw: %s
                      viewer: all
                      view-distance: 64
                """.formatted(
                p.summon, p.id, p.color, p.accent, p.name, p.description, p.summon,
                p.theme, p.theme,
                p.name, p.material, p.shape, p.duration, p.shape, p.color, p.accent,
                p.radius, p.height, p.material.equals("paper") ? 1.0D : 0.88D,
                Set.of("energy", "cosmos").contains(p.material)
                        && !p.shape.equals("nebula_whale") ? "additive" : "alpha",
                p.material.equals("paper") ? 0.0D : 0.55D,
                p.material.equals("paper") ? 0.0D : 0.025D,
                p.count, p.followYaw);
    }
}
