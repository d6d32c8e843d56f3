/*
 * Returns the built-in "yinyang" aura definition as an unparsed YAML text block. It has the same
 * top-level sections as the stellar preset and also carries design-version: 2. Lists are written
 * in flow style, such as lore on one line. Several keys in the stellar text do not appear here,
 * including custom-model-data, the entity tag lists, most pokemon filters and the ev and level
 * blocks. Each of its twelve layers anchors at center and sets scale-with-entity false and
 * long-distance true.
 */
package dev.frogs.stellaraura.config;

/**
 * A final holder with no instances and no state. Its one static method returns the YAML text, so
 * code that needs this preset calls YinYangPreset.yaml() directly and parses the result itself.
 */
public final class YinYangPreset {
    /**
     * The private, empty constructor means no object of this type can be created from outside. A
     * static call is the only form of use.
     */
    private YinYangPreset() { }

    /**
     * Each call returns the same compile-time constant string, with nothing computed and no
     * exception possible. The ☯ characters in display-name and messages survive only if the source
     * is compiled as UTF-8. The spawn chance of 0.0001 is 1 in 10000, two and a half times rarer
     * than stellar's 0.00025. The layer counts add up to 1890 against stellar's 390, and
     * view-distance goes up to 128 on absolute_convergence.
     */
    public static String yaml() {
        // The content lines and the closing quotes both start in column zero, so the text block
        // keeps every YAML indent exactly. Re-indenting only some lines would change the nesting
        // the parser sees. Several layers come in mirrored pairs that differ only by sign. The
        // sovereign_dragon layers use rotation-speed 0.56 and -0.56 with bob-amplitude 0.08 and
        // -0.08. The spirit_koi layers use 0.48 and -0.48 with bob-amplitude 0.06 and -0.06. The
        // two taijitu layers share radius 3.25 and tilt 90 but have phase offsets 0 and 1. Editing
        // one side of a pair without the other breaks that symmetry.
        return """
# Generated once, then fully administrator-editable.
# YinYang visual production: Transcendence II
design-version: 2
id: yinyang
enabled: true
display-name: '<gradient:#ffffff:#7ff5ff><bold>☯ YIN</bold></gradient><gradient:#d070ff:#050208><bold>YANG ☯</bold></gradient>'
description:
  - '&fHeaven and the abyss turn around a single living heart.'
  - '&7Two dragon sovereigns command a filled celestial Taijitu, the complete'
  - '&7Bagua Palace, reincarnating spirit koi and the rift between realities.'
  - '&dThe entire production culminates in an eight-second creation supernova.'
  - '&5Ultimate Signature Aura &8— &fTranscendence II'
categories: [yinyang, duality, transcendent, cosmic, mythic, signature, safari]
permission: stellaraura.aura.yinyang
item:
  material: minecraft:dragon_egg
  name: '<gradient:#ffffff:#050208><bold>Heart Beyond Heaven and Earth</bold></gradient>'
  lore: ['&7Two universes orbit inside this impossible heart.', '&fRight-click a Pokemon to invoke absolute duality.', '&8Ultimate Signature Aura: &fyinyang']
  glint: true
  consume: 1
  cooldown-ticks: 60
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
  glowing: true
  hide-when-invisible: true
  allow-entity-types: []
  deny-entity-types: []
spawn:
  enabled: true
  weight: 0.12
  chance: 0.0001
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
  tags: [yinyang, yin, yang, duality, transcendent, cosmic, mythic, signature, safari]
  filters:
    egg: false
  mutations:
    enabled: true
    chance: 1.0
    triggers: [any]
    once-per-pokemon: true
    history-key: absolute_balance_v1
    iv:
      enabled: true
      mode: minimum
      shared-roll: true
      hp:
        min: 20
        max: 25
      attack:
        min: 20
        max: 25
      defense:
        min: 20
        max: 25
      special-attack:
        min: 20
        max: 25
      special-defense:
        min: 20
        max: 25
      speed:
        min: 20
        max: 25
    happiness:
      enabled: true
      mode: set
      amount: 255
    shiny-chance: -1
actions:
  on-apply:
    commands: []
    messages: ['<gradient:#ffffff:#7ff5ff>☯ Heaven fractures. The abyss answers. %entity% becomes %display%.</gradient>']
    sound: minecraft:block.end_portal.spawn
  on-remove:
    commands: []
    messages: ['&7The sovereigns return beyond the gate; reality remembers its shape.']
    sound: minecraft:block.beacon.deactivate
  on-random-spawn:
    commands: []
  on-capture:
    commands: []
  sound-volume: 1.1
  sound-pitch: 1.15
layers:
  primordial_universe:
    particle: minecraft:portal
    shape: wuji
    count: 120
    interval-ticks: 4
    phase-offset-ticks: 0
    anchor: center
    radius: 5.4
    height: 8.6
    rotation-speed: 0.38
    scale-with-entity: false
    long-distance: true
    view-distance: 96
    animation:
      pulse-amount: 0.09
      pulse-speed: 0.32
  living_taijitu_yang:
    particle: minecraft:dust_color_transition
    shape: taijitu_yang
    count: 170
    interval-ticks: 3
    phase-offset-ticks: 0
    anchor: center
    radius: 3.25
    height: 0.1
    rotation-speed: 0.34
    tilt-degrees: 90
    color: '#FFFFFF'
    to-color: '#7FF7FF'
    dust-size: 0.72
    scale-with-entity: false
    long-distance: true
    view-distance: 96
    animation:
      pulse-amount: 0.07
      pulse-speed: 0.5
  living_taijitu_yin:
    particle: minecraft:dust_color_transition
    shape: taijitu_yin
    count: 170
    interval-ticks: 3
    phase-offset-ticks: 1
    anchor: center
    radius: 3.25
    height: 0.1
    rotation-speed: 0.34
    tilt-degrees: 90
    color: '#020106'
    to-color: '#9D21E8'
    dust-size: 0.78
    scale-with-entity: false
    long-distance: true
    view-distance: 96
    animation:
      pulse-amount: 0.07
      pulse-speed: 0.5
  sovereign_dragon_of_heaven:
    particle: minecraft:end_rod
    shape: sovereign_dragon
    count: 180
    interval-ticks: 4
    phase-offset-ticks: 0
    anchor: center
    radius: 4.8
    height: 8.5
    rotation-speed: 0.56
    color: '#FFFFFF'
    to-color: '#65F4FF'
    scale-with-entity: false
    long-distance: true
    view-distance: 112
    animation:
      bob-amplitude: 0.08
      bob-speed: 0.48
      pulse-amount: 0.05
      pulse-speed: 0.4
  sovereign_dragon_of_the_abyss:
    particle: minecraft:dust_color_transition
    shape: sovereign_dragon
    count: 180
    interval-ticks: 4
    phase-offset-ticks: 2
    anchor: center
    radius: 4.8
    height: 8.5
    rotation-speed: -0.56
    color: '#050109'
    to-color: '#C52CFF'
    dust-size: 1.08
    scale-with-entity: false
    long-distance: true
    view-distance: 112
    animation:
      bob-amplitude: -0.08
      bob-speed: 0.48
      pulse-amount: 0.05
      pulse-speed: 0.4
  palace_of_eight_trigrams:
    particle: minecraft:dust_color_transition
    shape: bagua_palace
    count: 190
    interval-ticks: 5
    phase-offset-ticks: 1
    anchor: center
    radius: 5.7
    height: 7.5
    rotation-speed: 0.2
    color: '#FFE57A'
    to-color: '#FFFFFF'
    dust-size: 0.67
    scale-with-entity: false
    long-distance: true
    view-distance: 112
    animation:
      pulse-amount: 0.05
      pulse-speed: 0.24
  rift_between_realities:
    particle: minecraft:electric_spark
    shape: duality_rift
    count: 150
    interval-ticks: 4
    phase-offset-ticks: 3
    anchor: center
    radius: 4.4
    height: 8.4
    rotation-speed: -0.22
    color: '#7FFFFF'
    to-color: '#D12EFF'
    scale-with-entity: false
    long-distance: true
    view-distance: 112
    animation:
      pulse-amount: 0.12
      pulse-speed: 0.72
  koi_of_immortal_dawn:
    particle: minecraft:end_rod
    shape: spirit_koi
    count: 100
    interval-ticks: 5
    phase-offset-ticks: 2
    anchor: center
    radius: 3.8
    height: 3.2
    rotation-speed: 0.48
    color: '#FFFFFF'
    to-color: '#72F6FF'
    scale-with-entity: false
    long-distance: true
    view-distance: 88
    animation:
      bob-amplitude: 0.06
      bob-speed: 0.62
  koi_of_eternal_dusk:
    particle: minecraft:dust_color_transition
    shape: spirit_koi
    count: 100
    interval-ticks: 5
    phase-offset-ticks: 4
    anchor: center
    radius: 3.8
    height: 3.2
    rotation-speed: -0.48
    color: '#030106'
    to-color: '#B11EFF'
    dust-size: 0.94
    scale-with-entity: false
    long-distance: true
    view-distance: 88
    animation:
      bob-amplitude: -0.06
      bob-speed: 0.62
  celestial_meridian_lattice:
    particle: minecraft:dust_color_transition
    shape: meridian
    count: 160
    interval-ticks: 5
    phase-offset-ticks: 0
    anchor: center
    radius: 4.9
    height: 8.0
    rotation-speed: 0.31
    color: '#58EFFF'
    to-color: '#D34CFF'
    dust-size: 0.55
    scale-with-entity: false
    long-distance: true
    view-distance: 112
    animation:
      pulse-amount: 0.06
      pulse-speed: 0.3
  throne_of_eclipse_wings:
    particle: minecraft:dust_color_transition
    shape: duality_wings
    count: 180
    interval-ticks: 6
    phase-offset-ticks: 3
    anchor: center
    radius: 5.6
    height: 7.5
    rotation-speed: 0.12
    color: '#FFFFFF'
    to-color: '#8118D8'
    dust-size: 0.64
    scale-with-entity: false
    long-distance: true
    view-distance: 112
    animation:
      pulse-amount: 0.08
      pulse-speed: 0.28
  absolute_convergence:
    particle: minecraft:firework
    shape: absolute_convergence
    count: 190
    interval-ticks: 5
    phase-offset-ticks: 4
    anchor: center
    radius: 6.4
    height: 9.6
    rotation-speed: -0.38
    color: '#FFFFFF'
    to-color: '#C13BFF'
    scale-with-entity: false
    long-distance: true
    view-distance: 128
    animation:
      pulse-amount: 0.08
      pulse-speed: 0.2
""";
    }
}
