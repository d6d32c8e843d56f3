/*
 * Supplies one fixed YAML document for the eden aura as a text block from yaml(), laid out in the
 * same sections as the dreamworld preset: identity, item, target, spawn, pokemon, actions and
 * twelve particle layers. Unlike dreamworld it sets happiness with mode set and amount 255, rolls
 * IVs into hp, defense and special-defense, and gives no nature-pool. world_tree and
 * luminous_roots share the world_tree shape; the roots copy is anchored at the feet and scaled to
 * 1.15 by 0.36 by 1.15. vine_covenant is the only layer here with a turns value, 3.5, and
 * eternal_canopy alone gives no colour pair.
 */
package dev.frogs.stellaraura.config;

/** First-run preset for the Signature Aura: Eden. */
public final class EdenPreset {
    /**
     * Private so no instance can be made; callers use the static yaml() only.
     */
    private EdenPreset() {}

    /**
     * Being a compile-time constant, the text block yields the same interned String on every call.
     * The shared sixteen-space indent of the content and the closing delimiter is stripped, so
     * keys such as id and layers start at column zero and each nested level keeps a two-space
     * step. The string ends with a newline because the delimiter sits on its own line. Hex colours
     * stay single-quoted so a YAML parser does not read the # as a comment start, and the &-led
     * lore and description lines stay quoted so the & is not read as an anchor.
     */
    public static String yaml() {
        return """
                # Generated once, then fully administrator-editable.
                id: eden
                enabled: true
                display-name: '<gradient:#fff3a3:#59ff9b><bold>❀ EDEN ❀</bold></gradient>'
                description:
                  - '&fA living paradise flowering around its chosen guardian.'
                  - '&7The World Tree breathes above luminous roots while rivers of life,'
                  - '&7fireflies, butterflies and an eternal garden move as one ecosystem.'
                  - '&aSignature Aura &8— &eMythic Genesis tier'
                categories: [eden, nature, genesis, mythic, signature, safari]
                permission: stellaraura.aura.eden
                item:
                  material: minecraft:enchanted_golden_apple
                  name: '<gradient:#fff3a3:#59ff9b><bold>Seed of Eden</bold></gradient>'
                  lore: ['&7The first seed from the garden before time.', '&fRight-click a Pokemon to awaken paradise.', '&8Signature Aura: &aeden']
                  glint: true
                  consume: 1
                  cooldown-ticks: 40
                  apply-mode: replace
                  owner-only: true
                  allow-off-hand: false
                target:
                  require-living: true
                  pixelmon-only: true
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
                  weight: 0.45
                  chance: 0.0005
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
                  announce: true
                pokemon:
                  tags: [eden, nature, genesis, mythic, signature, safari]
                  filters:
                    egg: false
                  mutations:
                    enabled: true
                    chance: 1.0
                    triggers: [any]
                    once-per-pokemon: true
                    history-key: eden_blessing_v1
                    iv:
                      enabled: true
                      mode: add
                      shared-roll: false
                      hp:
                        min: 3
                        max: 6
                      defense:
                        min: 2
                        max: 5
                      special-defense:
                        min: 2
                        max: 5
                    happiness:
                      enabled: true
                      mode: set
                      amount: 255
                    shiny-chance: -1
                actions:
                  on-apply:
                    commands: []
                    messages: ['<gradient:#fff3a3:#59ff9b>❀ Eden awakens around %entity%; life answers %display%.</gradient>']
                    sound: minecraft:block.beacon.activate
                  on-remove:
                    commands: []
                    messages: ['&7The garden folds its leaves and returns to the first dawn.']
                    sound: minecraft:block.azalea_leaves.break
                  on-random-spawn:
                    commands: []
                  on-capture:
                    commands: []
                  sound-volume: 1.1
                  sound-pitch: 1.25
                layers:
                  genesis_seed:
                    particle: minecraft:dust_color_transition
                    shape: eden_bloom
                    count: 38
                    interval-ticks: 2
                    anchor: center
                    radius: 0.72
                    height: 1.45
                    rotation-speed: 1.4
                    color: '#FFF1A3'
                    to-color: '#68FFAC'
                    dust-size: 1.05
                    long-distance: true
                    view-distance: 64
                    animation:
                      pulse-amount: 0.18
                      pulse-speed: 1.1
                  world_tree:
                    particle: minecraft:cherry_leaves
                    shape: world_tree
                    count: 58
                    interval-ticks: 4
                    phase-offset-ticks: 2
                    anchor: center
                    radius: 1.7
                    height: 3.35
                    rotation-speed: 0.32
                    color: '#70FF86'
                    to-color: '#FFB7DE'
                    scale-with-entity: true
                    long-distance: true
                    view-distance: 72
                    animation:
                      bob-amplitude: 0.04
                      bob-speed: 0.45
                      pulse-amount: 0.07
                      pulse-speed: 0.5
                  luminous_roots:
                    particle: minecraft:dust_color_transition
                    shape: world_tree
                    count: 34
                    interval-ticks: 5
                    phase-offset-ticks: 3
                    anchor: feet
                    scale:
                      x: 1.15
                      y: 0.36
                      z: 1.15
                    radius: 1.72
                    height: 1.2
                    rotation-speed: -0.42
                    color: '#E6B75A'
                    to-color: '#5CFFB0'
                    dust-size: 0.68
                    view-distance: 56
                  rivers_of_life:
                    particle: minecraft:falling_spore_blossom
                    shape: life_stream
                    count: 42
                    interval-ticks: 4
                    phase-offset-ticks: 1
                    anchor: center
                    radius: 1.16
                    height: 3.0
                    rotation-speed: 1.75
                    color: '#7BFFCE'
                    to-color: '#73D8FF'
                    view-distance: 56
                    animation:
                      pulse-amount: 0.08
                      pulse-speed: 0.9
                  eternal_canopy:
                    particle: minecraft:composter
                    shape: sphere_shell
                    count: 28
                    interval-ticks: 6
                    phase-offset-ticks: 4
                    anchor: head
                    offset:
                      x: 0.0
                      y: 0.5
                      z: 0.0
                    scale:
                      x: 1.3
                      y: 0.5
                      z: 1.3
                    radius: 1.46
                    height: 1.4
                    rotation-speed: -0.8
                    view-distance: 48
                  firefly_court:
                    particle: minecraft:wax_on
                    shape: firefly_swarm
                    count: 30
                    interval-ticks: 5
                    phase-offset-ticks: 2
                    anchor: center
                    radius: 1.92
                    height: 2.8
                    rotation-speed: 0.66
                    color: '#FFF58A'
                    to-color: '#B5FF70'
                    long-distance: true
                    view-distance: 64
                    animation:
                      pulse-amount: 0.12
                      pulse-speed: 1.8
                  lotus_throne:
                    particle: minecraft:happy_villager
                    shape: lotus
                    count: 34
                    interval-ticks: 6
                    anchor: feet
                    offset:
                      x: 0.0
                      y: 0.08
                      z: 0.0
                    radius: 1.42
                    height: 0.8
                    rotation-speed: -0.7
                    color: '#FFB9E3'
                    to-color: '#9DFFBF'
                    view-distance: 48
                  vine_covenant:
                    particle: minecraft:spore_blossom_air
                    shape: double_helix
                    count: 32
                    interval-ticks: 5
                    phase-offset-ticks: 1
                    anchor: center
                    radius: 1.25
                    height: 2.75
                    turns: 3.5
                    rotation-speed: 1.18
                    color: '#48D66D'
                    to-color: '#E8FF91'
                    view-distance: 52
                  butterfly_guardians:
                    particle: minecraft:end_rod
                    shape: butterfly
                    count: 26
                    interval-ticks: 7
                    phase-offset-ticks: 5
                    anchor: center
                    radius: 1.85
                    height: 2.4
                    rotation-speed: -0.5
                    follow-yaw: true
                    color: '#FFF2B8'
                    to-color: '#95F7FF'
                    view-distance: 56
                  fountain_of_creation:
                    particle: minecraft:cherry_leaves
                    shape: fountain
                    count: 24
                    interval-ticks: 6
                    phase-offset-ticks: 3
                    anchor: center
                    radius: 1.35
                    height: 2.7
                    rotation-speed: 0.75
                    color: '#FFB8D9'
                    to-color: '#65FFC4'
                    view-distance: 52
                  dawn_crown:
                    particle: minecraft:end_rod
                    shape: halo
                    count: 22
                    interval-ticks: 6
                    phase-offset-ticks: 2
                    anchor: head
                    radius: 1.35
                    height: 1.1
                    rotation-speed: 1.2
                    color: '#FFF3A0'
                    to-color: '#FFFFFF'
                    view-distance: 56
                    animation:
                      pulse-amount: 0.1
                      pulse-speed: 0.8
                  first_garden_sigil:
                    particle: minecraft:dust_color_transition
                    shape: star
                    count: 40
                    interval-ticks: 6
                    anchor: feet
                    offset:
                      x: 0.0
                      y: 0.05
                      z: 0.0
                    radius: 1.65
                    height: 0.1
                    rotation-speed: 0.38
                    color: '#66FF9B'
                    to-color: '#FFE98A'
                    dust-size: 0.65
                    view-distance: 56
                    animation:
                      pulse-amount: 0.1
                      pulse-speed: 0.7
                """;
    }
}
