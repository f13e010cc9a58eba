/*
 * Client renderer that draws the wooden willy entity with the WoodenWilly model baked from its
 * layer and a single fixed texture, at 90 percent size with a shadow radius of 0.25.
 */
package com.lanbetec.blitz;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class WoodenWillyRenderer extends MobRenderer<WoodenWillyEntity, WoodenWilly> {
	private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("blitz", "textures/entity/willy/wooden_willy.png");

	public WoodenWillyRenderer(EntityRendererProvider.Context context) {
		super(context, new WoodenWilly(context.bakeLayer(WoodenWilly.LAYER_LOCATION)), 0.25F);
	}

	@Override
	protected void scale(WoodenWillyEntity entity, PoseStack poseStack, float partialTickTime) {
		// Scales all three axes by the same 0.9, so the model keeps its proportions.
		poseStack.scale(0.9F, 0.9F, 0.9F);
	}

	@Override
	public ResourceLocation getTextureLocation(WoodenWillyEntity entity) {
		return TEXTURE;
	}
}
