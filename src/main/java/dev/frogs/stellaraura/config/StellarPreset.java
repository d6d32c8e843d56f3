/*
 * Supplies the built-in "stellar" aura definition as one YAML document held in a Java text block.
 * The document is never parsed or checked here, so an indentation slip or bad value only shows up
 * when some caller reads the string. It has the sections id, item, target, spawn, pokemon, actions
 * and twelve entries under layers. Every layer sets scale-with-entity true. All but two layers
 * anchor at center: crown_starfall anchors at head and astral_floor_sigil at feet.
 */
package dev.frogs.stellaraura.config;

/**
 * The class is final and has only a private constructor, so it can be neither subclassed nor
 * instantiated. Its single static accessor is the only way to reach the preset text, which keeps
 * the YAML in one place next to its YinYang sibling in the same package.
 */
public final class StellarPreset {
    /**
     * The empty private constructor stops code outside the class from calling new StellarPreset().
     * The class holds no fields, so an instance would carry no state.
     */
    private StellarPreset() { }

    /**
     * Returns the YAML straight from a compile-time constant, so every call yields an equal string
     * with no I/O, allocation of new content or failure path. The text contains the ✦ and —
     * characters, so it only comes out as written if the source is read as UTF-8. The spawn chance
     * of 0.00025 works out to 1 in 4000. Its weight of 0.35 is about three times YinYang's 0.12.
     * Summing count over the twelve layers gives 390.
     */
    public static String yaml() {
        // The text block starts on the line after the opening quotes, so the returned string
        // begins with the leading # comment and ends with a newline before the closing quotes.
        // Those closing quotes sit in column zero, as do the least-indented YAML lines, so no
        // indentation is stripped and the YAML nesting reaches the parser as typed. Text blocks
        // drop trailing spaces and process backslash escapes, so YAML values must not depend on
        // either. A literal triple quote would end the block early. Single-quoted YAML escapes an
        // apostrophe by doubling it, as in Pokemon''s.
        return """
# Stellar Aura's signature showcase. Generated once, then fully administrator-editable.
id: stellar
enabled: true
display-name: '<gradient:#fff8c7:#65f7ff><bold>✦ STELLAR ✦</bold></gradient>'
description:
  - '&fA living star-court bound to a Pokemon''s soul.'
  - '&7Twelve synchronized layers form a stellar heart, five-ring'
  - '&7armillary, twin quasar jets, zodiac map, supernova and six wings.'
  - '&bExclusive signature geometry &8— &dMythic Stellar tier'
categories: [stellar, cosmic, mythic, signature, safari]
permission: stellaraura.aura.stellar

item:
  material: minecraft:nether_star
  name: '<gradient:#fff8c7:#65f7ff><bold>Stellar Heart</bold></gradient>'
  lore:
    - '&7A newborn firmament condensed into one impossible star.'
    - '&fRight-click a Pokemon to crown it in living starlight.'
    - '&8Signature Aura: &bstellar'
  glint: true
  custom-model-data: 0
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
  glowing: true
  hide-when-invisible: true
  allow-entity-types: []
  deny-entity-types: []
  require-entity-tags: []
  deny-entity-tags: []

spawn:
  enabled: true
  # Weighted among eligible Auras after Safari performs its zone Aura roll.
  weight: 0.35
  # Natural StellarAura spawning only; Safari deliberately supplies its own chance.
  chance: 0.00025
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
  tags: [stellar, cosmic, mythic, signature, safari]
  filters:
    types-any: []
    types-all: []
    types-deny: []
    species-allow: []
    species-deny: []
    min-level: 1
    max-level: 100
    shiny: any
    egg: false
    boss: any
    legendary: any
    mythical: any
    ultra-beast: any
  mutations:
    enabled: true
    chance: 1.0
    triggers: [any]
    once-per-pokemon: true
    history-key: stellar_blessing_v1
    iv:
      enabled: true
      mode: add
      shared-roll: false
      hp:
        min: 2
        max: 5
      attack:
        min: 2
        max: 5
      defense:
        min: 2
        max: 5
      special-attack:
        min: 2
        max: 5
      special-defense:
        min: 2
        max: 5
      speed:
        min: 2
        max: 5
    ev:
      enabled: false
    level:
      enabled: false
    happiness:
      enabled: true
      mode: minimum
      amount: 200
    nature-pool: []
    growth-pool: []
    palette-pool: []
    shiny-chance: -1
    pokeball: ''
    held-item: ''
    replace-held-item: false
    additional-specs: []

actions:
  on-apply:
    commands: []
    messages:
      - '<gradient:#fff8c7:#65f7ff>✦ The firmament answers. %entity% is now crowned by %display%.</gradient>'
    sound: minecraft:ui.toast.challenge_complete
  on-remove:
    commands: []
    messages:
      - '&7The constellation around %entity% quietly returns to the night.'
    sound: minecraft:block.beacon.deactivate
  on-random-spawn:
    commands: []
  on-capture:
    commands: []
  sound-volume: 1.2
  sound-pitch: 1.15

layers:
  stellar_heart:
    particle: minecraft:dust_color_transition
    shape: stellar_core
    count: 34
    interval-ticks: 2
    phase-offset-ticks: 0
    anchor: center
    radius: 0.72
    height: 1.5
    rotation-speed: 1.8
    scale-with-entity: true
    color: '#FFF7B0'
    to-color: '#63F7FF'
    dust-size: 1.2
    long-distance: true
    view-distance: 64
    animation:
      bob-amplitude: 0.03
      bob-speed: 1.4
      pulse-amount: 0.2
      pulse-speed: 1.25

  white_dwarf_photosphere:
    particle: minecraft:end_rod
    shape: sphere_shell
    count: 26
    interval-ticks: 4
    phase-offset-ticks: 2
    anchor: center
    radius: 0.86
    height: 1.72
    rotation-speed: -0.6
    color: '#FFFFFF'
    to-color: '#B9F7FF'
    scale-with-entity: true
    view-distance: 56
    animation:
      pulse-amount: 0.12
      pulse-speed: 0.8

  grand_armillary:
    particle: minecraft:dust_color_transition
    shape: armillary
    count: 55
    interval-ticks: 3
    phase-offset-ticks: 1
    anchor: center
    radius: 1.28
    height: 2.5
    rotation-speed: 1.25
    tilt-degrees: 12
    color: '#3DEBFF'
    to-color: '#B55CFF'
    dust-size: 0.72
    scale-with-entity: true
    long-distance: true
    view-distance: 64
    animation:
      bob-amplitude: 0.04
      bob-speed: 0.65
      pulse-amount: 0.06
      pulse-speed: 0.7

  golden_equator:
    particle: minecraft:electric_spark
    shape: armillary
    count: 25
    interval-ticks: 5
    phase-offset-ticks: 3
    anchor: center
    radius: 1.46
    height: 2.72
    rotation-speed: -1.9
    tilt-degrees: -18
    color: '#FFD65C'
    to-color: '#FFFFFF'
    scale-with-entity: true
    view-distance: 56
    animation:
      pulse-amount: 0.08
      pulse-speed: 1.1

  twin_quasar_jets:
    particle: minecraft:soul_fire_flame
    shape: quasar
    count: 22
    interval-ticks: 4
    phase-offset-ticks: 0
    anchor: center
    radius: 0.82
    height: 3.8
    rotation-speed: 3.2
    color: '#55F7FF'
    to-color: '#8B5CFF'
    dust-size: 0.8
    scale-with-entity: true
    long-distance: true
    view-distance: 64
    animation:
      pulse-amount: 0.12
      pulse-speed: 1.6

  seraphic_corona:
    particle: minecraft:end_rod
    shape: seraph_wings
    count: 48
    interval-ticks: 4
    phase-offset-ticks: 2
    anchor: center
    offset:
      x: 0.0
      y: 0.08
      z: 0.15
    radius: 1.7
    height: 2.55
    rotation-speed: 0.0
    follow-yaw: true
    scale-with-entity: true
    color: '#FFF4B5'
    to-color: '#8BEAFF'
    view-distance: 56
    animation:
      bob-amplitude: 0.05
      bob-speed: 0.7
      pulse-amount: 0.06
      pulse-speed: 0.5

  zodiac_covenant:
    particle: minecraft:enchant
    shape: zodiac
    count: 42
    interval-ticks: 6
    phase-offset-ticks: 4
    anchor: center
    radius: 2.18
    height: 3.0
    rotation-speed: 0.24
    tilt-degrees: 16
    color: '#B8C5FF'
    to-color: '#FFFFFF'
    scale-with-entity: true
    long-distance: true
    view-distance: 72
    animation:
      bob-amplitude: 0.1
      bob-speed: 0.32
      pulse-amount: 0.05
      pulse-speed: 0.4

  supernova_heartbeat:
    particle: minecraft:firework
    shape: supernova
    count: 28
    interval-ticks: 8
    phase-offset-ticks: 6
    anchor: center
    radius: 2.0
    height: 3.4
    rotation-speed: 0.42
    color: '#FFF1A6'
    to-color: '#FF6BDE'
    scale-with-entity: true
    long-distance: true
    view-distance: 72
    animation:
      pulse-amount: 0.28
      pulse-speed: 0.55

  galactic_accretion_disc:
    particle: minecraft:reverse_portal
    shape: galaxy
    count: 36
    interval-ticks: 4
    phase-offset-ticks: 1
    anchor: center
    scale:
      x: 1.0
      y: 0.45
      z: 1.0
    radius: 1.78
    height: 1.1
    rotation-speed: -2.2
    color: '#8A42FF'
    to-color: '#32F5FF'
    scale-with-entity: true
    view-distance: 56
    animation:
      pulse-amount: 0.09
      pulse-speed: 1.3

  comet_court:
    particle: minecraft:wax_on
    shape: orbit
    count: 20
    interval-ticks: 6
    phase-offset-ticks: 5
    anchor: center
    radius: 1.92
    height: 2.6
    rotation-speed: 2.75
    tilt-degrees: -24
    color: '#FFE79A'
    to-color: '#71EEFF'
    scale-with-entity: true
    view-distance: 56
    animation:
      bob-amplitude: 0.12
      bob-speed: 0.8

  crown_starfall:
    particle: minecraft:end_rod
    shape: rain
    count: 14
    interval-ticks: 7
    phase-offset-ticks: 3
    anchor: head
    offset:
      x: 0.0
      y: 0.8
      z: 0.0
    radius: 1.25
    height: 2.2
    rotation-speed: 0.0
    color: '#FFFFFF'
    to-color: '#8BEAFF'
    scale-with-entity: true
    view-distance: 48
    animation:
      jitter: 0.04

  astral_floor_sigil:
    particle: minecraft:dust_color_transition
    shape: star
    count: 40
    interval-ticks: 6
    phase-offset-ticks: 0
    anchor: feet
    offset:
      x: 0.0
      y: 0.06
      z: 0.0
    radius: 1.48
    height: 0.1
    rotation-speed: -0.55
    color: '#5CEBFF'
    to-color: '#FFD96A'
    dust-size: 0.68
    scale-with-entity: true
    view-distance: 56
    animation:
      pulse-amount: 0.1
      pulse-speed: 0.75
""";
    }
}
