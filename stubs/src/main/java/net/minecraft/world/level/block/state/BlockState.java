// Stand-in for net.minecraft.world.level.block.state.BlockState (Minecraft): a block with its property values; forwards the game's calls to its block.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean isAir() {
        return owner.properties().isAir;
    }

    public boolean canBeReplaced() {
        return owner.properties().replaceable;
    }

    public boolean canBeReplaced(BlockPlaceContext context) {
        return owner.canBeReplaced(this, context);
    }

    public boolean canOcclude() {
        return owner.properties().canOcclude;
    }

    public boolean hasBlockEntity() {
        return owner instanceof EntityBlock;
    }

    public FluidState getFluidState() {
        return owner.getFluidState(this);
    }

    public boolean isRandomlyTicking() {
        return owner.isRandomlyTicking(this);
    }

    public int getLightEmission() {
        return owner.properties().lightEmission(this);
    }

    public List<ItemStack> getDrops(LootParams.Builder params) {
        return owner.getDrops(this, params);
    }

    public RenderShape getRenderShape() {
        return owner.getRenderShape(this);
    }

    public SoundType getSoundType() {
        return owner.properties().soundType;
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return owner.properties().destroyTime;
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return getShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getShape(this, level, pos, context);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return getCollisionShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getCollisionShape(this, level, pos, context);
    }

    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        return isFullBlock(getCollisionShape(level, pos));
    }

    /** A face is sturdy when the shape covers the whole face at the block's boundary. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        // Minecraft tests the support shape, by default the collision shape, against the face;
        // this stub measures the outline from getShape, so a noCollission block with the default
        // full shape still counts as sturdy here.
        VoxelShape shape = getShape(level, pos);
        if (shape.isEmpty()) return false;
        double[] area = {0};
        shape.forAllBoxes((x1, y1, z1, x2, y2, z2) -> {
            boolean touches = switch (face) {
                case DOWN -> y1 <= 0;
                case UP -> y2 >= 1;
                case NORTH -> z1 <= 0;
                case SOUTH -> z2 >= 1;
                case WEST -> x1 <= 0;
                case EAST -> x2 >= 1;
            };
            if (!touches) return;
            area[0] += switch (face.getAxis()) {
                case X -> (Math.min(y2, 1) - Math.max(y1, 0)) * (Math.min(z2, 1) - Math.max(z1, 0));
                case Y -> (Math.min(x2, 1) - Math.max(x1, 0)) * (Math.min(z2, 1) - Math.max(z1, 0));
                case Z -> (Math.min(x2, 1) - Math.max(x1, 0)) * (Math.min(y2, 1) - Math.max(y1, 0));
            };
        });
        return area[0] >= 1 - 1e-6;
    }

    private static boolean isFullBlock(VoxelShape shape) {
        if (shape.isEmpty()) return false;
        double[] volume = {0};
        shape.forAllBoxes((x1, y1, z1, x2, y2, z2) -> volume[0] += (x2 - x1) * (y2 - y1) * (z2 - z1));
        return volume[0] >= 1 - 1e-6;
    }

    public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) {
        // Minecraft asks a per-block predicate from Properties, by default a full collision shape,
        // and the redstone block sets it to never; here canOcclude and isSignalSource are checked
        // too, with no per-block setting.
        return owner.properties().canOcclude && !isSignalSource() && isCollisionShapeFullBlock(level, pos);
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return owner.canSurvive(this, level, pos);
    }

    public boolean isSignalSource() {
        return owner.isSignalSource(this);
    }

    public int getSignal(BlockGetter level, BlockPos pos, Direction direction) {
        return owner.getSignal(this, level, pos, direction);
    }

    public int getDirectSignal(BlockGetter level, BlockPos pos, Direction direction) {
        return owner.getDirectSignal(this, level, pos, direction);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        owner.onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        owner.onRemove(this, level, pos, newState, movedByPiston);
    }

    public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        owner.neighborChanged(this, level, pos, neighborBlock, neighborPos, movedByPiston);
    }

    public BlockState updateShape(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return owner.updateShape(this, direction, neighborState, level, pos, neighborPos);
    }

    public void tick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.tick(this, level, pos, random);
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.randomTick(this, level, pos, random);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return owner.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hitResult) {
        return owner.useItemOn(stack, this, level, hitResult.getBlockPos(), player, hand, hitResult);
    }
}
