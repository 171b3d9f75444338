// Stand-in for Forge 47 (not Forge): a kind of extension a mod can hand to the game.
package net.minecraftforge.fml;

public interface IExtensionPoint<T extends Record> {
}
