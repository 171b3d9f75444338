// Stand-in for Forge 47 (not Forge): a registered thing, present once its registry is filled.
package net.minecraftforge.registries;

import java.util.Objects;
import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) { this.id = id; }

    void bind(T value) { this.value = value; }

    public ResourceLocation getId() { return id; }

    public T get() { return Objects.requireNonNull(value, () -> "Registry Object not present: " + id); }
}
