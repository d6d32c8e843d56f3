/*
 * Holds the chat message templates, each read once from a SimpleYaml source with an inline
 * fallback, and turns a template into a chat Component. Callers get an instance from load and pass
 * one of the public template fields plus a placeholder map to message. message adds the prefix,
 * fills %key% tokens through apply, then hands the text to ColorTranslator.
 */
package dev.frogs.stellaraura.config;

import dev.frogs.stellaraura.util.ColorTranslator;

import java.util.Map;

import net.minecraft.network.chat.Component;

public final class AuraMessages {
    public final String prefix, noPermission, unknownAura, applied, added, removed, none, reloaded,
            invalidTarget, randomSpawn, caught, given, preview, validation, listHeader, inspect;

    /**
     * Each field takes the value under its key, with the second argument passed to string as the
     * fallback; the fields are final, so a changed source needs a fresh load.
     */
    private AuraMessages(SimpleYaml y) {
        prefix = y.string("prefix", "<gradient:#8ef6ff:#d58cff>Stellar Aura</gradient> &8» &r");
        noPermission = y.string("no-permission", "&cYou do not have permission to do that.");
        unknownAura = y.string("unknown-aura", "&cUnknown aura: &f%aura%");
        applied = y.string("applied", "&aApplied %display% &ato &f%entity%&a.");
        added = y.string("added", "&aAdded %display% &ato &f%entity%&a.");
        removed = y.string("removed", "&eRemoved &f%aura% &efrom &f%entity%&e.");
        none = y.string("none", "&eThat entity has no auras.");
        reloaded = y.string("reloaded", "&aReloaded &f%count% &aauras with &f%warnings% &awarning(s).");
        invalidTarget = y.string("invalid-target", "&cThat aura cannot be applied to this entity.");
        randomSpawn = y.string("random-spawn", "&aA %pokemon% with %display% &ahas appeared in &f%biome%&a!");
        caught = y.string("caught", "&b%player% captured %pokemon% with %display%&b!");
        given = y.string("given", "&aGave &f%amount%x %display% &ato &f%player%&a.");
        preview = y.string("preview", "&dPreviewing %display% &dfor &f%seconds%s&d.");
        validation = y.string("validation", "&fLoaded %count% auras; %warnings% warning(s). See the server log for details.");
        listHeader = y.string("list-header", "&fAuras &8(&b%page%&8/&b%pages%&8): &7%auras%");
        inspect = y.string("inspect", "&f%entity% &7has: &b%auras%");
    }

    public static AuraMessages load(SimpleYaml yaml) { return new AuraMessages(yaml); }

    /**
     * The prefix is joined before substitution, so %key% tokens in a configured prefix are filled
     * too, and colour codes are translated only once all text is in place.
     */
    public Component message(String raw, Map<String,String> placeholders) {
        return ColorTranslator.translate(apply(prefix + raw, placeholders));
    }

    /**
     * Replacement uses literal String.replace, not regex, and hits every occurrence; tokens with
     * no map entry stay as written. Example: apply("&aGave %amount%x", {amount="3"}) gives "&aGave
     * 3x". Entries run in map iteration order, so a value that itself holds a %key% token may be
     * expanded by a later entry. A null map throws NullPointerException.
     */
    public static String apply(String raw, Map<String,String> placeholders) {
        String out = raw == null ? "" : raw;
        for (Map.Entry<String,String> entry : placeholders.entrySet()) {
            // A null value blanks the token rather than inserting the text "null".
            out = out.replace("%" + entry.getKey() + "%", entry.getValue() == null ? "" : entry.getValue());
        }
        return out;
    }
}
