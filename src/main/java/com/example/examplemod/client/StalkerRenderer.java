/*
 * Draws the stalker as a humanoid using PlayerModel and a single fixed texture, and overrides the
 * visibility, name-tag and culling hooks so nothing hides it. The body check, the name check and
 * the frustum test all return true, and the render type comes from the texture with no regard to
 * the visibility flags. The name-tag and scaling overrides only delegate to the superclass.
 */
package com.example.examplemod.client;

import com.example.examplemod.StalkerEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class StalkerRenderer extends HumanoidMobRenderer<StalkerEntity, PlayerModel<StalkerEntity>> {
    
    // Texture for the stalker
    private static final ResourceLocation TEXTURE = new ResourceLocation("lurkingdepths", "textures/entity/stalker.png");
    
    /**
     * The model is built from the ModelLayers.f_171162_ layer; 0.5F is the shadow radius passed to
     * the superclass.
     */
    public StalkerRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);

    }

    
    /**
     * Every stalker gets the same texture, whatever its state.
     */
    @Override
    public ResourceLocation m_5478_(StalkerEntity entity) {
        return TEXTURE;
    }

   /**
    * The model belongs to the renderer and is shared by every stalker it draws, so m_8009_(true)
    * is applied again before each super call instead of once.
    */
   @Override
   public void m_7392_(StalkerEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
      // Make all model parts visible
      this.m_7200_().m_8009_(true);
      
      // Render the entity normally
      super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
   }


   /**
    * All three flags are ignored; the result comes from the texture returned by m_5478_ in every
    * case.
    */
   @Override
   protected RenderType m_7225_(StalkerEntity entity, boolean isVisible, boolean isVisibleToPlayer, boolean isVisibleToOthers) {
       return RenderType.m_110473_(this.m_5478_(entity));
   }


   @Override
   protected boolean m_5933_(StalkerEntity entity) {
       // Body is always visible
       return true;
   }

   @Override
   protected boolean m_6512_(StalkerEntity entity) {
       // Name is always shown
       return true;
   }

   /**
    * Plain delegation; output matches the superclass.
    */
   @Override
   protected void m_7649_(StalkerEntity entity, Component displayName, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
       // Render the name tag normally
       super.m_7649_(entity, displayName, poseStack, buffer, packedLight);
   }

   @Override
   protected void m_7546_(StalkerEntity entity, PoseStack poseStack, float partialTicks) {
       // Keep normal size
       super.m_7546_(entity, poseStack, partialTicks);
   }

   // Make the renderer ignore frustum checks
   @Override
   public boolean m_5523_(StalkerEntity entity, Frustum frustum, double camX, double camY, double camZ) {
       // Return true => "always in view frustum"
       return true;
   }
}
