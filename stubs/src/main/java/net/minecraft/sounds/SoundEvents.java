// Stand-in for Minecraft 1.20.1 (not the game): the game's sounds the mod plays, labelled by name where known, else by field.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public class SoundEvents {
    public static final Holder<SoundEvent> f_11689_ = new Holder<>(new SoundEvent("minecraft:ambient.cave"));
    public static final Holder<SoundEvent> f_12325_ = new Holder<>(new SoundEvent("minecraft:f_12325_"));
    public static final Holder<SoundEvent> f_11742_ = new Holder<>(new SoundEvent("minecraft:f_11742_"));
    public static final Holder<SoundEvent> f_11848_ = new Holder<>(new SoundEvent("minecraft:f_11848_"));
    public static final SoundEvent f_11747_ = new SoundEvent("minecraft:f_11747_");
    public static final SoundEvent f_11749_ = new SoundEvent("minecraft:f_11749_");
    public static final SoundEvent f_11784_ = new SoundEvent("minecraft:f_11784_");
    public static final SoundEvent f_11850_ = new SoundEvent("minecraft:f_11850_");
    public static final SoundEvent f_11852_ = new SoundEvent("minecraft:entity.enderman.teleport");
    public static final SoundEvent f_11899_ = new SoundEvent("minecraft:f_11899_");
    public static final SoundEvent f_11900_ = new SoundEvent("minecraft:f_11900_");
    public static final SoundEvent f_11919_ = new SoundEvent("minecraft:f_11919_");
    public static final SoundEvent f_11988_ = new SoundEvent("minecraft:block.grass.step");
    public static final SoundEvent f_11993_ = new SoundEvent("minecraft:block.gravel.step");
    public static final SoundEvent f_12065_ = new SoundEvent("minecraft:f_12065_");
    public static final SoundEvent f_12331_ = new SoundEvent("minecraft:block.sand.step");
    public static final SoundEvent f_12374_ = new SoundEvent("minecraft:f_12374_");
    public static final SoundEvent f_12394_ = new SoundEvent("minecraft:f_12394_");
    public static final SoundEvent f_12404_ = new SoundEvent("minecraft:f_12404_");
    public static final SoundEvent f_12442_ = new SoundEvent("minecraft:block.stone.step");
    public static final SoundEvent f_12447_ = new SoundEvent("minecraft:f_12447_");
    public static final SoundEvent f_12474_ = new SoundEvent("minecraft:block.snow.step");
    public static final SoundEvent f_12554_ = new SoundEvent("minecraft:f_12554_");
    public static final SoundEvent f_12598_ = new SoundEvent("minecraft:f_12598_");
    public static final SoundEvent f_12627_ = new SoundEvent("minecraft:f_12627_");
    public static final SoundEvent f_12630_ = new SoundEvent("minecraft:block.wood.step");
    public static final SoundEvent f_12635_ = new SoundEvent("minecraft:f_12635_");
    public static final SoundEvent f_144098_ = new SoundEvent("minecraft:f_144098_");
}
