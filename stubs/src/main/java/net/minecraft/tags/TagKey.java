// Stand-in for Minecraft 1.20.1 (not the game): a tag of blocks, with its members.
package net.minecraft.tags;

import java.util.Set;

public class TagKey<T> {
    private final Set<T> members;

    TagKey(Set<T> members) { this.members = members; }

    public boolean contains(T value) { return members.contains(value); }
}
