// Stand-in for net.minecraft.client.renderer.entity.player.PlayerRenderer (Minecraft): draws players with the wide or slim model.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final ResourceLocation WIDE_SKIN = ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png");
    private static final ResourceLocation SLIM_SKIN = ResourceLocation.withDefaultNamespace("textures/entity/player/slim/alex.png");

    public PlayerRenderer(EntityRendererProvider.Context context, boolean useSlimModel) {
        // Unlike the game, no layers such as armor, held items or cape are added.
        super(context, new PlayerModel<>(LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, useSlimModel), 64, 64).bakeRoot(), useSlimModel), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(AbstractClientPlayer entity) {
        // The game returns the player's own skin texture; here only the default skin for the model
        // kind.
        return getModel().isSlim() ? SLIM_SKIN : WIDE_SKIN;
    }
}
