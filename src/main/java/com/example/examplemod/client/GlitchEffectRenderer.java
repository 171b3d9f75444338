/*
 * Drives a short client-side screen glitch tied to a nearby StalkerEntity. triggerGlitchEffect
 * measures distance and line of sight to a stalker, stores duration, effect type, intensity, shake
 * and per-channel offsets in static fields, and may start a sound. onClientTick counts the
 * duration down once per client tick and clears those fields and the sound when it reaches zero.
 * Meanwhile onRenderOverlay reads the same fields after each GUI render and draws one of four
 * blended quad effects. All state is static and shared, so a new accepted trigger overwrites any
 * effect still running.
 */
package com.example.examplemod.client;

import com.example.examplemod.Config;
import com.example.examplemod.ExperimentMod;
import com.example.examplemod.StalkerEntity;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "lurkingdepths", value = Dist.CLIENT)
public class GlitchEffectRenderer {

    /**
     * Bound to texture slot 0 only by renderNoiseOverlay.
     */
    private static final ResourceLocation NOISE_TEXTURE = new ResourceLocation("lurkingdepths", "textures/effect/noise.png");
    /**
     * One generator shared by the trigger and every rendering path, so each frame draws fresh
     * shake, tear and noise values.
     */
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    
    // Effect parameters
    private static float glitchIntensity = 0.0f;
    /**
     * Remaining length of the active effect in client ticks; zero means no effect, and both the
     * overlay and the tick handler key off it.
     */
    private static int glitchDuration = 0;
    /**
     * Selects the branch in onRenderOverlay; the trigger clamps it to at most 3.
     */
    private static int glitchType = 0;
    /**
     * Offsets for red, green and blue as fractions of screen width; only the chromatic aberration
     * effect reads them, and it also changes them every frame.
     */
    private static float[] channelOffsets = {0, 0, 0};
    /**
     * Shake as a fraction of screen width and height, at most 0.03.
     */
    private static float screenShakeAmount = 0;
    /**
     * Wall-clock milliseconds of the last accepted trigger; set only when a stalker within range
     * was found.
     */
    private static long lastEffectTime = 0;
    private static final int MAX_EFFECTS_PER_SECOND = 5; // Limit spam
    
    // Audio parameters
    private static SoundInstance currentGlitchSound = null;
    /**
     * With full distance intensity the sound plays at 0.03; out of line of sight it drops to
     * 0.009.
     */
    private static final float GLITCH_SOUND_VOLUME = 0.03f; // Base volume
    /**
     * Also the amount the search box is grown by, so only stalkers inside that box are considered.
     */
    private static final float MAX_GLITCH_DISTANCE = 20.0f;
    /**
     * Between 15 and 20 the intensity fades linearly to zero; at 15 or closer it stays at 1 before
     * the line-of-sight factor.
     */
    private static final float MIN_GLITCH_DISTANCE = 15.0f;
    /**
     * Peak glitchIntensity, reached only with a stalker within 15 and in line of sight.
     */
    private static final float BASE_GLITCH_INTENSITY = 0.25f;
    
    /**
     * Starts or restarts the effect from a nearby stalker; with no stalker found it changes
     * nothing, not even lastEffectTime. duration is in client ticks and capped at 60.
     */
    public static void triggerGlitchEffect(int duration, int type) {
        if (Config.DISABLE_GLITCH_EFFECTS.get()) return;

        // Rate limiting to reduce spam
        long currentTime = System.currentTimeMillis();
        // Calls arriving less than 200 ms after the last accepted trigger are dropped.
        if (currentTime - lastEffectTime < 200) { // 5 glitches per second max
            return;
        }
        
        Minecraft minecraft = Minecraft.m_91087_();
        // Both are read by the search and distance steps below, so the trigger does nothing
        // without them.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) return;
        
        // Find a nearby stalker for distance calculation
        float distanceIntensity = 1.0f;
        // Grows the bounding box of f_91074_ by 20 on every side; a stalker in a box corner can
        // still be farther than 20, hence the distance test below.
        AABB searchBox = minecraft.f_91074_.m_20191_().m_82400_(MAX_GLITCH_DISTANCE);
        // Takes whichever matching entity the search returns first, not necessarily the closest
        // one.
        Entity stalker = minecraft.f_91073_.m_6249_(minecraft.f_91074_, searchBox, e -> e instanceof StalkerEntity)
                .stream().findFirst().orElse(null);
        
        // Example: a stalker 17.5 away gives 1 - 2.5 / 5 = 0.5; out of sight that becomes 0.15, so
        // glitchIntensity ends at 0.25 × 0.15 = 0.0375.
        if (stalker != null) {
            float distance = minecraft.f_91074_.m_20270_(stalker);
            
            // Scale effect based on distance
            if (distance > MAX_GLITCH_DISTANCE) {
                return; // Too far away, don't show anything
            } else if (distance > MIN_GLITCH_DISTANCE) {
                // Scale intensity between 0 and 1 based on distance
                distanceIntensity = 1.0f - ((distance - MIN_GLITCH_DISTANCE) / (MAX_GLITCH_DISTANCE - MIN_GLITCH_DISTANCE));
            }
            
            // Apply line of sight check - reduce effect if can't see stalker
            if (!minecraft.f_91074_.m_142582_(stalker)) {
                distanceIntensity *= 0.3f; // Reduce to 30% if not in line of sight
            }
            
            // Stop any currently playing glitch sound
            stopCurrentSound();
            
            // Play audio effect with distance-based volume
            float adjustedVolume = GLITCH_SOUND_VOLUME * distanceIntensity;
            // Beyond 15 the glitch is silent even though the previous sound was already stopped
            // above; within 15 adjustedVolume is 0.03 or 0.009.
            if (distance <= MIN_GLITCH_DISTANCE) {
                // Create new sound instance with direct volume control
                currentGlitchSound = SimpleSoundInstance.m_119755_(
                    ExperimentMod.GLITCH_SOUND.get(),
                    1.0f + (RANDOM.m_188501_() - 0.5f) * 0.1f, // Slight pitch variation
                    adjustedVolume
                );
                
                // Play the sound
                minecraft.m_91106_().m_120367_(currentGlitchSound);
            }
            
            // Cap maximum duration and type
            glitchDuration = Math.min(duration, 60);
            // Only the upper bound is clamped; a negative type matches no case in onRenderOverlay
            // and draws nothing.
            glitchType = Math.min(type, 3);
            
            // Set intensity based on distance
            glitchIntensity = BASE_GLITCH_INTENSITY * distanceIntensity;
            // Up to 0.03 of the screen size before distance scaling.
            screenShakeAmount = RANDOM.m_188501_() * 0.03f * distanceIntensity; // Minimal shake
            
            // Stamped only after the stalker checks, so a trigger with no stalker or one beyond 20
            // does not open a new 200 ms window.
            lastEffectTime = currentTime;
            
            // Small random channel offsets
            for (int i = 0; i < 3; i++) {
                // Each offset lies within ±0.015 × distanceIntensity of screen width;
                // renderChromaticAberration evolves them from here.
                channelOffsets[i] = (RANDOM.m_188501_() - 0.5f) * 0.03f * distanceIntensity;
            }
        }
    }
    
    // Helper method to stop current sound
    private static void stopCurrentSound() {
        // The field is nulled after stopping, so a second call finds nothing to stop.
        if (currentGlitchSound != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(currentGlitchSound);
            currentGlitchSound = null;
        }
    }
    
    /**
     * Only the END phase counts, so the duration drops by exactly one per client tick.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            if (glitchDuration > 0) {
                glitchDuration--;
                
                // Reset effects when duration is finished
                if (glitchDuration <= 0) {
                    // Zeroing intensity here also makes onRenderOverlay return early until the
                    // next trigger.
                    resetEffects();
                }
            }
        }
    }
    
    /**
     * Leaves glitchType as it is; the next trigger overwrites it.
     */
    private static void resetEffects() {
        glitchIntensity = 0.0f;
        screenShakeAmount = 0.0f;
        for (int i = 0; i < 3; i++) {
            channelOffsets[i] = 0;
        }
        
        // Stop any playing sound when effects reset
        stopCurrentSound();
    }
    
    /**
     * Runs after the GUI has been drawn each frame, so the effects sit over the HUD.
     */
    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiEvent.Post event) {
        if (Config.DISABLE_GLITCH_EFFECTS.get()) return;
        // Quick check to exit early if no effects are active
        if (glitchDuration <= 0 || glitchIntensity <= 0) return;
        
        // Skipped while f_91080_ is set or f_91074_ is absent; the tick countdown continues
        // meanwhile, so the effect can expire unseen.
        Minecraft minecraft = Minecraft.m_91087_();
        // Quick check to exit early if not in a world or in a menu
        if (minecraft.f_91080_ != null || minecraft.f_91074_ == null) return;
        
        GuiGraphics guiGraphics = event.getGuiGraphics();
        PoseStack poseStack = guiGraphics.m_280168_();
        
        int width = minecraft.m_91268_().m_85445_();
        int height = minecraft.m_91268_().m_85446_();
        
        // Apply screen shake
        poseStack.m_85836_();
        if (screenShakeAmount > 0) {
            // With amount 0.03 and width 1000 the shift is up to ±15; a new shift is drawn every
            // frame, giving jitter rather than a steady offset.
            float offsetX = (RANDOM.m_188501_() - 0.5f) * screenShakeAmount * width;
            float offsetY = (RANDOM.m_188501_() - 0.5f) * screenShakeAmount * height;
            poseStack.m_252880_(offsetX, offsetY, 0);
        }
        
        // Only render the selected effect
        switch (glitchType) {
            case 0:
                renderTearEffect(poseStack, width, height);
                break;
            case 1:
                renderColorDistortion(poseStack, width, height);
                break;
            case 2:
                renderNoiseOverlay(poseStack, width, height);
                break;
            case 3:
                renderChromaticAberration(poseStack, width, height);
                break;
        }
        // Must pair with the push above, including when no case matched.
        poseStack.m_85849_();
    }
    
    // Simple tear effect - horizontal displacement
    private static void renderTearEffect(PoseStack poseStack, int width, int height) {
        // Example: width 1000 and intensity 0.25 give a skew of up to ±12.5.
        float tearOffset = (RANDOM.m_188501_() - 0.5f) * 0.1f * width * glitchIntensity;
        int tearHeight = (int)(RANDOM.m_188501_() * height * 0.1f);
        // tearY stops at height - tearHeight so the band stays on screen; tearHeight is up to 10%
        // of height.
        int tearY = (int)(RANDOM.m_188501_() * (height - tearHeight));
        
        // Depth test off and blend on for the overlay quads; both are restored at the end, as in
        // the other effect methods.
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.setShader(GameRenderer::m_172820_);
        
        BufferBuilder bufferbuilder = Tesselator.m_85913_().m_85915_();
        
        // Draw just a single distorted quad
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // The four vertices skew the band: its lower edge spans the full width while its upper
        // edge is shifted by tearOffset, tinted white at alpha glitchIntensity, with v equal to y
        // divided by height.
        bufferbuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        
        // Only draw a single tear
        bufferbuilder.m_252986_(matrix, 0, tearY + tearHeight, 0).m_7421_(0, (float)(tearY + tearHeight)/height).m_85950_(1.0F, 1.0F, 1.0F, glitchIntensity).m_5752_();
        bufferbuilder.m_252986_(matrix, width, tearY + tearHeight, 0).m_7421_(1, (float)(tearY + tearHeight)/height).m_85950_(1.0F, 1.0F, 1.0F, glitchIntensity).m_5752_();
        bufferbuilder.m_252986_(matrix, width + tearOffset, tearY, 0).m_7421_(1, (float)tearY/height).m_85950_(1.0F, 1.0F, 1.0F, glitchIntensity).m_5752_();
        bufferbuilder.m_252986_(matrix, tearOffset, tearY, 0).m_7421_(0, (float)tearY/height).m_85950_(1.0F, 1.0F, 1.0F, glitchIntensity).m_5752_();
        
        // Ends the buffer and draws its contents at once.
        BufferUploader.m_231202_(bufferbuilder.m_231175_());
        
        RenderSystem.disableBlend();
        RenderSystem.enableDepthTest();
    }
    
    // Color distortion - red and blue channels offset in opposite directions
    private static void renderColorDistortion(PoseStack poseStack, int width, int height) {
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.setShader(GameRenderer::m_172820_);
        
        // At most ±1% of the screen per axis, scaled by intensity; the blue quad uses the negated
        // values so the two tints move apart.
        float distortionX = (RANDOM.m_188501_() - 0.5f) * 0.02f * width * glitchIntensity;
        float distortionY = (RANDOM.m_188501_() - 0.5f) * 0.02f * height * glitchIntensity;
        
        BufferBuilder bufferbuilder = Tesselator.m_85913_().m_85915_();
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        bufferbuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        
        // Red channel
        drawDistortedQuad(bufferbuilder, matrix, width, height, distortionX, distortionY, 1.0f, 0.0f, 0.0f, glitchIntensity * 0.2f);
        // Drawn immediately because the buffer has to be begun again for the blue quad.
        BufferUploader.m_231202_(bufferbuilder.m_231175_());
        
        // Blue channel with opposite offset
        bufferbuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        drawDistortedQuad(bufferbuilder, matrix, width, height, -distortionX, -distortionY, 0.0f, 0.0f, 1.0f, glitchIntensity * 0.2f);
        BufferUploader.m_231202_(bufferbuilder.m_231175_());
        
        RenderSystem.disableBlend();
        RenderSystem.enableDepthTest();
    }
    
    // Noise overlay
    private static void renderNoiseOverlay(PoseStack poseStack, int width, int height) {
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.setShader(GameRenderer::m_172820_);
        // The only effect that binds a texture before drawing.
        RenderSystem.setShaderTexture(0, NOISE_TEXTURE);
        
        BufferBuilder bufferbuilder = Tesselator.m_85913_().m_85915_();
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        
        // noiseScale runs from 1 to 1 + 0.5 × intensity and noiseOffset from 0 to 2, so the
        // texture is stretched and slid to a new place every frame.
        float noiseScale = 1.0f + RANDOM.m_188501_() * 0.5f * glitchIntensity;
        float noiseOffset = RANDOM.m_188501_() * 2;
        
        bufferbuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        
        // Across the screen u spans noiseOffset to noiseOffset + noiseScale and v spans 0 to
        // noiseScale, at alpha 0.2 × intensity.
        bufferbuilder.m_252986_(matrix, 0, height, 0).m_7421_(noiseOffset, noiseScale).m_85950_(1.0F, 1.0F, 1.0F, glitchIntensity * 0.2f).m_5752_();
        bufferbuilder.m_252986_(matrix, width, height, 0).m_7421_(noiseScale + noiseOffset, noiseScale).m_85950_(1.0F, 1.0F, 1.0F, glitchIntensity * 0.2f).m_5752_();
        bufferbuilder.m_252986_(matrix, width, 0, 0).m_7421_(noiseScale + noiseOffset, 0).m_85950_(1.0F, 1.0F, 1.0F, glitchIntensity * 0.2f).m_5752_();
        bufferbuilder.m_252986_(matrix, 0, 0, 0).m_7421_(noiseOffset, 0).m_85950_(1.0F, 1.0F, 1.0F, glitchIntensity * 0.2f).m_5752_();
        
        BufferUploader.m_231202_(bufferbuilder.m_231175_());
        
        RenderSystem.disableBlend();
        RenderSystem.enableDepthTest();
    }
    
    // Full chromatic aberration - one draw call per channel
    private static void renderChromaticAberration(PoseStack poseStack, int width, int height) {
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();
        RenderSystem.setShader(GameRenderer::m_172820_);
        
        BufferBuilder bufferbuilder = Tesselator.m_85913_().m_85915_();
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        
        // Update channel offsets with smooth random movement
        for (int i = 0; i < 3; i++) {
            // A per-frame random walk: each step adds up to ±0.005 × intensity, then the value
            // decays by 5%; 20 frames of decay alone leave about 36% of it.
            channelOffsets[i] += (RANDOM.m_188501_() - 0.5f) * 0.01f * glitchIntensity;
            channelOffsets[i] *= 0.95f; // Decay
        }
        
        // Red channel - one draw call
        bufferbuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        // Offsets are fractions of width, so 0.01 at width 1000 shifts the red quad by 10; all
        // three channels draw at alpha 0.3 × intensity with no vertical shift.
        drawDistortedQuad(bufferbuilder, matrix, width, height, channelOffsets[0] * width, 0, 1.0f, 0.0f, 0.0f, glitchIntensity * 0.3f);
        BufferUploader.m_231202_(bufferbuilder.m_231175_());
        
        // Green channel - one draw call
        bufferbuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        drawDistortedQuad(bufferbuilder, matrix, width, height, channelOffsets[1] * width, 0, 0.0f, 1.0f, 0.0f, glitchIntensity * 0.3f);
        BufferUploader.m_231202_(bufferbuilder.m_231175_());
        
        // Blue channel - one draw call
        bufferbuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        drawDistortedQuad(bufferbuilder, matrix, width, height, channelOffsets[2] * width, 0, 0.0f, 0.0f, 1.0f, glitchIntensity * 0.3f);
        BufferUploader.m_231202_(bufferbuilder.m_231175_());
        
        RenderSystem.disableBlend();
        RenderSystem.enableDepthTest();
    }
    
    /**
     * Appends one full-screen rectangle shifted by the offsets, with UVs from 0 to 1; the caller
     * must begin the buffer before and end and draw it after.
     */
    private static void drawDistortedQuad(BufferBuilder buffer, Matrix4f matrix, int width, int height, 
                                         float offsetX, float offsetY, float r, float g, float b, float a) {
        buffer.m_252986_(matrix, offsetX, height + offsetY, 0).m_7421_(0, 1).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, width + offsetX, height + offsetY, 0).m_7421_(1, 1).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, width + offsetX, offsetY, 0).m_7421_(1, 0).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, offsetX, offsetY, 0).m_7421_(0, 0).m_85950_(r, g, b, a).m_5752_();
    }
}
