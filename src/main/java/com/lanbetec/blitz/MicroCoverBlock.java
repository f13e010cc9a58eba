/*
 * Models a thin cover slab, 1 to 8 pixels thick, attached to one face of a cell. A block entity
 * stores the slab's material id and any extra covers on other faces, and the outline and collision
 * shapes are the union of all of them. Cover data moves between paths as StoredCover lists with
 * the primary cover first. A player break drops items in playerDestroy, and other breaks drop them
 * through getDrops. When a pipe or cable replaces the block, onRemove parks the list in a
 * per-level map keyed by packed position, and absorbPendingHostTransfer later drains it into the
 * new host's coverable entity.
 */
package com.lanbetec.blitz;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MicroCoverBlock extends BaseEntityBlock {
    public static final MapCodec<MicroCoverBlock> CODEC = simpleCodec(MicroCoverBlock::new);

    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    /**
     * Thickness in sixteenths of a block; getCoverShape and placeCapturedCovers clamp to this same
     * 1..8 range.
     */
    public static final IntegerProperty PIXELS = IntegerProperty.create("pixels", 1, 8);

    /**
     * Weakly keyed by Level, holding packed BlockPos longs mapped to covers waiting for a pipe or
     * cable entity. queuePendingHostTransfer fills it and takePendingHostTransfer drains it.
     */
    private static final Map<Level, Map<Long, List<StoredCover>>> PENDING_HOST_TRANSFERS = new WeakHashMap<>();

    public MicroCoverBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default is a half-thick slab lying on the floor of the cell.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.DOWN)
                .setValue(PIXELS, 8));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public @NotNull RenderShape getRenderShape(@NotNull BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new MicroCoverBlockEntity(pos, state);
    }

    @Override
    public @NotNull VoxelShape getShape(
            @NotNull BlockState state,
            @NotNull BlockGetter level,
            @NotNull BlockPos pos,
            @NotNull CollisionContext context) {
        // The primary slab is merged with every extra cover in the entity, so a 2-pixel DOWN cover
        // plus a 4-pixel NORTH cover gives an L-shaped outline.
        return withAttachedCovers(
                level,
                pos,
                getCoverShape(state.getValue(FACING), state.getValue(PIXELS)));
    }

    @Override
    protected @NotNull VoxelShape getCollisionShape(
            @NotNull BlockState state,
            @NotNull BlockGetter level,
            @NotNull BlockPos pos,
            @NotNull CollisionContext context) {
        // Collision uses the same union, so entities stand on and bump into exactly what is
        // outlined.
        return getShape(state, level, pos, context);
    }

    @Override
    protected boolean useShapeForLightOcclusion(@NotNull BlockState state) {
        // Light is blocked only by the slab volume, not by the full cube.
        return true;
    }

    @Override
    public boolean canSurvive(@NotNull BlockState state, @NotNull LevelReader level, @NotNull BlockPos pos) {
        // A cover never pops off when its neighbour changes, because it does not depend on the
        // block it faces.
        return true;
    }

    @Override
    protected boolean canBeReplaced(@NotNull BlockState state, @NotNull BlockPlaceContext context) {
        // Holding a pipe or cable item lets the player place into this cell. onRemove then hands
        // the covers to the new host instead of dropping them.
        if (context.getItemInHand().getItem() instanceof BlockItem blockItem
                && isHostBlock(blockItem.getBlock())) {
            return true;
        }
        return super.canBeReplaced(state, context);
    }

    @Override
    public @NotNull BlockState updateShape(
            @NotNull BlockState state,
            @NotNull Direction direction,
            @NotNull BlockState facingState,
            @NotNull LevelAccessor level,
            @NotNull BlockPos currentPos,
            @NotNull BlockPos facingPos) {
        return super.updateShape(state, direction, facingState, level, currentPos, facingPos);
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            BlockHitResult hitResult) {
        // An empty-hand click does nothing here and falls through to other handlers.
        return InteractionResult.PASS;
    }

    @Override
    public void playerDestroy(
            @NotNull Level level,
            @NotNull Player player,
            @NotNull BlockPos pos,
            @NotNull BlockState state,
            @Nullable BlockEntity blockEntity,
            @NotNull ItemStack tool) {
        // Drops are made only on the server and only outside creative: the primary cover first,
        // then each extra cover.
        if (!level.isClientSide && !player.getAbilities().instabuild) {
            if (blockEntity instanceof MicroCoverBlockEntity coverBlockEntity) {
                popResource(level, pos, coverBlockEntity.createDrop(state));
                for (ItemStack coverDrop : coverBlockEntity.removeCovers()) {
                    popResource(level, pos, coverDrop);
                }
            }
        }
        // super.playerDestroy runs the loot table with the player as THIS_ENTITY, so getDrops
        // takes its plain branch and the covers are not dropped a second time.
        super.playerDestroy(level, player, pos, state, blockEntity, tool);
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // A player's break drops the covers in playerDestroy. An explosion or a break by anything
        // else drops them here, the primary cover first.
        if (params.getOptionalParameter(LootContextParams.THIS_ENTITY) instanceof Player) {
            return super.getDrops(state, params);
        }
        List<ItemStack> drops = new ArrayList<>();
        // Each stored cover becomes one item. A missing or foreign block entity yields an empty
        // list and so no drops.
        for (StoredCover cover : captureStandaloneCovers(state, params.getOptionalParameter(LootContextParams.BLOCK_ENTITY))) {
            drops.add(MicroCoverItem.createCoverStack(cover.blockId(), cover.pixels(), 1));
        }
        return drops;
    }

    @Override
    protected void onRemove(
            @NotNull BlockState state,
            @NotNull Level level,
            @NotNull BlockPos pos,
            @NotNull BlockState newState,
            boolean movedByPiston) {
        // State changes within this block, such as a new FACING or PIXELS, keep the entity and
        // take the plain path below.
        if (!state.is(newState.getBlock())) {
            // Covers are captured before super.onRemove, because super removes the block entity
            // when the block changes.
            List<StoredCover> capturedCovers = captureStandaloneCovers(state, level.getBlockEntity(pos));
            super.onRemove(state, level, pos, newState, movedByPiston);

            // A removal to air drops nothing here. playerDestroy and removeCoverAt hand out the
            // drops for those paths, so they are not doubled; getDrops for the other breaks.
            if (!level.isClientSide && !capturedCovers.isEmpty() && !newState.isAir()) {
                // For example, placing a pipe here queues the covers so the pipe's entity can
                // absorb them. Any other solid replacement drops them as items.
                if (isHostBlock(newState.getBlock())) {
                    queuePendingHostTransfer(level, pos, capturedCovers);
                } else {
                    dropCapturedCovers(level, pos, capturedCovers);
                }
            }
            // Returning here keeps super.onRemove from running twice.
            return;
        }

        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected void tick(
            @NotNull BlockState state,
            @NotNull ServerLevel level,
            @NotNull BlockPos pos,
            @NotNull RandomSource random) {
        // Reached one tick after scheduleDelayedRefresh, so clients get a second sync once the
        // placed entity is fully set up.
        if (level.getBlockEntity(pos) instanceof MicroCoverBlockEntity blockEntity) {
            blockEntity.forceClientRefresh();
        }
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PIXELS);
    }

    public static VoxelShape getCoverShape(Direction attachedFace, int pixels) {
        // The value is clamped to 1..8 in box units of 0..16. For example, 3 pixels on UP gives a
        // box from y 13 to 16.
        double thickness = Math.max(1, Math.min(8, pixels));
        return switch (attachedFace) {
            case DOWN -> Block.box(0.0D, 0.0D, 0.0D, 16.0D, thickness, 16.0D);
            case UP -> Block.box(0.0D, 16.0D - thickness, 0.0D, 16.0D, 16.0D, 16.0D);
            case NORTH -> Block.box(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, thickness);
            case SOUTH -> Block.box(0.0D, 0.0D, 16.0D - thickness, 16.0D, 16.0D, 16.0D);
            case WEST -> Block.box(0.0D, 0.0D, 0.0D, thickness, 16.0D, 16.0D);
            case EAST -> Block.box(16.0D - thickness, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D);
        };
    }

    public static @NotNull VoxelShape withAttachedCovers(
            @NotNull BlockGetter level,
            @NotNull BlockPos pos,
            @NotNull VoxelShape baseShape) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof CoverableBlockEntity coverableBlockEntity) {
            VoxelShape shape = baseShape;
            // Every face with a cover adds its own slab. optimize then merges the boxes into a
            // simpler shape.
            for (Direction direction : Direction.values()) {
                if (coverableBlockEntity.hasCover(direction)) {
                    shape = Shapes.or(shape, getCoverShape(direction, coverableBlockEntity.getCoverPixels(direction)));
                }
            }
            return shape.optimize();
        }
        // A block entity without covers, or no entity at all, leaves the base shape unchanged.
        return baseShape;
    }

    /**
     * Covers come out in Direction.values() order: DOWN, UP, NORTH, SOUTH, WEST, EAST. Entries
     * with a null or blank id or with non-positive pixels are left out.
     */
    public static List<StoredCover> captureCovers(CoverableBlockEntity coverable) {
        List<StoredCover> covers = new ArrayList<>();
        for (Direction direction : Direction.values()) {
            if (!coverable.hasCover(direction)) {
                continue;
            }
            String blockId = coverable.getCoverBlockId(direction);
            int pixels = coverable.getCoverPixels(direction);
            if (blockId != null && !blockId.isBlank() && pixels > 0) {
                covers.add(new StoredCover(direction, blockId, pixels));
            }
        }
        return covers;
    }

    /**
     * The primary slab is built from the state's FACING and PIXELS plus the entity's block id, and
     * it always comes first. placeCapturedCovers and getDrops depend on that order. Anything other
     * than a cover entity yields an empty list.
     */
    public static List<StoredCover> captureStandaloneCovers(BlockState state, @Nullable BlockEntity blockEntity) {
        List<StoredCover> covers = new ArrayList<>();
        if (blockEntity instanceof MicroCoverBlockEntity coverBlockEntity) {
            covers.add(new StoredCover(
                    state.getValue(FACING),
                    coverBlockEntity.getBlockId(),
                    state.getValue(PIXELS)));
            covers.addAll(captureCovers(coverBlockEntity));
            return covers;
        }
        return covers;
    }

    public static boolean placeCapturedCovers(Level level, BlockPos pos, List<StoredCover> covers) {
        // The method returns false without changing the world when there is nothing to place or
        // the cell is occupied by something that cannot be replaced.
        if (covers.isEmpty() || !level.getBlockState(pos).canBeReplaced()) {
            return false;
        }

        // The first entry becomes the primary slab. Its pixels are clamped because setValue
        // rejects values outside the property's range: 12 becomes 8 and 0 becomes 1.
        StoredCover primary = covers.get(0);
        BlockState coverState = BlitzMod.MICRO_COVER_BLOCK.get().defaultBlockState()
                .setValue(FACING, primary.face())
                .setValue(PIXELS, Math.max(1, Math.min(8, primary.pixels())));
        level.setBlock(pos, coverState, Block.UPDATE_ALL);

        MicroCoverBlockEntity blockEntity = getPlacedEntity(level, pos, coverState);
        // Without a cover entity, the placement is undone so no cover block is left without a
        // material.
        if (blockEntity == null) {
            level.removeBlock(pos, false);
            return false;
        }

        blockEntity.setBlockId(primary.blockId());
        // The remaining entries become extra covers. The entity's addCover refuses an entry on the
        // primary face.
        for (int i = 1; i < covers.size(); i++) {
            StoredCover extra = covers.get(i);
            blockEntity.addCover(extra.face(), extra.blockId(), extra.pixels());
        }
        // The client is refreshed now and again on the next tick through tick.
        blockEntity.forceClientRefresh();
        scheduleDelayedRefresh(level, pos);
        return true;
    }

    public static void deferPlaceCapturedCovers(Level level, BlockPos pos, List<StoredCover> covers) {
        // Placement runs only on a server level and only when there are covers.
        if (level.isClientSide || covers.isEmpty() || !(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // The list is copied so that later changes by the caller cannot alter the task.
        List<StoredCover> deferredCovers = List.copyOf(covers);

        // The work is handed to the server's executor instead of changing the world inside the
        // current call.
        serverLevel.getServer().execute(() -> {
            // If the chunk is not loaded, nothing is placed or dropped.
            if (!serverLevel.hasChunkAt(pos)) {
                return;
            }

            BlockState currentState = serverLevel.getBlockState(pos);
            // If a solid block now holds the cell, the covers are dropped so they are not lost.
            if (!currentState.isAir() && !currentState.canBeReplaced()) {
                dropCapturedCovers(serverLevel, pos, deferredCovers);
                return;
            }

            // If placement fails, for example because no entity appeared, the covers are dropped
            // as items.
            if (!placeCapturedCovers(serverLevel, pos, deferredCovers)) {
                dropCapturedCovers(serverLevel, pos, deferredCovers);
            }
        });
    }

    public static void absorbPendingHostTransfer(Level level, BlockPos pos, CoverableBlockEntity coverable) {
        // The queued list is removed as it is read, so a host absorbs a transfer only once.
        List<StoredCover> covers = takePendingHostTransfer(level, pos);
        if (covers.isEmpty()) {
            return;
        }

        for (StoredCover cover : covers) {
            // A cover that the host refuses, such as one on an occupied face, is dropped as one
            // item at the block centre.
            if (!coverable.addCover(cover.face(), cover.blockId(), cover.pixels())) {
                Containers.dropItemStack(
                        level,
                        pos.getX() + 0.5D,
                        pos.getY() + 0.5D,
                        pos.getZ() + 0.5D,
                        MicroCoverItem.createCoverStack(cover.blockId(), cover.pixels(), 1));
            }
        }

        // The entity is saved and a block update is sent so clients render the absorbed covers.
        if (coverable instanceof BlockEntity blockEntity) {
            blockEntity.setChanged();
            level.sendBlockUpdated(pos, blockEntity.getBlockState(), blockEntity.getBlockState(), Block.UPDATE_ALL);
        }
    }

    public static void dropCapturedCovers(Level level, BlockPos pos, List<StoredCover> covers) {
        for (StoredCover cover : covers) {
            // Each cover drops as one item at the centre of the cell.
            Containers.dropItemStack(
                    level,
                    pos.getX() + 0.5D,
                    pos.getY() + 0.5D,
                    pos.getZ() + 0.5D,
                    MicroCoverItem.createCoverStack(cover.blockId(), cover.pixels(), 1));
        }
    }

    public static void queuePendingHostTransfer(Level level, BlockPos pos, List<StoredCover> covers) {
        // Entries are keyed by the packed position. A second queue at the same position replaces
        // the earlier list, and the list is copied as it is stored.
        PENDING_HOST_TRANSFERS
                .computeIfAbsent(level, ignored -> new HashMap<>())
                .put(pos.asLong(), List.copyOf(covers));
    }

    public static void scheduleDelayedRefresh(Level level, BlockPos pos) {
        if (level instanceof ServerLevel serverLevel && serverLevel.hasChunkAt(pos)) {
            // A tick is scheduled one game tick ahead, and only for loaded chunks. tick then
            // refreshes clients.
            serverLevel.scheduleTick(pos, BlitzMod.MICRO_COVER_BLOCK.get(), 1);
        }
    }

    private static List<StoredCover> takePendingHostTransfer(Level level, BlockPos pos) {
        Map<Long, List<StoredCover>> byPos = PENDING_HOST_TRANSFERS.get(level);
        if (byPos == null) {
            return List.of();
        }

        List<StoredCover> covers = byPos.remove(pos.asLong());
        // The level's inner map is removed once it is empty, so idle levels keep no entries.
        if (byPos.isEmpty()) {
            PENDING_HOST_TRANSFERS.remove(level);
        }
        return covers == null ? List.of() : covers;
    }

    @Nullable
    private static MicroCoverBlockEntity getPlacedEntity(Level level, BlockPos pos, BlockState state) {
        BlockEntity existing = level.getBlockEntity(pos);
        // The method returns the entity only if the placed block created a cover entity.
        if (existing instanceof MicroCoverBlockEntity coverBlockEntity) {
            return coverBlockEntity;
        }
        return null;
    }

    public static boolean isHostBlock(Block block) {
        // Only pipes and cables act as hosts for covers.
        return block instanceof PipeBlock || block instanceof CableBlock;
    }

    /**
     * There are three cases. Hitting the primary face removes the whole cover block and yields the
     * primary and extra items. Hitting an extra face on a cover block removes just that cover.
     * Otherwise any coverable host loses the cover on that face. The result is true when something
     * was removed, and a null face returns false.
     */
    public static boolean removeCoverAt(Level level, BlockPos pos, Direction face, @Nullable Player player, boolean preferInventory) {
        if (face == null) {
            return false;
        }

        BlockState state = level.getBlockState(pos);
        BlockEntity blockEntity = level.getBlockEntity(pos);

        if (state.getBlock() instanceof MicroCoverBlock && blockEntity instanceof MicroCoverBlockEntity coverBlockEntity) {
            Direction primaryFace = state.getValue(FACING);
            if (face == primaryFace) {
                // Drops are taken before removeBlock. removeBlock sets air, so onRemove drops
                // nothing and the items are not doubled.
                ItemStack primaryDrop = coverBlockEntity.createDrop(state);
                List<ItemStack> extraDrops = coverBlockEntity.removeCovers();
                level.removeBlock(pos, false);
                giveOrDrop(level, pos, player, primaryDrop, preferInventory);
                for (ItemStack extraDrop : extraDrops) {
                    giveOrDrop(level, pos, player, extraDrop, preferInventory);
                }
                return true;
            }

            if (coverBlockEntity.hasCover(face)) {
                ItemStack removed = coverBlockEntity.removeCover(face);
                giveOrDrop(level, pos, player, removed, preferInventory);
                // The result is true only if the storage actually returned a non-empty stack.
                return !removed.isEmpty();
            }
        }

        if (blockEntity instanceof CoverableBlockEntity coverableBlockEntity && coverableBlockEntity.hasCover(face)) {
            ItemStack removed = coverableBlockEntity.removeCover(face);
            giveOrDrop(level, pos, player, removed, preferInventory);
            return !removed.isEmpty();
        }

        return false;
    }

    /**
     * An empty stack is skipped. A survival player who prefers inventory gets a copy in the
     * inventory. If the inventory is full, the stack is dropped instead. A creative player
     * receives nothing, and a null player always causes a drop.
     */
    private static void giveOrDrop(Level level, BlockPos pos, @Nullable Player player, ItemStack stack, boolean preferInventory) {
        if (stack.isEmpty()) {
            return;
        }
        if (player != null && preferInventory && !player.getAbilities().instabuild && player.getInventory().add(stack.copy())) {
            return;
        }
        if (player == null || !player.getAbilities().instabuild) {
            popResource(level, pos, stack.copy());
        }
    }

    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target, LevelReader level, BlockPos pos, Player player) {
        // Pick-block resolves which slab was aimed at from the hit point, choosing among the
        // primary face and faces that have covers. It falls back to the primary face.
        if (level.getBlockEntity(pos) instanceof MicroCoverBlockEntity blockEntity) {
            Direction primaryFace = state.getValue(FACING);
            Direction targetFace = primaryFace;

            if (target instanceof BlockHitResult hit && hit.getBlockPos().equals(pos)) {
                Direction resolved = MicroCoverItem.chooseExistingFace(
                        hit.getDirection(),
                        hit.getLocation(),
                        pos,
                        face -> face == primaryFace || blockEntity.hasCover(face));
                if (resolved != null) {
                    targetFace = resolved;
                }
            }

            if (targetFace == primaryFace) {
                return blockEntity.createDrop(state);
            }

            String blockId = blockEntity.getCoverBlockId(targetFace);
            int pixels = blockEntity.getCoverPixels(targetFace);
            // Incomplete cover data falls back to the primary slab's item.
            if (blockId == null || blockId.isBlank() || pixels <= 0) {
                return blockEntity.createDrop(state);
            }
            return MicroCoverItem.createCoverStack(blockId, pixels, 1);
        }

        // Without a cover entity, the inherited pick-block result is used.
        return super.getCloneItemStack(level, pos, state);
    }

    public record StoredCover(Direction face, String blockId, int pixels) {
    }
}
