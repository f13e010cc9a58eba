/*
 * Draws the worn backpack on a player's back from the stack in the backpack slot attachment. It
 * draws nothing when that stack is empty or not a leather backpack, or when the player is
 * invisible. The model is placed in the body part's space, so it follows the body's position and
 * rotation, such as the lean while crouching.
 */
package com.lanbetec.blitz;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class LeatherBackpackLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("blitz", "textures/item/leather_backpack.png");

    private final WornLeatherBackpack<AbstractClientPlayer> model;

    public LeatherBackpackLayer(PlayerRenderer parent, EntityModelSet modelSet) {
        super(parent);
        this.model = new WornLeatherBackpack<>(modelSet.bakeLayer(WornLeatherBackpack.LAYER_LOCATION));
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        ItemStack backpack = player.getData(BlitzMod.BACKPACK_SLOT_ATTACHMENT);
        if (backpack.isEmpty() || !backpack.is(BlitzMod.LEATHER_BACKPACK.get()) || player.isInvisible()) {
            return;
        }

        poseStack.pushPose();
        // Applies the body part's pivot and rotation to the pose, so the backpack model is
        // positioned relative to the torso and not the player's feet.
        this.getParentModel().body.translateAndRotate(poseStack);
        VertexConsumer buffer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        // NO_OVERLAY leaves out the red hurt tint, and the all-ones ARGB colour draws the texture
        // untinted.
        this.model.renderToBuffer(poseStack, buffer, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        poseStack.popPose();
    }
}
