/*
 * Builds the two kinds of special item stacks, aura items from an AuraDefinition and remover items
 * from the global config, and recognises them again by custom data tags. Each built stack carries
 * a kind tag, either "aura" or "remover", and aura stacks also carry the definition id. token
 * reads those tags back into a Token that callers branch on by Type. give hands a stack to a
 * player and drops it when the inventory cannot take it.
 */
package dev.frogs.stellaraura.data;

import dev.frogs.stellaraura.config.AuraConfigManager;
import dev.frogs.stellaraura.config.GlobalConfig;
import dev.frogs.stellaraura.model.AuraDefinition;
import dev.frogs.stellaraura.util.ColorTranslator;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.component.ItemLore;

public final class AuraItems {
    private static final String KIND = "stellar_aura_kind";
    private static final String AURA = "stellar_aura_id";

    private AuraItems() {
    }

    public static ItemStack aura(AuraDefinition definition, int amount) {
        // Amount is clamped to 1..64, so 0 becomes 1 and 100 becomes 64; an unknown material falls
        // back to an amethyst shard through resolve.
        ItemStack stack = new ItemStack(resolve(definition.item().material()), Math.max(1, Math.min(64, amount)));
        stack.set(DataComponents.CUSTOM_NAME, ColorTranslator.translate(definition.item().name()));
        List<Component> lore = definition.item().lore().stream()
                .map(ColorTranslator::translate)
                .map(component -> (Component) component)
                .toList();
        if (!lore.isEmpty()) {
            stack.set(DataComponents.LORE, new ItemLore(lore));
        }
        if (definition.item().glint()) {
            stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        }
        // A value of zero or below means no model data is set.
        if (definition.item().customModelData() > 0) {
            stack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(definition.item().customModelData()));
        }
        // Identification relies only on these custom data keys, not on the name or lore, so a
        // renamed stack is still recognised by token.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putString(KIND, "aura");
            tag.putString(AURA, definition.id());
        });
        return stack;
    }

    public static ItemStack remover(int amount) {
        GlobalConfig config = AuraConfigManager.global();
        ItemStack stack = new ItemStack(resolve(config.removerMaterial), Math.max(1, Math.min(64, amount)));
        stack.set(DataComponents.CUSTOM_NAME, ColorTranslator.translate(config.removerName));
        List<Component> lore = config.removerLore.stream()
                .map(ColorTranslator::translate)
                .map(component -> (Component) component)
                .toList();
        if (!lore.isEmpty()) {
            stack.set(DataComponents.LORE, new ItemLore(lore));
        }
        if (config.removerGlint) {
            stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        }
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putString(KIND, "remover"));
        return stack;
    }

    public static Token token(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return Token.NONE;
        }
        // A stack without custom data reads as an empty tag, whose missing kind string is empty
        // and matches neither case.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        String kind = tag.getString(KIND);
        if (kind.equals("remover")) {
            return new Token(Type.REMOVER, "");
        }
        if (kind.equals("aura")) {
            // The stored id is normalized again, so it matches the ids that AuraState normalizes.
            return new Token(Type.AURA, AuraDefinition.normalizeId(tag.getString(AURA)));
        }
        return Token.NONE;
    }

    public static void give(ServerPlayer player, ItemStack stack) {
        // When add returns false, whatever remains in the stack is dropped near the player.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }

    private static Item resolve(String raw) {
        try {
            // A bare name such as diamond gets the default minecraft namespace; a malformed id
            // throws and, like an unregistered one, falls back to an amethyst shard.
            ResourceLocation id = raw.contains(":")
                    ? ResourceLocation.parse(raw)
                    : ResourceLocation.withDefaultNamespace(raw);
            return BuiltInRegistries.ITEM.getOptional(id).orElse(Items.AMETHYST_SHARD);
        } catch (RuntimeException ignored) {
            return Items.AMETHYST_SHARD;
        }
    }

    public enum Type {
        NONE,
        AURA,
        REMOVER
    }

    public record Token(Type type, String auraId) {
        public static final Token NONE = new Token(Type.NONE, "");
    }
}
