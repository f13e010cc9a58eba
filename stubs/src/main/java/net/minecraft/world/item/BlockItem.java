// Stand-in for net.minecraft.world.item.BlockItem (Minecraft): places its block (state for placement, survival check, block entity data, setPlacedBy).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jetbrains.annotations.Nullable;

/**
 * Places its block much as Minecraft's BlockItem does, but without the feature-flag check on the
 * block or the placement advancement trigger.
 */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    public InteractionResult place(BlockPlaceContext context) {
        if (!context.canPlace()) {
            return InteractionResult.FAIL;
        }
        BlockPlaceContext placeContext = updatePlacementContext(context);
        if (placeContext == null) {
            return InteractionResult.FAIL;
        }
        BlockState state = getPlacementState(placeContext);
        if (state == null) {
            return InteractionResult.FAIL;
        }
        if (!placeBlock(placeContext, state)) {
            return InteractionResult.FAIL;
        }
        BlockPos pos = placeContext.getClickedPos();
        Level level = placeContext.getLevel();
        Player player = placeContext.getPlayer();
        ItemStack stack = placeContext.getItemInHand();
        BlockState placed = level.getBlockState(pos);
        // Unlike Minecraft, which here also applies the stack's BLOCK_STATE component and copies
        // its other components to the block entity, only BLOCK_ENTITY_DATA is applied.
        if (placed.is(state.getBlock())) {
            updateCustomBlockEntityTag(level, player, pos, stack);
            placed.getBlock().setPlacedBy(level, pos, placed, player, stack);
        }
        SoundType sound = placed.getSoundType();
        level.playSound(player, pos, sound.getPlaceSound(), SoundSource.BLOCKS, (sound.getVolume() + 1.0F) / 2.0F, sound.getPitch() * 0.8F);
        level.gameEvent(player, GameEvent.BLOCK_PLACE, pos);
        stack.consume(1, player);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Nullable
    public BlockPlaceContext updatePlacementContext(BlockPlaceContext context) {
        return context;
    }

    @Nullable
    protected BlockState getPlacementState(BlockPlaceContext context) {
        BlockState state = block.getStateForPlacement(context);
        return state != null && canPlace(context, state) ? state : null;
    }

    protected boolean canPlace(BlockPlaceContext context, BlockState state) {
        return state.canSurvive(context.getLevel(), context.getClickedPos()) && isUnobstructed(context.getLevel(), state, context.getClickedPos());
    }

    /** No entity that blocks building (living entities, primed TNT) may stand inside the new block's collision shape. */
    private static boolean isUnobstructed(Level level, BlockState state, BlockPos pos) {
        VoxelShape shape = state.getCollisionShape(level, pos);
        if (shape.isEmpty()) {
            return true;
        }
        for (Entity entity : level.getAllEntities()) {
            if (entity.isRemoved() || !entity.blocksBuilding) {
                continue;
            }
            AABB box = entity.getBoundingBox();
            boolean[] hit = {false};
            shape.forAllBoxes((x0, y0, z0, x1, y1, z1) -> {
                if (box.intersects(new AABB(pos.getX() + x0, pos.getY() + y0, pos.getZ() + z0, pos.getX() + x1, pos.getY() + y1, pos.getZ() + z1))) {
                    hit[0] = true;
                }
            });
            if (hit[0]) {
                return false;
            }
        }
        return true;
    }

    protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
        return context.getLevel().setBlock(context.getClickedPos(), state, 11);
    }

    /** Applies BLOCK_ENTITY_DATA of the stack to the block entity just placed (only when its type matches). */
    public static boolean updateCustomBlockEntityTag(Level level, @Nullable Player player, BlockPos pos, ItemStack stack) {
        // Minecraft returns false here when the level has no server, and refuses block entities
        // that only operators may set when the player is not one; this stub does neither.
        CustomData data = stack.getOrDefault(DataComponents.BLOCK_ENTITY_DATA, CustomData.EMPTY);
        if (data.isEmpty()) {
            return false;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity == null) {
            return false;
        }
        String id = data.getUnsafe().getString("id");
        ResourceLocation typeId = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(blockEntity.getType());
        if (!id.isEmpty() && typeId != null && !typeId.toString().equals(ResourceLocation.parse(id).toString())) {
            return false;
        }
        data.loadInto(blockEntity, level.registryAccess());
        return true;
    }

    public static void setBlockEntityData(ItemStack stack, BlockEntityType<?> type, CompoundTag tag) {
        // The caller's tag stays unchanged here, whereas Minecraft removes id from that tag and
        // stores the same tag on the stack.
        CompoundTag copy = new CompoundTag();
        for (String key : tag.getAllKeys()) {
            if (!key.equals("id")) {
                copy.put(key, tag.get(key).copy());
            }
        }
        if (copy.isEmpty()) {
            stack.remove(DataComponents.BLOCK_ENTITY_DATA);
        } else {
            ResourceLocation typeId = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type);
            if (typeId != null) {
                copy.putString("id", typeId.toString());
            }
            stack.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(copy));
        }
    }
}
