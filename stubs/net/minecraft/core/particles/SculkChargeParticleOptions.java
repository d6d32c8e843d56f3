// Stand-in for Minecraft's SculkChargeParticleOptions: a sculk charge with its roll.
package net.minecraft.core.particles;

public record SculkChargeParticleOptions(float roll) implements ParticleOptions {
    @Override
    public ParticleType<?> getType() {
        return ParticleTypes.SCULK_CHARGE;
    }
}
