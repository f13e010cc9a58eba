/*
 * Draws a placed backpack block with the baked backpack model, turned to match the block's FACING.
 * The steps run in this order: move to the block centre at height 0.69, turn about the vertical
 * axis, push 0.22 along the turned z axis, then flip 180 degrees about X so the model is upright.
 * Because the push comes after the turn, it always goes toward the facing-dependent side.
 */
package com.lanbetec.blitz;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

public class LeatherBackpackBlockRenderer implements BlockEntityRenderer<LeatherBackpackBlockEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("blitz", "textures/item/leather_backpack.png");

    private final LeatherBackpack<?> model;

    public LeatherBackpackBlockRenderer(BlockEntityRendererProvider.Context context) {
        this.model = new LeatherBackpack<>(context.bakeLayer(LeatherBackpack.LAYER_LOCATION));
    }

    @Override
    public void render(LeatherBackpackBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Direction facing = blockEntity.getBlockState().getValue(LeatherBackpackBlock.FACING);
        poseStack.pushPose();
        poseStack.translate(0.5F, 0.69F, 0.5F);
        poseStack.mulPose(Axis.YP.rotationDegrees(rotationFor(facing)));
        poseStack.translate(0.0F, 0.0F, 0.22F);
        poseStack.mulPose(Axis.XP.rotationDegrees(180.0F));

        // This uses the same texture as the worn layer. The no-cull type also draws faces seen
        // from behind.
        VertexConsumer buffer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        this.model.renderToBuffer(poseStack, buffer, packedLight, packedOverlay, 0xFFFFFFFF);
        poseStack.popPose();
    }

    /**
     * Maps a facing to a yaw in degrees; EAST gives 270 and SOUTH gives 180. NORTH and any other
     * value, such as UP or DOWN, give 0.
     */
    private static float rotationFor(Direction direction) {
        return switch (direction) {
            case EAST -> 270.0F;
            case SOUTH -> 180.0F;
            case WEST -> 90.0F;
            default -> 0.0F;
        };
    }
}
