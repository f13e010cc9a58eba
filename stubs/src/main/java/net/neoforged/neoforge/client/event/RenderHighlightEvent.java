// Stand-in for net.neoforged.neoforge.client.event.RenderHighlightEvent (NeoForge): game-bus event fired when the targeted block's outline is drawn.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderHighlightEvent extends Event implements ICancellableEvent {
    private final HitResult target;
    private final Camera camera;
    private final PoseStack poseStack;
    private final MultiBufferSource multiBufferSource;

    protected RenderHighlightEvent(HitResult target, Camera camera, PoseStack poseStack, MultiBufferSource multiBufferSource) {
        this.target = target;
        this.camera = camera;
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
    }

    public HitResult getTarget() {
        return target;
    }

    public Camera getCamera() {
        return camera;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public MultiBufferSource getMultiBufferSource() {
        return multiBufferSource;
    }

    public static class Block extends RenderHighlightEvent {
        public Block(BlockHitResult target, Camera camera, PoseStack poseStack, MultiBufferSource multiBufferSource) {
            super(target, camera, poseStack, multiBufferSource);
        }

        @Override
        public BlockHitResult getTarget() {
            return (BlockHitResult) super.getTarget();
        }
    }
}
