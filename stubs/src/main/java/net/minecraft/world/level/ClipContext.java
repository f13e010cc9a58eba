// Stand-in for net.minecraft.world.level.ClipContext (Minecraft): a ray from/to with which block shape and which fluids it stops at.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jetbrains.annotations.Nullable;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final @Nullable Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    public @Nullable Entity getEntity() {
        return entity;
    }

    /**
     * Unlike the game, the entity's collision context is ignored, VISUAL gives the outline shape
     * and FALLDAMAGE_RESETTING the plain collision shape.
     */
    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
        return block == Block.OUTLINE || block == Block.VISUAL
                ? state.getShape(level, pos, CollisionContext.empty())
                : state.getCollisionShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getFluidShape(FluidState state, BlockGetter level, BlockPos pos) {
        if (!fluid.canPick(state)) return Shapes.empty();
        // The height is the fluid's own height only, whereas the game makes it full when the same
        // fluid lies above.
        return Shapes.box(0, 0, 0, 1, state.getOwnHeight(), 1);
    }

    public enum Block {
        COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING
    }

    public enum Fluid {
        NONE, SOURCE_ONLY, ANY, WATER;

        public boolean canPick(FluidState state) {
            if (state.isEmpty()) return false;
            return switch (this) {
                case NONE -> false;
                case SOURCE_ONLY -> state.isSource();
                case ANY -> true;
                case WATER -> state.is(net.minecraft.world.level.material.Fluids.WATER);
            };
        }
    }
}
