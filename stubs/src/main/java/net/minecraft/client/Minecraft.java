// Stand-in for Minecraft 1.20.1 (not the game): the client: its player and level, the open screen, the client
// tick (packet work, ClientTickEvent) and the frame (entities with a renderer, the GUI event, the screen).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import java.util.ArrayList;
import java.util.Map;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    private final ServerPlayer serverPlayer;
    private final SoundManager soundManager = new SoundManager();
    private final Window window = new Window();
    private final Font font = new Font();
    private Map<EntityType<?>, EntityRenderer<?>> renderers;

    public Minecraft(MinecraftServer server, ServerPlayer serverPlayer) {
        instance = this;
        this.serverPlayer = serverPlayer;
        this.f_91073_ = new ClientLevel(server.overworld());
        this.f_91074_ = new LocalPlayer(f_91073_, serverPlayer);
    }

    public static Minecraft m_91087_() { return instance; }

    public SoundManager m_91106_() { return soundManager; }
    public Window m_91268_() { return window; }
    public Font font() { return font; }

    /**
     * A null screen only closes the current one here, while the game opens the title screen when
     * there is no level, or the death screen for a dead player.
     */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen == null) {
            Main.print("[screen] closed");
            return;
        }
        screen.init(this, window.m_85445_(), window.m_85446_());
        Main.printScreen(screen);
    }

    public void tick() {
        f_91074_.follow();
        serverPlayer.f_8906_.f_9742_.runClientWork();
        // START and END are posted back to back, with none of the game's own client ticking in
        // between.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    @SuppressWarnings("unchecked")
    public void render() {
        if (renderers == null) renderers = EntityRenderers.createEntityRenderers();
        for (Entity entity : new ArrayList<>(f_91073_.entities())) {
            EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) renderers.get(entity.getType());
            // Entities are drawn at partial tick 1 with full-bright light, while the game uses the
            // frame's partial tick and each entity's light.
            if (renderer != null && renderer.m_5523_(entity, new Frustum(), f_91074_.m_20185_(), f_91074_.m_20188_(), f_91074_.m_20189_()))
                renderer.m_7392_(entity, entity.m_146908_(), 1.0F, new PoseStack(), type -> Tesselator.m_85913_().m_85915_(), 0xF000F0);
        }
        GuiGraphics graphics = new GuiGraphics();
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        int quads = BufferUploader.takeQuads();
        ResourceLocation texture = RenderSystem.takeShaderTexture();
        if (quads > 0) Main.print("[overlay] glitch drawn: " + quads + (quads == 1 ? " quad" : " quads") + (texture == null ? "" : ", texture " + texture));
        if (f_91080_ != null) f_91080_.m_88315_(graphics, 0, 0, 1.0F);
    }
}
