/*
 * Builds the catalog of client-effect aura definitions as ready-to-write YAML text, keyed by aura
 * id. catalog() calls production() once per hand-tuned aura, passing it the joined output of
 * several layer() calls, and then appends every entry generated by MythicEffectPresets. layer()
 * emits each layer block at column zero with its properties two spaces in, and production() shifts
 * the whole block four more spaces so it nests under client-effects.layers. The class holds no
 * state, and each catalog() call rebuilds every string.
 */
package dev.frogs.stellaraura.config;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public final class ClientEffectPresets {
    private ClientEffectPresets() {
    }

    /**
     * Returns a new unmodifiable map on each call. LinkedHashMap keeps the twelve hand-built
     * entries first, in the order written here, followed by the mythic entries in their list
     * order.
     */
    public static Map<String, String> catalog() {
        LinkedHashMap<String, String> all = new LinkedHashMap<>();
        // Extra strings are written with four leading spaces per line. layer() trims two of them
        // and production() adds four back, so "    offset.y: 0.08" ends up six spaces in, level
        // with "shape:".
        all.put("thunderlords_decree", production("thunderlords_decree", "Thunderlord's Decree",
                layer("01_tribunal", "decree", "b9d9ff", "ffda80", 2.4, 5.5, 0.055, 0.34, 8,
                        "    anchor: feet\n    opacity: 0.66\n    timeline.cycle-seconds: 28\n")
                        + layer("02_covenant", "sigil", "e0c57c", "80baff", 3.2, 0.1, 0.025, -0.18, 12,
                        "    anchor: feet\n    offset.y: 0.08\n    opacity: 0.48\n")
                        + layer("03_firmament", "portal", "5c6fce", "c6eeff", 2.0, 2.0, 0.045, -0.22, 6,
                        "    anchor: feet\n    offset.y: 5.6\n    tilt-degrees: 90\n    opacity: 0.29\n")
                        + layer("04_testament", "helix", "a2cbff", "e4c880", 2.7, 4.6, 0.025, 0.30, 3,
                        "    anchor: feet\n    offset.y: 2.3\n    opacity: 0.34\n")
                        + layer("05_oracles", "orbit", "fbe3a3", "93b7ff", 3.4, 1.9, 0.06, -0.15, 6,
                        "    offset.y: 1.4\n    opacity: 0.58\n")
                        + layer("06_chronicle", "ribbon", "879ef0", "e8ca83", 2.3, 4.7, 0.30, -0.22, 2,
                        "    anchor: feet\n    offset.y: 2.35\n    opacity: 0.2\n")));
        // Layers without special settings pass an empty extra, which adds only the trailing
        // newline that layer() appends.
        all.put("astral_armillary", production("astral_armillary", "Astral Armillary",
                layer("01_orrery", "orbit", "8edaff", "e3a1ff", 1.9, 1.4, 0.05, 0.40, 7, "")
                        + layer("02_equator", "sigil", "d1abff", "7cdfff", 2.1, 0.1, 0.03, -0.20, 8, "    tilt-degrees: 24\n")
                        + layer("03_heart", "sphere", "b8eaff", "7d72ff", 0.7, 1.0, 0.04, 0.30, 4, "")));
        all.put("seraphic_ascension", production("seraphic_ascension", "Seraphic Ascension",
                layer("01_pinions", "wings", "fff2be", "c4dbff", 2.6, 2.8, 0.07, 0.55, 12, "    follow-yaw: true\n")
                        + layer("02_halo", "crown", "ffdb73", "fff6cf", 1.0, 0.8, 0.045, 0.22, 9, "    anchor: head\n    offset.y: 1.0\n")
                        + layer("03_benediction", "sigil", "e8d28d", "abdfff", 1.8, 0.1, 0.022, -0.20, 6, "    anchor: feet\n    offset.y: 0.06\n")));
        all.put("event_horizon", production("event_horizon", "Event Horizon",
                layer("01_rift", "portal", "452c82", "a489ff", 1.6, 2.4, 0.08, -0.60, 6, "    opacity: 0.5\n")
                        + layer("02_accretion", "ribbon", "b767ff", "5ad8ff", 2.0, 1.4, 0.24, 1.10, 3, "    tilt-degrees: 28\n")
                        + layer("03_lens", "sphere", "bcb0ff", "623fba", 2.1, 1.6, 0.03, -0.20, 3, "    opacity: 0.2\n")));
        all.put("aurora_cathedral", production("aurora_cathedral", "Aurora Cathedral",
                layer("01_veils", "ribbon", "50ffd4", "c270ff", 2.2, 3.5, 0.50, 0.48, 5, "")
                        + layer("02_spires", "crystal", "aefff5", "a08bff", 2.3, 2.0, 0.07, -0.20, 7, "")
                        + layer("03_glass", "sigil", "a4ffe4", "c8aaff", 2.6, 0.2, 0.025, 0.12, 10, "    anchor: feet\n")));
        all.put("phoenix_apotheosis", production("phoenix_apotheosis", "Phoenix Apotheosis",
                layer("01_firebird", "wings", "ff6532", "ffe5a0", 2.8, 3.0, 0.10, 0.90, 14, "    follow-yaw: true\n")
                        + layer("02_embers", "ribbon", "ff9a45", "ff416d", 1.4, 2.9, 0.30, 0.80, 3, "")
                        + layer("03_corona", "crown", "ffc04c", "ffe7ae", 1.3, 1.2, 0.065, 0.35, 9, "    anchor: head\n    offset.y: 0.7\n")));
        all.put("frozen_monarchy", production("frozen_monarchy", "Frozen Monarchy",
                layer("01_obelisks", "crystal", "a4efff", "d4c6ff", 2.0, 2.9, 0.06, -0.14, 8, "")
                        + layer("02_regalia", "crown", "d8f4ff", "79bdff", 1.7, 1.1, 0.035, 0.20, 8, "    anchor: head\n")
                        + layer("03_seal", "sigil", "c7eeff", "a5baff", 2.5, 0.1, 0.025, -0.12, 12, "    anchor: feet\n")));
        all.put("lotus_of_creation", production("lotus_of_creation", "Lotus of Creation",
                layer("01_bloom", "lotus", "ff95dc", "b5ffff", 2.3, 1.5, 0.12, 0.25, 12, "    anchor: feet\n")
                        + layer("02_seed", "sphere", "ffe5f8", "84d8ff", 0.65, 1.0, 0.03, 0.40, 5, "    offset.y: 0.6\n")
                        + layer("03_dreams", "helix", "f4a2ed", "8cefff", 1.6, 3.3, 0.04, -0.30, 3, "    anchor: feet\n")));
        all.put("arcane_observatory", production("arcane_observatory", "Arcane Observatory",
                layer("01_instruments", "sigil", "ffd178", "8b9bff", 2.3, 2.6, 0.03, 0.32, 12, "    tilt-degrees: 65\n")
                        + layer("02_stars", "orbit", "fff0b2", "a5bfff", 2.4, 1.7, 0.05, -0.26, 6, "")
                        + layer("03_axis", "beam", "a3c9ff", "ffe5a4", 0.75, 4.0, 0.16, 0.20, 3, "    anchor: feet\n    opacity: 0.3\n")));
        all.put("tempest_sovereign", production("tempest_sovereign", "Tempest Sovereign",
                layer("01_thunder", "storm", "a4e0ff", "e9cdff", 2.1, 3.3, 0.035, 0.90, 10, "")
                        + layer("02_vortex", "helix", "8ebaff", "d6bfff", 1.8, 3.5, 0.06, 0.70, 4, "    anchor: feet\n")
                        + layer("03_crown", "crown", "e7e5ff", "94c9ff", 1.1, 0.8, 0.05, 0.40, 7, "    anchor: head\n    offset.y: 0.6\n")));
        all.put("prismatic_reliquary", production("prismatic_reliquary", "Prismatic Reliquary",
                layer("01_prisms", "crystal", "ff9cee", "8bf2ff", 1.8, 1.8, 0.08, 0.50, 6, "")
                        + layer("02_facets", "sphere", "b4a1ff", "ffb2df", 1.8, 2.4, 0.035, -0.25, 6, "")
                        + layer("03_spectrum", "ribbon", "ffb6f6", "8aebff", 2.1, 1.2, 0.20, 0.60, 3, "")));
        all.put("eclipse_sanctum", production("eclipse_sanctum", "Eclipse Sanctum",
                layer("01_eclipse", "portal", "ebc06d", "a873de", 1.8, 2.0, 0.08, 0.40, 8, "    offset.y: 1.7\n    opacity: 0.48\n")
                        + layer("02_sanctum", "sigil", "dbad6e", "c393ff", 2.7, 0.1, 0.025, -0.18, 12, "    anchor: feet\n")
                        + layer("03_shards", "crystal", "f4d9a4", "8672cb", 2.5, 1.5, 0.05, 0.24, 8, "")));
        // Mythic entries come after the hand-built ones. If a mythic id matched a key above, put
        // would replace that entry's YAML but keep its earlier position, because LinkedHashMap
        // keeps the first insertion order for a re-inserted key. No id currently overlaps.
        all.putAll(MythicEffectPresets.catalog());
        return Collections.unmodifiableMap(all);
    }

    /**
     * Wraps a layers block in a full aura document whose item, target and spawn sections are the
     * same for every production. name fills both the gradient display name and the item name.
     */
    private static String production(String id, String name, String layers) {
        // Thunderlord's Decree layers keep a fixed size instead of scaling with the entity.
        if (id.equals("thunderlords_decree")) {
            // layer() always writes scale-with-entity: true, so this plain text replace flips
            // every layer of this production at once.
            layers = layers.replace("scale-with-entity: true", "scale-with-entity: false");
        }
        // The text block's indentation is stripped to the closing delimiter's column, leaving
        // top-level keys at column zero and layers: two spaces in, so the last %s needs lines
        // already indented four spaces. lines() drops the layers' trailing newline and joining
        // adds newlines only between lines, so the block's own final newline ends the document.
        return """
                # Optional StellarEngine geometry. Non-Engine players receive no visual packets for this Aura.
                # New productions do not enter the random-spawn pool until an admin enables spawn.enabled.
                id: %s
                enabled: true
                display-name: "<gradient:#9edcff:#f0d392>%s</gradient>"
                description:
                  - '&7A StellarEngine mystic production.'
                  - '&8Optional client visuals; all Aura rules stay on the server.'
                categories: [engine, mystic]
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
                  weight: 1.0
                client-effects:
                  enabled: true
                  legacy-particles: none
                  layers:
                %s
                """.formatted(id, name, name,
                layers.lines().map(s -> "    " + s).collect(Collectors.joining("\n")));
    }

    /**
     * Renders one named layer. The id becomes the mapping key, and color and accent are bare hex
     * digits that the template prefixes with # inside single quotes. Doubles go through %s as
     * Double.toString, so 0.30 prints as 0.3.
     */
    private static String layer(
            String id,
            String shape,
            String color,
            String accent,
            double radius,
            double height,
            double width,
            double speed,
            int count,
            String extra) {
        // Each extra line that starts with two spaces loses exactly two, and shorter indents are
        // kept as they are. A newline is always appended, so an empty extra leaves one blank line
        // after view-distance.
        return """
                %s:
                  shape: %s
                  color: '#%s'
                  secondary-color: '#%s'
                  radius: %s
                  height: %s
                  width: %s
                  speed: %s
                  count: %d
                  segments: 96
                  scale-with-entity: true
                  view-distance: 64
                """.formatted(id, shape, color, accent, radius, height, width, speed, count)
                + extra.lines().map(s -> s.startsWith("  ") ? s.substring(2) : s).collect(Collectors.joining("\n"))
                + "\n";
    }
}
