// Stand-in for Minecraft 1.20.1 (not the game): an entity's synced values; a change tells the entity.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private final Entity entity;
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    public <T> void define(EntityDataAccessor<T> key, T value) { values.put(key, value); }

    /**
     * An undefined key is simply stored here, whereas the game fails on it.
     */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!Objects.equals(values.put(key, value), value)) entity.m_7350_(key);
    }
}
