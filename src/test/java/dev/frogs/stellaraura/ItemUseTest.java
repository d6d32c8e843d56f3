/*
 * Drives right-click use of aura items and remover items on entities through StandInServer's use
 * command, and checks the messages, sounds, aura lists, stack counts and cooldowns that result.
 * Each test writes its auras as YAML under its own custom subfolder, reloads, summons zombies or
 * spawns a Pokémon, hands a player an item through aura give or aura give-remover, and then calls
 * use. The files and entities lists collect what a test creates so cleanUp can delete the files,
 * remove the entities and reload after every test, keeping the shared config and world the same
 * between tests.
 */
package dev.frogs.stellaraura;

import static dev.frogs.stellaraura.StandInServer.CONFIG;
import static dev.frogs.stellaraura.StandInServer.join;
import static dev.frogs.stellaraura.StandInServer.pokespawn;
import static dev.frogs.stellaraura.StandInServer.run;
import static dev.frogs.stellaraura.StandInServer.server;
import static dev.frogs.stellaraura.StandInServer.summon;
import static dev.frogs.stellaraura.StandInServer.text;
import static dev.frogs.stellaraura.StandInServer.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import dev.frogs.stellaraura.data.AuraData;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 17 (right-click an entity with an aura item) and job 18 (with a remover item). */
class ItemUseTest {
    /**
     * Subfolder of auras/custom used only by these tests, so cleanup deletes nothing else.
     */
    private static final String DIR = "auras/custom/itemusetest/";
    /**
     * Last output line of use when the plugin cancels the interaction; a refusal that says nothing
     * returns only this line.
     */
    private static final String CANCELLED = "Interaction cancelled (SUCCESS)";
    /**
     * Prefix of every plugin message; said builds expected chat lines with it.
     */
    private static final String PREFIX = "Stellar Aura » ";
    /**
     * Relative paths of the aura files written by the running test.
     */
    private final List<String> files = new ArrayList<>();
    /**
     * Entities created by the running test, removed in cleanUp.
     */
    private final List<Entity> entities = new ArrayList<>();

    @AfterEach
    void cleanUp() throws IOException {
        // Entities and files go first; the reload comes last so the deleted auras drop out of the
        // loaded set before the next test.
        entities.forEach(entity -> server().overworld().removeEntity(entity));
        for (String file : files) {
            Files.deleteIfExists(CONFIG.resolve("StellarAura").resolve(file));
        }
        text("aura reload");
    }

    /** Writes an aura named after its id, with one end-rod layer and the given extra YAML. */
    private void aura(String id, String yaml) {
        // The path is recorded before writing so cleanUp deletes it even if a later step fails.
        files.add(DIR + id + ".yml");
        // The display name is the id in upper case, which is why apply messages read ITEMUSE_BASIC
        // while removal messages use the lower-case id. The extra YAML ends without a newline, so
        // the newline before layers closes its last line.
        write(DIR + id + ".yml", "id: " + id + "\ndisplay-name: '" + id.toUpperCase() + "'\n" + yaml
                + "\nlayers:\n  main:\n    particle: minecraft:end_rod\n");
    }

    private static void reload() {
        // Asserts the reload succeeded before a test relies on its new auras.
        assertTrue(text("aura reload").contains("Reloaded"));
    }

    private static ServerPlayer player(String name, int level) {
        // The class prefix keeps these player names apart from other tests' players; level goes to
        // join as the permission level, 0 or 2 here.
        return join("ItemUseTest_" + name, level);
    }

    private Entity zombie() {
        Entity zombie = summon("zombie");
        entities.add(zombie);
        return zombie;
    }

    /** Gives the player an aura item stack; it lands in the selected slot, the main hand. */
    private static ItemStack give(ServerPlayer player, String aura, int amount) {
        // The output must start with Gave, the amount and the aura id; the stack is then read from
        // the main hand, and tests keep this live stack to check its count after each use.
        assertTrue(text("aura give " + name(player) + " " + aura + " " + amount).startsWith("Gave " + amount + "x " + aura));
        return player.getItemInHand(InteractionHand.MAIN_HAND);
    }

    private static List<String> use(ServerPlayer player, Entity target, String... hand) {
        // With no hand words the trailing space is trimmed so the command ends at the UUID;
        // passing offhand makes the use come from the off hand.
        return run(("use " + name(player) + " " + target.getUUID() + " " + String.join(" ", hand)).trim());
    }

    private static String name(ServerPlayer player) {
        return player.getGameProfile().getName();
    }

    private static String said(ServerPlayer player, String message) {
        // Lines sent to a player come back prefixed with the player's name in brackets, for
        // example "[ItemUseTest_basic] Stellar Aura » Applied ...".
        return "[" + name(player) + "] " + PREFIX + message;
    }

    private static List<String> auras(Entity entity) {
        // Returns the aura ids in the order they were applied, as the list assertions expect.
        return AuraData.get(entity).auraIds();
    }

    @Test
    void anAuraItemAppliesItsAuraToTheRightClickedEntity() {
        aura("itemuse_basic", "");
        reload();
        ServerPlayer alex = player("basic", 0);
        Entity zombie = zombie();
        // Three items are given, so one successful use leaves two.
        ItemStack stack = give(alex, "itemuse_basic", 3);
        List<String> out = use(alex, zombie);
        assertTrue(out.contains(said(alex, "Applied ITEMUSE_BASIC to Zombie.")), out.toString());
        // A successful apply also plays the pickup sound to the player, and the cancel line still
        // comes last.
        assertTrue(out.contains("[" + name(alex) + "] sound minecraft:entity.experience_orb.pickup"), out.toString());
        assertEquals(CANCELLED, out.getLast());
        assertEquals(List.of("itemuse_basic"), auras(zombie));
        assertEquals(2, stack.getCount());
        // Without a cooldown-ticks setting, a successful use still puts the item type on cooldown.
        assertTrue(alex.getCooldowns().isOnCooldown(stack.getItem()));
    }

    @Test
    void theApplyModeDecidesBetweenReplacingAddingAndToggling() {
        aura("itemuse_old", "");
        // add and toggle set cooldown-ticks to 0 below so the same player can use each twice in a
        // row; replace is used only once.
        aura("itemuse_replace", "item:\n  apply-mode: replace");
        aura("itemuse_add", "item:\n  apply-mode: add\n  cooldown-ticks: 0");
        // Written as Toggle, so the mode is read without regard to case.
        aura("itemuse_toggle", "item:\n  apply-mode: Toggle\n  cooldown-ticks: 0");
        reload();
        Entity zombie = zombie();
        // The zombie gets one aura first so that replace has something to replace.
        text("aura set " + zombie.getUUID() + " itemuse_old");

        ServerPlayer replacer = player("replace", 0);
        give(replacer, "itemuse_replace", 1);
        assertTrue(use(replacer, zombie).contains(said(replacer, "Applied ITEMUSE_REPLACE to Zombie.")));
        // replace drops itemuse_old and leaves only the new aura.
        assertEquals(List.of("itemuse_replace"), auras(zombie));

        ServerPlayer adder = player("add", 0);
        ItemStack adding = give(adder, "itemuse_add", 2);
        assertTrue(use(adder, zombie).contains(said(adder, "Added ITEMUSE_ADD to Zombie.")));
        assertEquals(List.of("itemuse_replace", "itemuse_add"), auras(zombie));
        // Adding what is already there changes nothing, says nothing and keeps the item.
        assertEquals(List.of(CANCELLED), use(adder, zombie));
        // Two items were given and only the first use consumed one.
        assertEquals(1, adding.getCount());

        ServerPlayer toggler = player("toggle", 0);
        ItemStack toggling = give(toggler, "itemuse_toggle", 2);
        assertTrue(use(toggler, zombie).contains(said(toggler, "Applied ITEMUSE_TOGGLE to Zombie.")));
        assertEquals(List.of("itemuse_replace", "itemuse_add", "itemuse_toggle"), auras(zombie));
        // The second toggle use takes the aura off and plays the extinguish sound in place of the
        // pickup sound.
        List<String> off = use(toggler, zombie);
        assertTrue(off.contains(said(toggler, "Removed itemuse_toggle from Zombie.")), off.toString());
        assertTrue(off.contains("[" + name(toggler) + "] sound minecraft:block.fire.extinguish"), off.toString());
        assertEquals(List.of("itemuse_replace", "itemuse_add"), auras(zombie));
        // Both toggle uses consumed an item, the removal included: 2 minus 2 leaves 0.
        assertEquals(0, toggling.getCount());
    }

    @Test
    void addingPastMaxAurasPerEntityFailsWithoutUsingTheItem() {
        aura("itemuse_limit", "item:\n  apply-mode: add");
        for (String id : new String[] {"itemuse_a", "itemuse_b", "itemuse_c", "itemuse_d"}) {
            aura(id, "");
        }
        reload();
        Entity three = zombie();
        Entity four = zombie();
        for (String id : new String[] {"itemuse_a", "itemuse_b", "itemuse_c"}) {
            // text runs both commands, so after the loop three holds a, b and c and four the same
            // three; the next line gives four d as well.
            text("aura set " + three.getUUID() + " " + id + " add", "aura set " + four.getUUID() + " " + id + " add");
        }
        text("aura set " + four.getUUID() + " itemuse_d add");
        ServerPlayer alex = player("limit", 0);
        ItemStack stack = give(alex, "itemuse_limit", 2);
        // max-auras-per-entity is 4: a fourth fits, a fifth does not.
        assertTrue(use(alex, three).contains(said(alex, "Added ITEMUSE_LIMIT to Zombie.")));
        assertEquals(4, auras(three).size());
        // The successful add consumed one of the two items.
        assertEquals(1, stack.getCount());
        // The use on four prints only the cancel line, leaves four's auras unchanged and keeps the
        // item.
        assertEquals(List.of(CANCELLED), use(alex, four));
        assertEquals(List.of("itemuse_a", "itemuse_b", "itemuse_c", "itemuse_d"), auras(four));
        assertEquals(1, stack.getCount());
    }

    @Test
    void anAuraWithItsOwnPermissionNodeNeedsThatPermission() {
        // The permission key gives this aura its own node.
        aura("itemuse_secret", "permission: stellar_aura.itemusetest.secret");
        reload();
        Entity zombie = zombie();
        ServerPlayer member = player("member", 0);
        ItemStack stack = give(member, "itemuse_secret", 1);
        // A level-0 player gets the permission message; the aura is not applied, the item stays
        // and no cooldown starts.
        assertEquals(List.of(said(member, "You do not have permission to do that."), CANCELLED), use(member, zombie));
        assertTrue(auras(zombie).isEmpty());
        assertEquals(1, stack.getCount());
        assertFalse(member.getCooldowns().isOnCooldown(stack.getItem()));

        // A level-2 player passes the custom node.
        ServerPlayer admin = player("admin", 2);
        give(admin, "itemuse_secret", 1);
        assertTrue(use(admin, zombie).contains(said(admin, "Applied ITEMUSE_SECRET to Zombie.")));
        assertEquals(List.of("itemuse_secret"), auras(zombie));
    }

    @Test
    void theOffHandWorksOnlyWhereTheAuraAllowsIt() {
        aura("itemuse_mainonly", "item:\n  allow-off-hand: false");
        aura("itemuse_anyhand", "");
        reload();
        Entity zombie = zombie();
        ServerPlayer alex = player("offhand", 0);
        // The stack moves to the off hand and the main hand is emptied before the off-hand use.
        ItemStack stack = give(alex, "itemuse_mainonly", 2);
        alex.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        alex.setItemInHand(InteractionHand.OFF_HAND, stack);
        // Refused without a message.
        assertEquals(List.of(CANCELLED), use(alex, zombie, "offhand"));
        assertTrue(auras(zombie).isEmpty());
        assertEquals(2, stack.getCount());
        // An empty main hand is no aura item: the interaction goes on as usual.
        assertEquals(List.of("Interaction not cancelled"), use(alex, zombie));
        // Back in the main hand the same stack works, since only allow-off-hand stood in the way.
        alex.setItemInHand(InteractionHand.MAIN_HAND, stack);
        alex.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        assertTrue(use(alex, zombie).contains(said(alex, "Applied ITEMUSE_MAINONLY to Zombie.")));
        assertEquals(1, stack.getCount());

        ServerPlayer blair = player("offhand2", 0);
        ItemStack other = give(blair, "itemuse_anyhand", 2);
        // An ordinary item in the main hand does not block the off-hand aura item, which this aura
        // allows because it does not set allow-off-hand.
        blair.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.AMETHYST_SHARD));
        blair.setItemInHand(InteractionHand.OFF_HAND, other);
        assertTrue(use(blair, zombie, "offhand").contains(said(blair, "Applied ITEMUSE_ANYHAND to Zombie.")));
        assertEquals(List.of("itemuse_anyhand"), auras(zombie));
        assertEquals(1, other.getCount());
    }

    @Test
    void theItemIsConsumedByItsConsumeAmountExceptInCreative() {
        // cooldown-ticks 0 lets the second use run right after the first.
        aura("itemuse_two", "item:\n  consume: 2\n  cooldown-ticks: 0");
        aura("itemuse_free", "item:\n  consume: 0");
        reload();
        ServerPlayer alex = player("consume", 0);
        ItemStack two = give(alex, "itemuse_two", 5);
        use(alex, zombie());
        // 5 minus the consume amount of 2 leaves 3.
        assertEquals(3, two.getCount());
        // instabuild is the creative-mode ability; with it the aura is still applied but the stack
        // stays at 3.
        alex.getAbilities().instabuild = true;
        assertTrue(use(alex, zombie()).contains(said(alex, "Applied ITEMUSE_TWO to Zombie.")));
        assertEquals(3, two.getCount());

        ServerPlayer blair = player("consume2", 0);
        ItemStack free = give(blair, "itemuse_free", 1);
        Entity zombie = zombie();
        use(blair, zombie);
        assertEquals(List.of("itemuse_free"), auras(zombie));
        // consume 0 applies the aura without taking an item.
        assertEquals(1, free.getCount());
    }

    @Test
    void aSuccessfulUseStartsTheItemCooldown() {
        aura("itemuse_slow", "item:\n  cooldown-ticks: 40");
        // material makes this aura's item a diamond, and cooldown-ticks 0 means no cooldown
        // starts.
        aura("itemuse_fast", "item:\n  cooldown-ticks: 0\n  material: minecraft:diamond");
        reload();
        ServerPlayer alex = player("cooldown", 0);
        ItemStack slow = give(alex, "itemuse_slow", 2);
        Item item = slow.getItem();
        assertFalse(alex.getCooldowns().isOnCooldown(item));
        use(alex, zombie());
        assertTrue(alex.getCooldowns().isOnCooldown(item));
        // While it cools down the item does nothing and is kept.
        Entity waiting = zombie();
        // While the cooldown runs, the use is refused without a message.
        assertEquals(List.of(CANCELLED), use(alex, waiting));
        assertTrue(auras(waiting).isEmpty());
        assertEquals(1, slow.getCount());
        // After 39 ticks the 40-tick cooldown is still running; one more tick ends it.
        run("tick 39");
        assertTrue(alex.getCooldowns().isOnCooldown(item));
        run("tick");
        assertFalse(alex.getCooldowns().isOnCooldown(item));
        // Using up the last one still starts the cooldown for the item.
        assertTrue(use(alex, waiting).contains(said(alex, "Applied ITEMUSE_SLOW to Zombie.")));
        assertTrue(slow.isEmpty());
        assertTrue(alex.getCooldowns().isOnCooldown(item));

        ServerPlayer blair = player("cooldown2", 0);
        ItemStack fast = give(blair, "itemuse_fast", 2);
        use(blair, zombie());
        assertEquals(1, fast.getCount());
        // With cooldown-ticks 0 no cooldown starts even after a successful use.
        assertFalse(blair.getCooldowns().isOnCooldown(fast.getItem()));
    }

    @Test
    void anEntityTheAuraCannotTargetGetsTheInvalidTargetMessage() {
        // pixelmon-only makes a zombie an invalid target; the 40-tick cooldown lets the test show
        // that a refused use starts none.
        aura("itemuse_pokemon", "target:\n  pixelmon-only: true\nitem:\n  cooldown-ticks: 40");
        reload();
        ServerPlayer alex = player("invalid", 0);
        ItemStack stack = give(alex, "itemuse_pokemon", 2);
        Entity zombie = zombie();
        assertEquals(List.of(said(alex, "That aura cannot be applied to this entity."), CANCELLED), use(alex, zombie));
        assertTrue(auras(zombie).isEmpty());
        assertEquals(2, stack.getCount());
        assertFalse(alex.getCooldowns().isOnCooldown(stack.getItem()));

        // item.owner-only (on by default): someone else's Pokémon needs permission level 2.
        ServerPlayer owner = player("owner", 0);
        PixelmonEntity pokemon = pokespawn("pikachu");
        entities.add(pokemon);
        pokemon.setOwnerUUID(owner.getUUID());
        // Clears any aura the spawn may have rolled so the empty check below starts from none.
        text("aura remove " + pokemon.getUUID());
        assertEquals(List.of(said(alex, "That aura cannot be applied to this entity."), CANCELLED), use(alex, pokemon));
        assertTrue(auras(pokemon).isEmpty());
        // A level-2 player may apply the aura to another player's Pokémon.
        ServerPlayer admin = player("invalid_admin", 2);
        give(admin, "itemuse_pokemon", 1);
        assertTrue(use(admin, pokemon).contains(said(admin, "Applied ITEMUSE_POKEMON to Pikachu.")));
        give(owner, "itemuse_pokemon", 1);
        // Removes the admin's aura so the owner's level-0 use is a fresh apply.
        text("aura remove " + pokemon.getUUID());
        assertTrue(use(owner, pokemon).contains(said(owner, "Applied ITEMUSE_POKEMON to Pikachu.")));
    }

    @Test
    void anItemForAnAuraThatNoLongerExistsSaysUnknownAura() throws IOException {
        aura("itemuse_gone", "");
        reload();
        ServerPlayer alex = player("unknown", 0);
        ItemStack stack = give(alex, "itemuse_gone", 1);
        // Deleting the file and reloading leaves the item naming an id the loader no longer has.
        Files.delete(CONFIG.resolve("StellarAura").resolve(DIR + "itemuse_gone.yml"));
        reload();
        Entity zombie = zombie();
        // The item is refused with the id in the message and is not consumed.
        assertEquals(List.of(said(alex, "Unknown aura: itemuse_gone"), CANCELLED), use(alex, zombie));
        assertTrue(auras(zombie).isEmpty());
        assertEquals(1, stack.getCount());
    }

    @Test
    void aRemoverItemTakesEveryAuraOffTheRightClickedEntity() {
        aura("itemuse_a", "");
        aura("itemuse_b", "");
        reload();
        ServerPlayer alex = player("remover", 0);
        Entity zombie = zombie();
        text("aura set " + zombie.getUUID() + " itemuse_a", "aura set " + zombie.getUUID() + " itemuse_b add");
        assertEquals(2, auras(zombie).size());
        // give-remover without a count gives one item, and the output reports one player.
        assertTrue(text("aura give-remover " + name(alex)).startsWith("Gave aura remover items to 1"));
        ItemStack remover = alex.getItemInHand(InteractionHand.MAIN_HAND);
        // The remover item is a sponge.
        assertEquals("minecraft:sponge", BuiltInRegistries.ITEM.getKey(remover.getItem()).toString());
        List<String> out = use(alex, zombie);
        assertTrue(out.contains(said(alex, "Removed 2 aura(s) from Zombie.")), out.toString());
        assertEquals(CANCELLED, out.getLast());
        assertTrue(auras(zombie).isEmpty());
        // The single remover was consumed by the successful removal.
        assertTrue(remover.isEmpty());
    }

    @Test
    void aRemoverOnAnEntityWithoutAurasIsKeptAndCreativePlayersKeepItAnyway() {
        aura("itemuse_a", "");
        reload();
        ServerPlayer alex = player("remover2", 0);
        // A count of 2 this time, so the count shows whether a use consumed one.
        text("aura give-remover " + name(alex) + " 2");
        ItemStack remover = alex.getItemInHand(InteractionHand.MAIN_HAND);
        // An entity without auras gets a message and the remover is kept.
        assertEquals(List.of(said(alex, "That entity has no auras."), CANCELLED), use(alex, zombie()));
        assertEquals(2, remover.getCount());

        Entity zombie = zombie();
        text("aura set " + zombie.getUUID() + " itemuse_a");
        // In creative mode the auras are removed without using up the remover.
        alex.getAbilities().instabuild = true;
        assertTrue(use(alex, zombie).contains(said(alex, "Removed 1 aura(s) from Zombie.")));
        assertTrue(auras(zombie).isEmpty());
        assertEquals(2, remover.getCount());
    }
}
