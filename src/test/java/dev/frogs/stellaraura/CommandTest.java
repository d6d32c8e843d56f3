/*
 * Drives the aura commands through the server's text runner and checks replies, stored ids, item
 * stacks, glowing, particles and tab completion. Before all tests the custom aura cmd_glow is
 * written to the custom auras folder and loaded with a reload. After all tests its file is deleted
 * and the config reloaded again. Several tests depend on cmd_glow's target rules (glowing, pigs
 * denied, the glowable tag required) and on its apply and remove actions. That is why zombie()
 * tags every zombie it summons.
 */
package dev.frogs.stellaraura;

import static dev.frogs.stellaraura.StandInServer.join;
import static dev.frogs.stellaraura.StandInServer.summon;
import static dev.frogs.stellaraura.StandInServer.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.frogs.stellaraura.config.AuraConfigManager;
import dev.frogs.stellaraura.data.AuraData;
import dev.frogs.stellaraura.data.AuraItems;
import dev.frogs.stellaraura.model.AuraDefinition;
import dev.frogs.stellaraura.permission.AuraPermissions;
import dev.frogs.stellaraura.service.ParticleEngine;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.server.permission.PermissionAPI;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CommandTest {
    /**
     * The apply command is written with a leading slash and the remove command without one; the
     * tests see both run as a server broadcast. %entity% becomes the entity's name, here "Zombie".
     */
    private static final String GLOW = """
            id: cmd_glow
            display-name: '&aGlow'
            target:
              glowing: true
              deny-entity-types: ['minecraft:pig']
              require-entity-tags: [glowable]
            spawn:
              enabled: false
            actions:
              on-apply:
                commands: ['/say glow on %entity%']
                messages: ['&aGlow on %entity%']
              on-remove:
                commands: ['say glow off %entity%']
            layers:
              main:
                particle: minecraft:end_rod
            """;

    @BeforeAll
    static void addAura() {
        // The file must exist before the reload, or cmd_glow is unknown to every test.
        StandInServer.write("auras/custom/cmd_glow.yml", GLOW);
        text("aura reload");
    }

    @AfterAll
    static void dropAura() throws IOException {
        // The path is the StellarAura config folder plus the same relative path that addAura
        // wrote.
        Files.delete(StandInServer.CONFIG.resolve("StellarAura/auras/custom/cmd_glow.yml"));
        text("aura reload");
    }

    private static Entity zombie() {
        Entity zombie = summon("zombie");
        // cmd_glow requires this tag, so untagged zombies are refused it.
        zombie.getTags().add("glowable");
        return zombie;
    }

    private static List<String> ids(Entity entity) {
        return AuraData.get(entity).auraIds();
    }

    @Test
    void listShowsTwelveEnabledIdsAPageAndClampsThePage() {
        String first = text("aura list");
        // The first page of five begins alphabetically with american. The text after ": " is split
        // on ", " to count twelve ids.
        assertTrue(first.startsWith("Stellar Aura » Auras (1/5): american, angelic, attract"), first);
        assertEquals(12, first.substring(first.indexOf(": ") + 2).split(", ").length);
        // Page 99 is clamped to the last page, 5/5.
        assertTrue(text("aura list 99").contains("(5/5)"));
        for (String root : new String[] {"aura", "auras", "stellaraura", "entityparticles"}) {
            // Every alias root with no arguments prints exactly the same first page as "aura
            // list".
            assertEquals(first, text(root), root);
        }
    }

    @Test
    void infoDescribesAnAuraAndRefusesUnknownIds() {
        // Info prints the display name, id, layer count, categories and permission node, and the
        // id is matched case-insensitively ("Stellar").
        assertEquals("✦ STELLAR ✦ (stellar)\nLayers: 12 | Categories: stellar, cosmic, mythic, signature, safari\n"
                + "Permission: stellaraura.aura.stellar", text("aura info Stellar"));
        assertEquals("Stellar Aura » Unknown aura: nope", text("aura info nope"));
    }

    @Test
    void giveHandsOutReadableTokensAndDropsWhatDoesNotFit() {
        ServerPlayer player = join("CmdGiver", 0);
        assertEquals("Gave 3x fire item to 1 player(s).", text("aura give CmdGiver fire 3"));
        ItemStack stack = player.getInventory().items[0];
        // A fire token is a pixelmon mind_badge named after the aura. Its second lore line names
        // the preset and it has an enchantment glint.
        assertEquals("pixelmon:mind_badge x3", stack.getItem() + " x" + stack.getCount());
        assertEquals("Fire Aura", stack.get(DataComponents.CUSTOM_NAME).getString());
        assertEquals("Preset: fire", stack.get(DataComponents.LORE).lines().get(1).getString());
        assertEquals(Boolean.TRUE, stack.get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE));
        assertEquals(new AuraItems.Token(AuraItems.Type.AURA, "fire"), AuraItems.token(stack));

        for (int slot = 1; slot < 36; slot++) {
            player.getInventory().items[slot] = new ItemStack(Items.AMETHYST_SHARD, 64);
        }
        // Slots 1 to 35 are filled first and then slot 0 is overwritten, so all 36 main slots are
        // full and the next token cannot be inserted.
        player.getInventory().items[0] = new ItemStack(Items.AMETHYST_SHARD, 64);
        text("aura give CmdGiver fire");
        ItemEntity dropped = null;
        for (Entity entity : StandInServer.server().overworld().getAllEntities()) {
            // A token that does not fit is dropped as an ItemEntity in the overworld. The loop
            // looks for a dropped stack whose token names fire.
            if (entity instanceof ItemEntity item && AuraItems.token(item.getItem()).auraId().equals("fire")) {
                dropped = item;
            }
        }
        assertNotNull(dropped);
    }

    @Test
    void giveRemoverUsesTheConfiguredRemoverItem() {
        ServerPlayer player = join("CmdRemoverGiver", 0);
        assertEquals("Gave aura remover items to 1 player(s).", text("aura give-remover CmdRemoverGiver 2"));
        ItemStack stack = player.getInventory().items[0];
        // The remover is a sponge stack of the requested size, named "Aura Remover".
        assertEquals("minecraft:sponge x2", stack.getItem() + " x" + stack.getCount());
        assertEquals("Aura Remover", stack.get(DataComponents.CUSTOM_NAME).getString());
        assertEquals(AuraItems.Type.REMOVER, AuraItems.token(stack).type());
    }

    @Test
    void setStoresTheAuraAndRunsItsApplyActions() {
        join("CmdAdmin", 2);
        Entity zombie = zombie();
        // CmdAdmin is level 2. The output shows the apply command broadcast as [Server], the
        // message and a pickup sound sent to CmdAdmin, and the count line last.
        String out = text("as CmdAdmin aura set " + zombie.getUUID() + " cmd_glow");
        assertEquals(List.of("cmd_glow"), ids(zombie));
        assertTrue(zombie.hasGlowingTag());
        assertTrue(out.contains("[broadcast] [Server] glow on Zombie"), out);
        assertTrue(out.contains("[CmdAdmin] Glow on Zombie"), out);
        assertTrue(out.contains("[CmdAdmin] sound minecraft:entity.experience_orb.pickup"), out);
        assertTrue(out.endsWith("[CmdAdmin] Changed aura on 1 of 1 entities."), out);
    }

    @Test
    void setModesReplaceAddToggleAndKeepTheLimit() {
        Entity zombie = zombie();
        String uuid = zombie.getUUID().toString();
        // Without a mode, set replaces, so fire is replaced by water.
        text("aura set " + uuid + " fire", "aura set " + uuid + " water");
        assertEquals(List.of("water"), ids(zombie));
        // Adding "Fire" after fire changes nothing, because ids are normalised and kept once.
        text("aura set " + uuid + " fire add", "aura set " + uuid + " Fire add");
        assertEquals(List.of("water", "fire"), ids(zombie));
        // The first toggle adds cmd_glow and sets glowing. The second removes it, runs the remove
        // command and clears glowing.
        text("aura set " + uuid + " cmd_glow toggle");
        assertTrue(zombie.hasGlowingTag());
        assertTrue(text("aura set " + uuid + " cmd_glow toggle").contains("[broadcast] [Server] glow off Zombie"));
        assertEquals(List.of("water", "fire"), ids(zombie));
        assertFalse(zombie.hasGlowingTag());
        text("aura set " + uuid + " void add", "aura set " + uuid + " lunar add");
        // With four auras held (water, fire, void, lunar), a fifth add is refused and the count
        // stays 4.
        assertEquals("Changed aura on 0 of 1 entities.", text("aura set " + uuid + " solar add"));
        assertEquals(4, ids(zombie).size());
    }

    @Test
    void setRefusesTargetsTheRulesExclude() {
        join("CmdTarget", 0);
        Entity pig = summon("pig");
        pig.getTags().add("glowable");
        Entity untagged = summon("zombie");
        // Five refusals: a player named CmdTarget given fire, an arrow, a tagged zombie given
        // stellar, a tagged pig that cmd_glow denies by type, and a zombie without the glowable
        // tag.
        String[] refused = {"CmdTarget fire", summon("arrow").getUUID() + " fire", zombie().getUUID() + " stellar",
                pig.getUUID() + " cmd_glow", untagged.getUUID() + " cmd_glow"};
        for (String target : refused) {
            assertEquals("Changed aura on 0 of 1 entities.", text("aura set " + target), target);
        }
        // A refused set stores nothing on the entity.
        assertEquals(List.of(), ids(untagged));
    }

    @Test
    void randomGivesEachTargetOneEligibleAura() {
        Entity zombie = zombie();
        assertTrue(text("aura random " + zombie.getUUID()).endsWith("Randomized 1 entities."));
        // The single id picked for a zombie is an enabled aura that is not pixelmon-only. An arrow
        // gets nothing.
        AuraDefinition picked = AuraConfigManager.aura(ids(zombie).getFirst());
        assertTrue(picked.enabled() && !picked.target().pixelmonOnly());
        assertEquals("Randomized 0 entities.", text("aura random " + summon("arrow").getUUID()));
    }

    @Test
    void removeCountsRemovedAssignmentsAndRunsRemoveActions() {
        Entity zombie = zombie();
        String uuid = zombie.getUUID().toString();
        text("aura set " + uuid + " fire", "aura set " + uuid + " cmd_glow add", "aura set " + uuid + " water add");
        // Removing an id the entity lacks counts 0 and leaves the other auras in place.
        assertEquals("Removed 0 aura assignment(s).", text("aura remove " + uuid + " lunar"));
        String out = text("aura remove " + uuid + " cmd_glow");
        // Removing cmd_glow runs its remove command before the count line is printed.
        assertEquals(List.of("[broadcast] [Server] glow off Zombie", "Removed 1 aura assignment(s)."), List.of(out.split("\n")));
        // "all" removes the two auras left, fire and water.
        assertEquals("Removed 2 aura assignment(s).", text("aura remove " + uuid + " all"));
        assertTrue(ids(zombie).isEmpty());
    }

    @Test
    void copyReplacesTargetsWithTheCompatibleIds() {
        Entity source = zombie();
        Entity target = zombie();
        text("aura set " + source.getUUID() + " fire", "aura set " + source.getUUID() + " cmd_glow add",
                "aura set " + target.getUUID() + " water");
        Entity pig = summon("pig");
        // Copy replaces the target's water with fire and cmd_glow and runs cmd_glow's apply
        // action, so the target glows.
        assertEquals("Copied aura state to 1 entities.", text("aura copy " + source.getUUID() + " " + target.getUUID()));
        text("aura copy " + source.getUUID() + " " + pig.getUUID());
        assertEquals(List.of("fire", "cmd_glow"), ids(target));
        assertTrue(target.hasGlowingTag());
        // The pig receives only fire, since cmd_glow denies pigs.
        assertEquals(List.of("fire"), ids(pig));
    }

    @Test
    void inspectListsIdsOrNone() {
        Entity zombie = zombie();
        // An entity with no auras is reported as "none".
        assertEquals("Stellar Aura » Zombie has: none", text("aura inspect " + zombie.getUUID()));
        text("aura set " + zombie.getUUID() + " fire", "aura set " + zombie.getUUID() + " water add");
        assertEquals("Stellar Aura » Zombie has: fire, water", text("aura inspect " + zombie.getUUID()));
    }

    @Test
    void previewDrawsOnThePlayerForItsTimeAndNeedsAPlayer() {
        ServerPlayer player = join("CmdPreviewer", 2);
        player.setPos(9000, 64, 0);
        // Previewing for 1 second shows flame particles to the player after 4 ticks. After 30 more
        // ticks, longer than one second, the preview has ended and no particles are sent.
        assertEquals("[CmdPreviewer] Stellar Aura » Previewing Fire Aura for 1s.", text("as CmdPreviewer aura preview fire 1"));
        assertTrue(text("tick 4").contains("[CmdPreviewer] particles {minecraft:flame="));
        text("tick 30");
        assertTrue(text("tick 4").contains("[CmdPreviewer] particles none"));
        // Run from the console, preview has no player to draw on and is refused.
        assertEquals("A player is required to run this command here", text("aura preview fire"));
    }

    @Test
    void statsReportTheEngineCounters() {
        join("CmdWatcher", 0);
        long before = ParticleEngine.stats().totalPackets();
        text("aura set " + zombie().getUUID() + " fire", "tick 4");
        String stats = text("aura stats");
        // With a watching player and a tracked zombie, the stats line reports non-zero tracked
        // entities and entities. Its total matches ParticleEngine.stats().
        assertTrue(stats.matches("Stellar Aura: tracked=[1-9]\\d*, previews=\\d+, last packets=\\d+, "
                + "last entities=[1-9]\\d*, total packets=\\d+, throttled ticks=\\d+"), stats);
        assertTrue(stats.contains("total packets=" + ParticleEngine.stats().totalPackets()));
        // Four ticks of one fire aura add at least 20 packets to the running total.
        assertTrue(ParticleEngine.stats().totalPackets() >= before + 20);
    }

    @Test
    void completionOffersConfiguredIdsAllForRemoveAndTheModes() {
        String uuid = zombie().getUUID().toString();
        // A "?" prefix returns completions. Partial ids complete from the configured ids.
        assertEquals("completions: stellar storm", text("?aura info st"));
        // For remove, "all" is offered ahead of the matching ids.
        assertEquals("completions: all american angelic attract aurora", text("?aura remove " + uuid + " a"));
        // After an id, set offers its three modes.
        assertEquals("completions: add replace toggle", text("?aura set " + uuid + " fire "));
    }

    @Test
    void playersMayListAndReadInfoButOnlyLevelTwoMayChangeAuras() {
        ServerPlayer player = join("CmdPlayer", 0);
        assertTrue(text("as CmdPlayer aura list 2").startsWith("[CmdPlayer] Stellar Aura » Auras (2/5)"));
        assertTrue(text("as CmdPlayer aura info fire").startsWith("[CmdPlayer] Fire Aura (fire)"));
        String uuid = zombie().getUUID().toString();
        // For a level 0 player the set command is not available at all, so it fails as an unknown
        // command, and the SET permission is false. A level 2 player succeeds.
        assertTrue(text("as CmdPlayer aura set " + uuid + " fire").contains("Unknown or incomplete command"));
        assertFalse(PermissionAPI.getPermission(player, AuraPermissions.SET));
        join("CmdModerator", 2);
        assertTrue(text("as CmdModerator aura set " + uuid + " fire").endsWith("[CmdModerator] Changed aura on 1 of 1 entities."));
    }

    @Test
    void markupBecomesStyledTextInMessagesAndItemNames() {
        // &b makes X aqua (55FFFF). The §l bold is then cleared by <#123456>, which colours Y with
        // that hex.
        Component header = AuraConfigManager.messages().message("&bX §l<#123456>Y", java.util.Map.of());
        List<Component> parts = header.getSiblings();
        assertEquals("Stellar Aura » X Y", header.getString());
        // The first sibling belongs to the message prefix, coloured 8EF6FF, so X is found by its
        // text rather than by position.
        assertEquals(TextColor.fromRgb(0x8EF6FF), parts.getFirst().getStyle().getColor());
        Component x = parts.stream().filter(part -> part.getString().startsWith("X")).findFirst().orElseThrow();
        Component y = parts.getLast();
        assertEquals(TextColor.fromRgb(0x55FFFF), x.getStyle().getColor());
        assertEquals(TextColor.fromRgb(0x123456), y.getStyle().getColor());
        Component name = AuraItems.aura(AuraConfigManager.aura("stellar"), 1).get(DataComponents.CUSTOM_NAME);
        assertEquals("Stellar Heart", name.getString());
        // Stellar's token name "Stellar Heart" is bold in every sibling, and its first sibling is
        // coloured FFF8C7.
        assertTrue(name.getSiblings().stream().allMatch(part -> part.getStyle().isBold()));
        assertEquals(TextColor.fromRgb(0xFFF8C7), name.getSiblings().getFirst().getStyle().getColor());
    }
}
