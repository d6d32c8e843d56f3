// Stand-in for Pixelmon's SpawnAction: one planned spawn at a location, making its entity on demand.
package com.pixelmonmod.pixelmon.api.spawning;

import net.minecraft.world.entity.Entity;

public abstract class SpawnAction<T extends Entity> {
    public SpawnLocation spawnLocation;
    private T entity;

    protected SpawnAction(SpawnLocation spawnLocation) {
        this.spawnLocation = spawnLocation;
    }

    protected abstract T createEntity();

    public T getOrCreateEntity() {
        if (entity == null) {
            entity = createEntity();
        }
        return entity;
    }
}
