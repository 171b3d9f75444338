// Stand-in for Minecraft 1.20.1 (not the game): the player's model.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public PlayerModel(ModelPart root, boolean slim) { super(root); }

    /**
     * Only the root part is set here, whereas the game sets each body part's visibility.
     */
    public void m_8009_(boolean visible) { root.visible = visible; }
}
