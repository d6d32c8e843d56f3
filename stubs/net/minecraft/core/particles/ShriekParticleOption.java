// Stand-in for Minecraft's ShriekParticleOption: a shriek with its delay.
package net.minecraft.core.particles;

public record ShriekParticleOption(int delay) implements ParticleOptions {
    @Override
    public ParticleType<?> getType() {
        return ParticleTypes.SHRIEK;
    }
}
