/*
 * Holds a fixed, ordered table of built-in aura presets and turns any one of them into the text of
 * a YAML aura definition. Each preset pairs a primary particle, shape and color with an accent
 * particle, shape and color, plus a display name and a category. presets() hands out the shared
 * table. yaml(Preset) fills one text-block template through String.formatted and adds a block or
 * item line only for particles that use one. Nothing changes after the class loads, and the class
 * cannot be instantiated.
 */
package dev.frogs.stellaraura.config;

import java.util.List;

public final class PresetCatalog {
    /**
     * Colors are packed 0xRRGGBB integers. Names carry either ampersand color codes or gradient
     * tags, and they reach the YAML unchanged apart from quote escaping. The category fills both
     * the description wording and the first categories entry; for american the description reads
     * "A configurable legacy particle aura." and categories is [legacy, premade].
     */
    public record Preset(String id, String name, String particle, String shape, int color, String accentParticle, String accentShape, int accentColor, String category) {}

    /**
     * List.of makes the table unmodifiable and rejects null entries, and it keeps the order of the
     * rows below. Each id appears once here, though no code checks for duplicates.
     */
    private static final List<Preset> PRESETS = List.of(
            p("american","&c&lAmerican Aura","dust","ring",0xFF0000,"dust","star",0x1504FF,"legacy"),
            p("angelic","&b&lAngelic Aura","end_rod","wings",0xFFFFFF,"firework","halo",0xBDEEFF,"legacy"),
            p("attract","&d&lAttract Aura","heart","heart",0xFF66CC,"end_rod","orbit",0xFFFFFF,"legacy"),
            p("blizzard","&b&lBlizzard Aura","snowflake","vortex",0xBDEFFF,"cloud","ring",0xFFFFFF,"legacy"),
            p("christmas","&2&lChristmas Aura","dust","crown",0xFF0404,"snowflake","orbit",0x07A81A,"legacy"),
            p("demonic","&4&lDemonic Aura","dust","pentagram",0x8C0808,"flame","vortex",0x111111,"legacy"),
            p("draconic","&5&lDraconic Aura","entity_effect","wings",0x8300FF,"dripping_lava","spiral",0xFF6A00,"legacy"),
            p("easter","&d&lEaster Aura","dust","butterfly",0xFF99C2,"firework","orbit",0x99FFFF,"legacy"),
            p("eternal","&9&lEternal Aura","enchant","infinity",0x8B7CFF,"end_rod","ring",0xFFFFFF,"legacy"),
            p("explosion","&6&lExplosion Aura","explosion","burst",0xFFAA22,"smoke","sphere",0x555555,"legacy"),
            p("fire","&c&lFire Aura","flame","spiral",0xFF5500,"small_flame","ring",0xFFD060,"legacy"),
            p("ghoul","&3&lGhoul Aura","dust","cloud",0x8CFFED,"soul","orbit",0x42F489,"legacy"),
            p("grass","&a&lGrass Aura","happy_villager","lotus",0x55FF55,"composter","ring",0xAAFF77,"legacy"),
            p("hypnotic","&d&lHypnotic Aura","entity_effect","spiral",0xC060FF,"reverse_portal","ring",0x66FFFF,"legacy"),
            p("poop","&6&lPoop Aura","dust","cloud",0x9B7373,"item","orbit",0x472C2C,"legacy"),
            p("portal","&5&lPortal Aura","portal","vortex",0xA040FF,"reverse_portal","ring",0xCC88FF,"legacy"),
            p("rhythm","&d&lRhythm Aura","note","wave",0xFF77DD,"note","orbit",0x77DDFF,"legacy"),
            p("sandstorm","&e&lSandstorm Aura","falling_dust","vortex",0xD8BE72,"poof","ring",0xEED994,"legacy"),
            p("shadow_form","&8&lShadow Form Aura","witch","cloud",0x221022,"dust","vortex",0x140A14,"legacy"),
            p("smokey","&7&lSmokey Aura","smoke","cloud",0x777777,"large_smoke","ring",0x333333,"legacy"),
            p("spellbound","&5&lSpellbound Aura","witch","rune",0xAA33DD,"enchant","orbit",0x6688FF,"legacy"),
            p("toxic","&a&lToxic Aura","entity_effect","cloud",0x00FF00,"dust","spiral",0xCC9900,"legacy"),
            p("twilight","&d&lTwilight Aura","happy_villager","constellation",0xEE99FF,"end_rod","orbit",0x7799FF,"legacy"),
            p("volcanic","&4&lVolcanic Aura","lava","fountain",0xFF3300,"flame","ring",0xFFAA00,"legacy"),
            p("water","&9&lWater Aura","bubble","fountain",0x3399FF,"splash","ring",0x99EEFF,"legacy"),
            p("yin_yang","&f&lYin&8&lYang Aura","dust","orbit",0xFFFFFF,"dust","orbit",0x080808,"legacy"),
            p("zombie","&2&lZombie Aura","item","cloud",0x44AA44,"spore_blossom_air","ring",0x88CC66,"legacy"),
            p("aurora","<gradient:#64f5d2:#a875ff>Aurora Aura</gradient>","dust_color_transition","wave",0x55FFD0,"end_rod","ring",0xB878FF,"elemental"),
            p("celestial","<gradient:#fff6a4:#8fc7ff>Celestial Aura</gradient>","end_rod","constellation",0xFFF6A4,"wax_on","orbit",0x8FC7FF,"cosmic"),
            p("cosmic","<gradient:#e36cff:#4f7cff>Cosmic Aura</gradient>","dust_color_transition","sphere_shell",0xE36CFF,"portal","galaxy",0x4F7CFF,"cosmic"),
            p("galaxy","<gradient:#ff65cb:#6678ff>Galaxy Aura</gradient>","portal","galaxy",0xFF65CB,"end_rod","orbit",0x6678FF,"cosmic"),
            p("nebula","<gradient:#ff7cc8:#6c63ff>Nebula Aura</gradient>","dust_color_transition","cloud",0xFF7CC8,"witch","spiral",0x6C63FF,"cosmic"),
            p("solar","&6&lSolar Aura","flame","sphere_shell",0xFFB020,"end_rod","orbit",0xFFF3A0,"cosmic"),
            p("lunar","&f&lLunar Aura","end_rod","halo",0xEAF1FF,"dust","orbit",0x788BFF,"cosmic"),
            p("void","&8&lVoid Aura","reverse_portal","vortex",0x171122,"squid_ink","sphere",0x050208,"cosmic"),
            p("ender","&5&lEnder Aura","portal","torus",0x8A2BE2,"dragon_breath","spiral",0xCC55FF,"cosmic"),
            p("oceanic","&3&lOceanic Aura","bubble_column_up","cylinder",0x2FC9E8,"nautilus","orbit",0x9AF7FF,"elemental"),
            p("storm","&7&lStorm Aura","cloud","sphere",0xAAB8C8,"electric_spark","lightning",0xDDEEFF,"elemental"),
            p("thunderlord","&e&lThunderlord Aura","electric_spark","lightning",0xFFE55C,"flash","burst",0xFFFFFF,"elemental"),
            p("nature","&a&lNature Aura","composter","lotus",0x62D26F,"falling_spore_blossom","orbit",0xD4FF9E,"nature"),
            p("sakura","&d&lSakura Aura","cherry_leaves","fountain",0xFFB5D8,"dust","butterfly",0xFFE3F1,"nature"),
            p("fairy","&d&lFairy Aura","end_rod","butterfly",0xFF9DE2,"firework","orbit",0xB8FFFF,"magic"),
            p("royal","&6&lRoyal Aura","wax_on","crown",0xFFD34E,"end_rod","halo",0xFFF4B0,"magic"),
            p("phoenix","<gradient:#ff3d22:#ffd452>Phoenix Aura</gradient>","flame","phoenix",0xFF3D22,"firework","wings",0xFFD452,"mythic"),
            p("dragon_soul","&5&lDragon Soul Aura","dragon_breath","wings",0xB74CFF,"soul_fire_flame","spiral",0x44E6FF,"mythic"),
            p("frostfire","<gradient:#6fe8ff:#ff693e>Frostfire Aura</gradient>","snowflake","double_helix",0x6FE8FF,"flame","double_helix",0xFF693E,"elemental"),
            p("blood_moon","&4&lBlood Moon Aura","dust","sphere_shell",0x9D1010,"ash","orbit",0x250505,"dark"),
            p("cyber","<gradient:#00ffd5:#ff35ef>Cyber Aura</gradient>","dust_color_transition","cube",0x00FFD5,"electric_spark","orbit",0xFF35EF,"modern"),
            p("rainbow","<gradient:#ff5555:#55ffff>Rainbow Aura</gradient>","dust_color_transition","double_helix",0xFF5555,"firework","orbit",0x55FFFF,"magic"),
            p("bee","&e&lHoneybee Aura","dripping_honey","orbit",0xFFCF44,"wax_on","infinity",0xFFF1A0,"nature"),
            p("sculk","&3&lSculk Aura","sculk_soul","vortex",0x13A5A5,"sculk_charge","ring",0x0A4D55,"dark"),
            p("emerald","&a&lEmerald Aura","happy_villager","crown",0x22DD77,"wax_on","orbit",0xB5FFD2,"magic"),
            p("infernal","&4&lInfernal Aura","soul_fire_flame","pentagram",0x20CFFF,"flame","vortex",0xFF4018,"dark"),
            p("prism","<gradient:#ff66e8:#66f7ff>Prism Aura</gradient>","dust_color_transition","atom",0xFF66E8,"end_rod","sphere_shell",0x66F7FF,"magic"),
            p("serenity","<gradient:#a8ffd8:#bfc5ff>Serenity Aura</gradient>","end_rod","lotus",0xA8FFD8,"white_ash","halo",0xBFC5FF,"magic")
    );

    /**
     * The private constructor leaves only the static members usable.
     */
    private PresetCatalog() {}

    /**
     * This positional factory keeps each table row short. Arguments must follow the record's
     * component order, because two swapped strings or ints still compile without complaint.
     */
    private static Preset p(String id, String name, String particle, String shape, int color, String accentParticle, String accentShape, int accentColor, String category) {
        return new Preset(id, name, particle, shape, color, accentParticle, accentShape, accentColor, category);
    }

    /**
     * Returns the shared list itself; because it came from List.of, any attempt to add or remove
     * entries throws UnsupportedOperationException.
     */
    public static List<Preset> presets() { return PRESETS; }

    /**
     * The indentation shared by all text-block lines is stripped, so top-level keys start at
     * column 0, layer names at two spaces and layer keys at four, and the output ends with a
     * newline. Particle names are written after a minecraft: prefix, so the record holds bare
     * names such as flame.
     */
    public static String yaml(Preset p) {
        // The leading newline plus four spaces closes the deeper animation block and puts block at
        // the same depth as the layer's other keys, because it is inserted right after pulse-speed
        // in the primary layer. A particle has only one value, so at most one of blockExtra and
        // itemExtra is non-empty.
        String blockExtra = p.particle.equals("falling_dust") ? "\n    block: minecraft:sand" : "";
        // Only the primary particle is checked here; the accent layer has its own check on the
        // next line.
        String itemExtra = p.particle.equals("item") ? "\n    item: minecraft:slime_ball" : "";
        // Only the accent particle is checked for item, so an accent of falling_dust gets no block
        // line. This text lands after view-distance, the last accent key.
        String secondItemExtra = p.accentParticle.equals("item") ? "\n    item: minecraft:slime_ball" : "";
        // The 17 arguments fill the placeholders strictly in order, so a new template field needs
        // its argument at the matching position, and a literal percent sign must be written as %%.
        // %06X gives zero-padded upper-case hex: 0x080808 prints as 080808, then gets a # inside
        // the quotes. The primary to-color takes the accent color and the accent to-color takes
        // the primary color. For american, that gives primary FF0000 to 1504FF and accent 1504FF
        // to FF0000.
        return """
                # Shipped preset. This file is never overwritten after first creation.
                id: %s
                enabled: true
                display-name: '%s'
                description:
                  - '&7A configurable %s particle aura.'
                  - '&8Edit, clone, layer, or replace every setting.'
                categories: [%s, premade]
                permission: ''
                item:
                  material: pixelmon:mind_badge
                  name: '%s'
                  lore:
                    - '&fRight-click an entity to apply this aura.'
                    - '&7Preset: &b%s'
                  glint: true
                  custom-model-data: 0
                  consume: 1
                  cooldown-ticks: 10
                  apply-mode: replace
                  owner-only: true
                  allow-off-hand: true
                target:
                  require-living: true
                  pixelmon-only: false
                  allow-players: false
                  owner-only: false
                  wild-only: false
                  owned-only: false
                  glowing: false
                  hide-when-invisible: true
                  allow-entity-types: []
                  deny-entity-types: []
                spawn:
                  enabled: true
                  weight: 1.0
                  chance: 1.0
                  pixelmon-spec: ''
                  apply-spec: ''
                  dimensions: []
                  blocked-dimensions: []
                  biomes: []
                  blocked-biomes: []
                  min-y: -64
                  max-y: 320
                  time-start: 0
                  time-end: 23999
                  weather: any
                  moon-phase: -1
                  min-light: 0
                  max-light: 15
                  announce: false
                layers:
                  primary:
                    particle: minecraft:%s
                    shape: %s
                    count: 20
                    interval-ticks: 4
                    anchor: center
                    radius: 1.0
                    height: 1.8
                    turns: 2.0
                    rotation-speed: 1.25
                    scale-with-entity: true
                    color: '#%06X'
                    to-color: '#%06X'
                    dust-size: 1.0
                    animation:
                      bob-amplitude: 0.08
                      bob-speed: 1.2
                      pulse-amount: 0.08
                      pulse-speed: 1.0%s%s
                  accent:
                    particle: minecraft:%s
                    shape: %s
                    count: 10
                    interval-ticks: 8
                    phase-offset-ticks: 2
                    anchor: center
                    radius: 1.15
                    height: 2.0
                    turns: 2.0
                    rotation-speed: -0.8
                    color: '#%06X'
                    to-color: '#%06X'
                    dust-size: 0.8
                    long-distance: false
                    view-distance: 48%s
                """.formatted(p.id, escape(p.name), p.category, p.category, escape(p.name), p.id, p.particle, p.shape, p.color, p.accentColor, blockExtra, itemExtra, p.accentParticle, p.accentShape, p.accentColor, p.color, secondItemExtra);
    }

    // Doubles single quotes so the value fits inside a single-quoted YAML scalar.
    private static String escape(String input) { return input.replace("'", "''"); }
}
