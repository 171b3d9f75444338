// Stand-in for Minecraft 1.20.1 (not the game): draws a living entity's model with the render type it asks for.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected final M model;

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
    }

    public M m_7200_() { return model; }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        m_7546_(entity, poseStack, partialTick);
        boolean bodyVisible = m_5933_(entity);
        boolean translucent = !bodyVisible && !entity.m_20177_(Minecraft.m_91087_().f_91074_);
        RenderType type = m_7225_(entity, bodyVisible, translucent, false);
        if (type != null) {
            buffer.getBuffer(type);
            Main.checkTexture(type.texture());
            Main.print("[render] " + entity + ": texture " + type.texture() + ", render type " + type.name());
        }
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * The game picks a translucent type for a translucent body, the model's type for a visible one
     * and an outline when glowing; this stub ignores both flags.
     */
    protected RenderType m_7225_(T entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        return bodyVisible ? RenderType.entityCutoutNoCull(m_5478_(entity)) : null;
    }

    protected boolean m_5933_(T entity) { return !entity.m_20145_(); }

    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) {}
}
