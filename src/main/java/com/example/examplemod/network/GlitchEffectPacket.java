/*
 * Defines the lurkingdepths:main channel and a message that carries a glitch effect's duration and
 * type as two ints. encode writes and decode reads the fields in the same order, duration then
 * type. handle runs its work through enqueueWork and acts only on the client, passing in-range
 * values to GlitchEffectRenderer.
 */
package com.example.examplemod.network;

import com.example.examplemod.client.GlitchEffectRenderer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class GlitchEffectPacket {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Client and server accept a peer only when its protocol string equals "1" exactly.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("lurkingdepths", "main"),
        () -> PROTOCOL_VERSION,
        PROTOCOL_VERSION::equals,
        PROTOCOL_VERSION::equals
    );

    private final int duration;
    private final int type;

    public GlitchEffectPacket(int duration, int type) {
        this.duration = duration;
        this.type = type;
    }

    public static void encode(GlitchEffectPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.duration);
        buf.writeInt(msg.type);
    }

    public static GlitchEffectPacket decode(FriendlyByteBuf buf) {
        return new GlitchEffectPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(GlitchEffectPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (ctx.get().getDirection().getReceptionSide().isClient()) {
                // Validate packet data before triggering effect
                if (msg.duration > 0 && msg.duration <= 200 && msg.type >= 0 && msg.type <= 3) {
                    GlitchEffectRenderer.triggerGlitchEffect(msg.duration, msg.type);
                }
            }
        });
        // Marks the packet handled right away, whether or not the queued work triggers anything.
        ctx.get().setPacketHandled(true);
    }
    
    public static void register(int id) {
        INSTANCE.registerMessage(id, GlitchEffectPacket.class, GlitchEffectPacket::encode, GlitchEffectPacket::decode, GlitchEffectPacket::handle);
    }
}
