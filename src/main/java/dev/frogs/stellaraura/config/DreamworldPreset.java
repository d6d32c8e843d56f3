/*
 * Supplies one fixed YAML document for the dreamworld aura, returned as a text block from yaml()
 * with nothing computed at run time. Its top-level sections give identity and text, the
 * right-click item, target rules, random-spawn settings, pokemon mutations, apply and remove
 * sounds and messages, and twelve named particle layers. lucid_crescent and moonlit_reflection
 * share the crescent_moon shape; the second is anchored at the feet, squashed by a y scale of 0.12
 * and tilted 90 degrees. The on-apply message uses %entity% and %display% in the %key% form that
 * AuraMessages.apply fills.
 */
package dev.frogs.stellaraura.config;

/** First-run preset for the Signature Aura: Dreamworld. */
public final class DreamworldPreset {
    /**
     * Private so no instance can be made; the class is reached only through the static yaml().
     */
    private DreamworldPreset() {}

    /**
     * The text block is a compile-time constant, so every call returns the same interned String.
     * Java strips the indentation shared by the lines and the closing delimiter, leaving top-level
     * keys at column zero while nested keys keep their two-space steps, which is the nesting YAML
     * reads. The delimiter on its own line makes the string end with a newline. Colour values are
     * single-quoted because under standard YAML a space-prefixed # starts a comment, and lore and
     * description lines are quoted because a leading & marks an anchor. Layer names are mapping
     * keys and must stay unique.
     */
    public static String yaml() {
        return """
                # Generated once, then fully administrator-editable.
                id: dreamworld
                enabled: true
                display-name: '<gradient:#ff9ee9:#7aa7ff><bold>☾ DREAMWORLD ☽</bold></gradient>'
                description:
                  - '&fA lucid kingdom where gravity remembers a different dream.'
                  - '&7A crescent gate watches through a living eye while impossible stairs,'
                  - '&7silver clouds, constellations and dream-catchers orbit the sleeper.'
                  - '&dSignature Aura &8— &bMythic Oneiric tier'
                categories: [dreamworld, dream, lunar, oneiric, mythic, signature, safari]
                permission: stellaraura.aura.dreamworld
                item:
                  material: minecraft:echo_shard
                  name: '<gradient:#ff9ee9:#7aa7ff><bold>Lucid Dreamshard</bold></gradient>'
                  lore: ['&7A thought that woke up without its dreamer.', '&fRight-click a Pokemon to open Dreamworld.', '&8Signature Aura: &ddreamworld']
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
                  weight: 0.3
                  chance: 0.00035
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
                  tags: [dreamworld, dream, lunar, oneiric, mythic, signature, safari]
                  filters:
                    egg: false
                  mutations:
                    enabled: true
                    chance: 1.0
                    triggers: [any]
                    once-per-pokemon: true
                    history-key: dreamworld_blessing_v1
                    iv:
                      enabled: true
                      mode: add
                      shared-roll: false
                      special-attack:
                        min: 3
                        max: 6
                      special-defense:
                        min: 3
                        max: 6
                      speed:
                        min: 2
                        max: 5
                    happiness:
                      enabled: true
                      mode: minimum
                      amount: 220
                    nature-pool: [calm, modest, timid]
                    shiny-chance: -1
                actions:
                  on-apply:
                    commands: []
                    messages: ['<gradient:#ff9ee9:#7aa7ff>☾ Reality falls asleep; %entity% crosses into %display%.</gradient>']
                    sound: minecraft:block.amethyst_block.chime
                  on-remove:
                    commands: []
                    messages: ['&7The lucid gate closes and the last dream-star fades.']
                    sound: minecraft:entity.allay.item_thrown
                  on-random-spawn:
                    commands: []
                  on-capture:
                    commands: []
                  sound-volume: 1.15
                  sound-pitch: 0.82
                layers:
                  lucid_crescent:
                    particle: minecraft:dust_color_transition
                    shape: crescent_moon
                    count: 42
                    interval-ticks: 2
                    anchor: center
                    radius: 0.92
                    height: 1.9
                    rotation-speed: 0.72
                    color: '#FFF6D6'
                    to-color: '#A9C5FF'
                    dust-size: 1.0
                    long-distance: true
                    view-distance: 64
                    animation:
                      pulse-amount: 0.16
                      pulse-speed: 0.8
                  grand_dreamcatcher:
                    particle: minecraft:end_rod
                    shape: dream_catcher
                    count: 58
                    interval-ticks: 4
                    phase-offset-ticks: 2
                    anchor: center
                    radius: 1.62
                    height: 2.8
                    rotation-speed: -0.46
                    tilt-degrees: 8
                    follow-yaw: true
                    color: '#FFC0EB'
                    to-color: '#8ED6FF'
                    scale-with-entity: true
                    long-distance: true
                    view-distance: 72
                    animation:
                      bob-amplitude: 0.08
                      bob-speed: 0.4
                      pulse-amount: 0.06
                      pulse-speed: 0.5
                  impossible_stairway:
                    particle: minecraft:wax_on
                    shape: lucid_stairway
                    count: 48
                    interval-ticks: 4
                    phase-offset-ticks: 1
                    anchor: center
                    radius: 1.48
                    height: 3.5
                    rotation-speed: 0.88
                    color: '#E6C6FF'
                    to-color: '#70E8FF'
                    view-distance: 60
                    animation:
                      bob-amplitude: 0.06
                      bob-speed: 0.7
                  eye_of_sleep:
                    particle: minecraft:dust_color_transition
                    shape: dream_eye
                    count: 44
                    interval-ticks: 5
                    phase-offset-ticks: 3
                    anchor: head
                    offset:
                      x: 0.0
                      y: 0.55
                      z: 0.0
                    radius: 1.38
                    height: 2.0
                    rotation-speed: -0.32
                    color: '#FF79D5'
                    to-color: '#6EF4FF'
                    dust-size: 0.72
                    long-distance: true
                    view-distance: 64
                    animation:
                      pulse-amount: 0.12
                      pulse-speed: 1.2
                  oneiric_cloud_palace:
                    particle: minecraft:cloud
                    shape: oneiric_cloud
                    count: 32
                    interval-ticks: 6
                    phase-offset-ticks: 4
                    anchor: center
                    radius: 1.72
                    height: 2.2
                    rotation-speed: 0.38
                    color: '#E6E4FF'
                    to-color: '#FFB9EA'
                    view-distance: 52
                    animation:
                      bob-amplitude: 0.12
                      bob-speed: 0.3
                      pulse-amount: 0.08
                      pulse-speed: 0.45
                  sleeping_nebula:
                    particle: minecraft:witch
                    shape: sphere_shell
                    count: 28
                    interval-ticks: 6
                    phase-offset-ticks: 2
                    anchor: center
                    radius: 1.82
                    height: 2.95
                    rotation-speed: -0.8
                    color: '#B16BFF'
                    to-color: '#FF8EDB'
                    view-distance: 56
                    animation:
                      pulse-amount: 0.1
                      pulse-speed: 0.6
                  lucid_butterflies:
                    particle: minecraft:firework
                    shape: butterfly
                    count: 24
                    interval-ticks: 7
                    phase-offset-ticks: 5
                    anchor: center
                    radius: 1.92
                    height: 2.6
                    rotation-speed: 0.58
                    follow-yaw: true
                    color: '#FFA8E8'
                    to-color: '#7EEAFF'
                    view-distance: 56
                  reverse_starfall:
                    particle: minecraft:end_rod
                    shape: rain
                    count: 18
                    interval-ticks: 6
                    phase-offset-ticks: 3
                    anchor: center
                    radius: 1.4
                    height: 3.5
                    rotation-speed: 0.0
                    color: '#FFFFFF'
                    to-color: '#A9C5FF'
                    velocity:
                      x: 0.0
                      y: 0.025
                      z: 0.0
                    speed: 0.6
                    view-distance: 56
                  portal_beneath_the_pillow:
                    particle: minecraft:reverse_portal
                    shape: torus
                    count: 34
                    interval-ticks: 5
                    phase-offset-ticks: 1
                    anchor: feet
                    offset:
                      x: 0.0
                      y: 0.08
                      z: 0.0
                    radius: 1.55
                    height: 0.2
                    thickness: 0.24
                    rotation-speed: 1.35
                    color: '#8B6CFF'
                    to-color: '#FF8EDC'
                    view-distance: 52
                  endless_reverie:
                    particle: minecraft:enchant
                    shape: infinity
                    count: 32
                    interval-ticks: 6
                    phase-offset-ticks: 4
                    anchor: center
                    radius: 1.68
                    height: 2.2
                    rotation-speed: -0.65
                    tilt-degrees: 22
                    color: '#C39BFF'
                    to-color: '#75ECFF'
                    view-distance: 56
                  lullaby_constellation:
                    particle: minecraft:note
                    shape: constellation
                    count: 30
                    interval-ticks: 8
                    phase-offset-ticks: 6
                    anchor: center
                    radius: 2.15
                    height: 3.0
                    rotation-speed: 0.2
                    color: '#FF8EDB'
                    to-color: '#8BDFFF'
                    long-distance: true
                    view-distance: 72
                  moonlit_reflection:
                    particle: minecraft:dust_color_transition
                    shape: crescent_moon
                    count: 34
                    interval-ticks: 6
                    anchor: feet
                    offset:
                      x: 0.0
                      y: 0.05
                      z: 0.0
                    scale:
                      x: 1.0
                      y: 0.12
                      z: 1.0
                    radius: 1.5
                    height: 0.2
                    rotation-speed: -0.5
                    tilt-degrees: 90
                    color: '#7EEBFF'
                    to-color: '#FF9BE4'
                    dust-size: 0.64
                    view-distance: 52
                """;
    }
}
