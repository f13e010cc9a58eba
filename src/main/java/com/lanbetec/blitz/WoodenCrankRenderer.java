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
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws the crank model oriented by FACING and spun by the interpolated rotation.
 */
public class WoodenCrankRenderer implements BlockEntityRenderer<WoodenCrankBlockEntity> {
    private final WoodenCrankModel<?> model;

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "blitz", "textures/block/wooden_crank.png"
    );

    // BlockEntityRendererProvider.Context gives us everything needed to load
    // the baked model layer.
    public WoodenCrankRenderer(BlockEntityRendererProvider.Context context) {
        // The model is built once from the baked layer and reused for every crank.
        this.model = new WoodenCrankModel<>(context.bakeLayer(WoodenCrankModel.LAYER_LOCATION));
    }

    @Override
    public void render(WoodenCrankBlockEntity blockEntity, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource,
                       int packedLight, int packedOverlay) {

        BlockState state = blockEntity.getBlockState();
        // Skips rendering if the block has already been replaced while the block entity lingers.
        if (!(state.getBlock() instanceof WoodenCrankBlock)) return;

        poseStack.pushPose();


        // Minecraft renders block entities in a coordinate space where (0,0,0)
        // is the corner of the block. We need to:
        // 1. Center on the block.
        poseStack.translate(0.5, 0.5, 0.5);

        // 2. Rotate to match the block's FACING. If the player places the handle
        //    facing east, the model should also point east. We rotate around the
        //    Y axis because handles always point sideways (horizontally).
        Direction facing = state.getValue(WoodenCrankBlock.FACING);
        // toYRot gives SOUTH 0, WEST 90, NORTH 180 and EAST 270. The angle is negated before
        // rotating about +Y.
        float rotationAngle = facing.toYRot();
        poseStack.mulPose(Axis.YP.rotationDegrees(-rotationAngle));

        // Flips X and Y to match entity model layer space. The offsets below are applied in the
        // flipped space, so negative Y moves the model up.
        poseStack.scale(-1f, -1f, 1f);

        // 3. Offset the model so it sits on the face of the block.
        double xOffset = 0.0;
        // Tuned so the model sits on the block face after the flip.
        double yOffset = -0.94;
        double zOffset = -0.05;
        poseStack.translate(xOffset, yOffset, zOffset);
        // partialTick is the fraction of a tick elapsed since the last server tick.
        // Lerping from prevRotation to rotation makes the spin look smooth.
        float lerpedRotation = Mth.lerp(partialTick, blockEntity.prevRotation, blockEntity.rotation);

        // Pass the computed rotation to the model's custom method.
        model.setCrankRotation(lerpedRotation);

        // RenderType.entitySolid is the render type for opaque entity/BE geometry.
        VertexConsumer vertexConsumer = bufferSource.getBuffer(RenderType.entitySolid(TEXTURE));

        // Draw the model with an untinted color.
        model.renderToBuffer(poseStack, vertexConsumer, packedLight, packedOverlay, 0xFFFFFFFF);

        // The early return happens before pushPose, so every push here is matched by this pop.
        poseStack.popPose();
    }
}
