// Stand-in for Minecraft 1.20.1 (not the game): a typed key, such as the overworld's dimension key.
package net.minecraft.resources;

public class ResourceKey<T> {
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) { this.location = location; }

    public static <T> ResourceKey<T> create(ResourceLocation location) { return new ResourceKey<>(location); }

    public ResourceLocation location() { return location; }
    @Override public String toString() { return "ResourceKey[" + location + "]"; }
}
