// Stand-in for Minecraft 1.20.1 (not the game): the items the mod puts in containers, labelled by name where known, else by field.
package net.minecraft.world.item;

public class Items {
    public static final Item f_42000_ = new Item("f_42000_");
    public static final Item f_42398_ = new Item("f_42398_");
    public static final Item f_42406_ = new Item("f_42406_");
    public static final Item f_42409_ = new Item("f_42409_");
    public static final Item f_42413_ = new Item("coal");
    public static final Item f_42414_ = new Item("charcoal");
    public static final Item f_42422_ = new Item("f_42422_");
    public static final Item f_42425_ = new Item("f_42425_");
    public static final Item f_42454_ = new Item("f_42454_");
    public static final Item f_42463_ = new Item("f_42463_");
    public static final Item f_42500_ = new Item("f_42500_");
    public static final Item f_42580_ = new Item("f_42580_");
}
