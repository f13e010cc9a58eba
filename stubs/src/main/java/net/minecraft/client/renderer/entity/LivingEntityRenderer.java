// Stand-in for net.minecraft.client.renderer.entity.LivingEntityRenderer (Minecraft): draws a living entity's model and its layers.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    protected void scale(T livingEntity, PoseStack poseStack, float partialTickTime) {
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.pushPose();
        float bodyRot = entity.yBodyRotO + (entity.yBodyRot - entity.yBodyRotO) * partialTick;
        float headRot = entity.yHeadRotO + (entity.yHeadRot - entity.yHeadRotO) * partialTick;
        float netHeadYaw = headRot - bodyRot;
        float headPitch = entity.getXRot();
        float ageInTicks = entity.tickCount + partialTick;
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - bodyRot));
        scale(entity, poseStack, partialTick);
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        model.prepareMobModel(entity, 0.0F, 0.0F, partialTick);
        // Limb swing and swing amount are fixed at 0 here, so models never show walking; the game
        // passes the entity's walk animation position and speed.
        model.setupAnim(entity, 0.0F, 0.0F, ageInTicks, netHeadYaw, headPitch);
        if (!entity.isInvisible()) {
            // The overlay is always NO_OVERLAY here, while the game uses getOverlayCoords for the
            // hurt and white flash tint.
            model.renderToBuffer(poseStack, bufferSource.getBuffer(model.renderType(getTextureLocation(entity))), packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
        }
        for (RenderLayer<T, M> layer : layers) {
            layer.render(poseStack, bufferSource, packedLight, entity, 0.0F, 0.0F, partialTick, ageInTicks, netHeadYaw, headPitch);
        }
        poseStack.popPose();
    }
}
