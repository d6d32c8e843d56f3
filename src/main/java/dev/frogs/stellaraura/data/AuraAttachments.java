/*
 * Registers a serialized entity attachment holding an AuraState under the stellar_aura namespace,
 * and register must receive the mod event bus for that entry to exist.
 */
package dev.frogs.stellaraura.data;

import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class AuraAttachments {
    private static final DeferredRegister<AttachmentType<?>> REGISTRAR =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "stellar_aura");

    /**
     * Defaults to an empty state and is saved only while it holds at least one aura id.
     */
    public static final Supplier<AttachmentType<AuraState>> STATE = REGISTRAR.register("state",
            () -> AttachmentType.builder(AuraState::empty)
                    .serialize(AuraState.CODEC, state -> !state.isEmpty())
                    .build());

    private AuraAttachments() {
    }

    public static void register(IEventBus modBus) {
        REGISTRAR.register(modBus);
    }
}
