/*
 * Places thin cover plates cut from some block, with the block id and a pixel thickness stored on
 * the stack as two data components; thickness defaults to 8 when absent. Clicking a block either
 * adds a cover to one face of a CoverableBlockEntity host or places a standalone micro cover block
 * in the neighbouring cell, while aiming at a fluid from the air puts a cover on the cell above
 * it. The face is picked from where on the clicked face the player aimed: near an edge, that
 * edge's side wins, otherwise a fallback applies. The public static face choosers are shared with
 * the placement preview so both pick the same face, and name, tooltip and stonecutting checks
 * resolve the stored id through the block registry.
 */
package com.lanbetec.blitz;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class MicroCoverItem extends Item {
    /**
     * A click within 0.34 block of an edge of the clicked face selects that edge's side, so only
     * the middle 0.32 along each axis of the face falls back to the default face.
     */
    private static final double EDGE_ZONE = 0.34D;

    public MicroCoverItem(Properties properties) {
        // Every new stack carries 8 pixels, which getThicknessTranslationKey reports as half a
        // block.
        super(properties.component(BlitzMod.COVER_PIXELS_COMPONENT.get(), 8));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        Vec3 from = player.getEyePosition();
        Vec3 to = from.add(player.calculateViewVector(player.getXRot(), player.getYRot()).scale(player.blockInteractionRange()));
        BlockHitResult hit = level.clip(new ClipContext(from, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.SOURCE_ONLY, player));
        // Passes unless the ray ends on a cell that holds fluid, leaving ordinary block clicks to
        // useOn.
        if (hit.getType() != HitResult.Type.BLOCK || level.getFluidState(hit.getBlockPos()).isEmpty()) {
            return InteractionResultHolder.pass(stack);
        }

        String blockId = getCoverBlockId(stack);
        int pixels = getPixels(stack);
        if (blockId == null || blockId.isBlank()) {
            return InteractionResultHolder.pass(stack);
        }

        // The cover goes in the cell above the fluid, lying on its DOWN side; placeStandaloneCover
        // lifts it one more cell if that cell is fluid too.
        BlockPos placePos = hit.getBlockPos().above();
        InteractionResult result = placeStandaloneCover(level, player, stack, placePos, Direction.DOWN, blockId, pixels);
        return new InteractionResultHolder<>(result, stack);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        ItemStack stack = context.getItemInHand();
        Direction clickedFace = context.getClickedFace();
        BlockPos placePos = context.getClickedPos().relative(clickedFace);
        BlockState replaceState = level.getBlockState(placePos);
        // A standalone cover leans on the clicked block, so its default side is the opposite of
        // the clicked face, while a cover added to a host sits on the clicked face itself.
        Direction standaloneFace = chooseStandaloneFace(clickedFace, context.getClickLocation(), context.getClickedPos());
        Direction coverFace = chooseCoverableFace(clickedFace, context.getClickLocation(), context.getClickedPos());

        String blockId = getCoverBlockId(stack);
        int pixels = getPixels(stack);
        if (blockId == null || blockId.isBlank()) {
            return InteractionResult.PASS;
        }

        BlockEntity clickedBlockEntity = level.getBlockEntity(context.getClickedPos());
        if (clickedBlockEntity instanceof CoverableBlockEntity coverableBlockEntity) {
            // For a host, a face counts as free only if it has no cover yet and, when the host is
            // itself a micro cover, it is not the side that cover already occupies.
            coverFace = chooseCoverableFace(clickedFace, context.getClickLocation(), context.getClickedPos(), face -> {
                if (clickedBlockEntity instanceof MicroCoverBlockEntity microCoverBlockEntity
                        && face == microCoverBlockEntity.getBlockState().getValue(MicroCoverBlock.FACING)) {
                    return false;
                }
                return !coverableBlockEntity.hasCover(face);
            });
            // Null means every face was rejected, so there is nowhere to add a cover.
            if (coverFace == null) {
                return InteractionResult.FAIL;
            }
            // The client only reports success; the server alone changes the host, plays the sound
            // and takes the item.
            if (level.isClientSide) return InteractionResult.SUCCESS;
            // Thickness is clamped to 1..8 before storing, so a stack holding 12 adds an 8-pixel
            // cover and one holding 0 adds a 1-pixel cover.
            if (!coverableBlockEntity.addCover(coverFace, blockId, Math.max(1, Math.min(8, pixels)))) {
                return InteractionResult.FAIL;
            }

            level.playSound(null, context.getClickedPos(), SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 0.7F, 1.25F);
            // Creative players keep the item; a use with no player still consumes one.
            if (context.getPlayer() == null || !context.getPlayer().getAbilities().instabuild) {
                stack.shrink(1);
            }
            return InteractionResult.SUCCESS;
        }

        // If the neighbouring cell holds fluid, the cover is set on top of it facing DOWN instead
        // of using the aimed edge.
        if (!replaceState.getFluidState().isEmpty()) {
            return placeStandaloneCover(level, context.getPlayer(), stack, placePos.above(), Direction.DOWN, blockId, pixels);
        }

        if (!replaceState.canBeReplaced()) {
            return InteractionResult.PASS;
        }

        return placeStandaloneCover(level, context.getPlayer(), stack, placePos, standaloneFace, blockId, pixels);
    }

    /**
     * Lifts the position at most one cell out of fluid, then needs a replaceable, fluid-free cell
     * and a state that survives there; pixels are clamped to 1..8 as in useOn. On the server it
     * places the block, gives its block entity the block id and schedules a refresh; when no micro
     * cover block entity appears, the block is removed again and FAIL returned, so the stack is
     * never taken for a cover without an id.
     */
    private static InteractionResult placeStandaloneCover(Level level, @Nullable Player player, ItemStack stack, BlockPos placePos, Direction standaloneFace,
            String blockId, int pixels) {
        BlockState replaceState = level.getBlockState(placePos);
        if (!replaceState.getFluidState().isEmpty()) {
            placePos = placePos.above();
            replaceState = level.getBlockState(placePos);
        }
        if (!replaceState.canBeReplaced() || !replaceState.getFluidState().isEmpty()) {
            return InteractionResult.PASS;
        }

        BlockState coverState = BlitzMod.MICRO_COVER_BLOCK.get().defaultBlockState()
                .setValue(MicroCoverBlock.FACING, standaloneFace)
                .setValue(MicroCoverBlock.PIXELS, Math.max(1, Math.min(8, pixels)));
        if (!coverState.canSurvive(level, placePos)) {
                return InteractionResult.FAIL;
            }

            // The client stops here with success and leaves placement to the server.
            if (level.isClientSide) {
                return InteractionResult.sidedSuccess(level.isClientSide);
            }

            level.setBlock(placePos, coverState, Block.UPDATE_ALL);
            if (level.getBlockEntity(placePos) instanceof MicroCoverBlockEntity blockEntity) {
                blockEntity.setBlockId(blockId);
                MicroCoverBlock.scheduleDelayedRefresh(level, placePos);
                level.playSound(null, placePos, SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 0.7F, 1.25F);
                if (player == null || !player.getAbilities().instabuild) {
                    stack.shrink(1);
                }
                return InteractionResult.SUCCESS;
            } else {
                level.removeBlock(placePos, false);
                return InteractionResult.FAIL;
            }
    }

    /**
     * Example: a click on the top face at local x = 0.1 near the middle of z gives WEST, while a
     * click in the centre gives DOWN, laying the cover flat on the clicked block.
     */
    public static Direction chooseStandaloneFace(Direction clickedFace, Vec3 clickLocation, BlockPos clickedPos) {
        Direction edgeFace = chooseEdgeFace(clickedFace, clickLocation, clickedPos);
        return edgeFace == null ? clickedFace.getOpposite() : edgeFace;
    }

    public static Direction chooseCoverableFace(Direction clickedFace, Vec3 clickLocation, BlockPos clickedPos) {
        Direction edgeFace = chooseEdgeFace(clickedFace, clickLocation, clickedPos);
        return edgeFace == null ? clickedFace : edgeFace;
    }

    /**
     * Tries the aimed edge's side, then the clicked face, then the nearest allowed face; the
     * result is null only when the predicate rejects all six directions.
     */
    public static @Nullable Direction chooseCoverableFace(Direction clickedFace, Vec3 clickLocation, BlockPos clickedPos, Predicate<Direction> isAvailable) {
        Direction edgeFace = chooseEdgeFace(clickedFace, clickLocation, clickedPos);
        if (edgeFace != null && isAvailable.test(edgeFace)) {
            return edgeFace;
        }
        if (isAvailable.test(clickedFace)) {
            return clickedFace;
        }
        return chooseNearestFace(clickLocation, clickedPos, clickedFace, isAvailable);
    }

    /**
     * Unlike chooseCoverableFace, the clicked face is tried before the aimed edge, so a cover that
     * exists on the face the player looks at wins over one on a nearby edge.
     */
    public static @Nullable Direction chooseExistingFace(Direction clickedFace, Vec3 clickLocation, BlockPos clickedPos, Predicate<Direction> exists) {
        if (exists.test(clickedFace)) {
            return clickedFace;
        }
        Direction edgeFace = chooseEdgeFace(clickedFace, clickLocation, clickedPos);
        if (edgeFace != null && exists.test(edgeFace)) {
            return edgeFace;
        }
        return chooseNearestFace(clickLocation, clickedPos, clickedFace, exists);
    }

    /**
     * Casts the player's view ray again while ignoring fluids and returns the hit only when it
     * lands on expectedPos, otherwise null.
     */
    public static @Nullable BlockHitResult resolvePlayerBlockHit(Player player, BlockPos expectedPos) {
        Vec3 from = player.getEyePosition();
        Vec3 to = from.add(player.calculateViewVector(player.getXRot(), player.getYRot()).scale(player.blockInteractionRange()));
        BlockHitResult hit = player.level().clip(new ClipContext(from, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (hit.getType() == HitResult.Type.BLOCK && hit.getBlockPos().equals(expectedPos)) {
            return hit;
        }
        return null;
    }

    /**
     * Converts the click to coordinates 0..1 inside the clicked block and weighs the four edges of
     * the clicked face, whose sides lie on the two axes other than the face's own. Example: on a
     * NORTH face, local x = 0.9 and y = 0.5 give EAST at distance 0.1, so EAST is returned.
     */
    private static @Nullable Direction chooseEdgeFace(Direction clickedFace, Vec3 clickLocation, BlockPos clickedPos) {
        double x = clickLocation.x - clickedPos.getX();
        double y = clickLocation.y - clickedPos.getY();
        double z = clickLocation.z - clickedPos.getZ();
        return switch (clickedFace.getAxis()) {
            case Y -> closestEdge(new Edge(Direction.WEST, x), new Edge(Direction.EAST, 1.0D - x),
                    new Edge(Direction.NORTH, z), new Edge(Direction.SOUTH, 1.0D - z));
            case X -> closestEdge(new Edge(Direction.NORTH, z), new Edge(Direction.SOUTH, 1.0D - z),
                    new Edge(Direction.DOWN, y), new Edge(Direction.UP, 1.0D - y));
            case Z -> closestEdge(new Edge(Direction.WEST, x), new Edge(Direction.EAST, 1.0D - x),
                    new Edge(Direction.DOWN, y), new Edge(Direction.UP, 1.0D - y));
        };
    }

    private static @Nullable Direction closestEdge(Edge... edges) {
        Edge closest = null;
        for (Edge edge : edges) {
            // A distance of exactly 0.34 still counts; on equal distances the edge listed first is
            // kept, since a later one must be strictly closer.
            if (edge.distance() <= EDGE_ZONE && (closest == null || edge.distance() < closest.distance())) {
                closest = edge;
            }
        }
        return closest == null ? null : closest.direction();
    }

    /**
     * Scores each allowed face by the click's distance to its plane, with a small bonus for the
     * clicked face and a 0.10 penalty for its opposite. Example: a centre click on an UP face with
     * UP taken scores the four sides 0.5 and DOWN 1.1; ties keep the first in Direction.values()
     * order, so NORTH is chosen.
     */
    private static @Nullable Direction chooseNearestFace(Vec3 clickLocation, BlockPos clickedPos, Direction clickedFace, Predicate<Direction> predicate) {
        double x = clickLocation.x - clickedPos.getX();
        double y = clickLocation.y - clickedPos.getY();
        double z = clickLocation.z - clickedPos.getZ();
        Direction best = null;
        double bestScore = Double.POSITIVE_INFINITY;
        for (Direction direction : Direction.values()) {
            if (!predicate.test(direction)) {
                continue;
            }
            double score = distanceToFace(direction, x, y, z);
            if (direction == clickedFace) {
                score -= 0.01D;
            } else if (direction == clickedFace.getOpposite()) {
                score += 0.10D;
            }
            if (score < bestScore) {
                bestScore = score;
                best = direction;
            }
        }
        return best;
    }

    /**
     * Distance from the local point to the plane of the given face: 0 on that face, 1 on the
     * opposite one.
     */
    private static double distanceToFace(Direction direction, double x, double y, double z) {
        return switch (direction) {
            case WEST -> x;
            case EAST -> 1.0D - x;
            case DOWN -> y;
            case UP -> 1.0D - y;
            case NORTH -> z;
            case SOUTH -> 1.0D - z;
        };
    }

    /**
     * One candidate side paired with the click's distance to the edge that side borders.
     */
    private record Edge(Direction direction, double distance) {}

    @Override
    public Component getName(ItemStack stack) {
        String blockId = getCoverBlockId(stack);
        if (blockId == null || blockId.isBlank()) {
            return super.getName(stack);
        }

        Block block = resolveBlock(blockId);
        Component blockName = block != null ? block.getName() : Component.literal(blockId);
        return Component.translatable("item.blitz.micro_cover.named", blockName, Component.translatable(getThicknessTranslationKey(getPixels(stack))));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        String blockId = getCoverBlockId(stack);
        if (blockId != null && !blockId.isBlank()) {
            Block block = resolveBlock(blockId);
            Component blockName = block != null ? block.getName() : Component.literal(blockId);
            tooltipComponents.add(Component.translatable("tooltip.blitz.micro_cover.source", blockName).withStyle(ChatFormatting.GRAY));
        }

        tooltipComponents.add(Component.translatable("tooltip.blitz.micro_cover.thickness",
                Component.translatable(getThicknessTranslationKey(getPixels(stack)))).withStyle(ChatFormatting.DARK_AQUA));
        tooltipComponents.add(Component.translatable("tooltip.blitz.micro_cover.stonecutter").withStyle(ChatFormatting.DARK_GRAY));
        tooltipComponents.add(Component.translatable("tooltip.blitz.micro_cover.cable").withStyle(ChatFormatting.DARK_GRAY));
    }

    /**
     * A null registry key stores an empty id, which the blank checks in this class treat as having
     * no cover block.
     */
    public static ItemStack createCoverStack(Block block, int pixels, int count) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        return createCoverStack(id != null ? id.toString() : "", pixels, count);
    }

    /**
     * Pixels are stored as given; clamping happens only when placing and when picking a thickness
     * label.
     */
    public static ItemStack createCoverStack(String blockId, int pixels, int count) {
        ItemStack stack = new ItemStack(BlitzMod.MICRO_COVER.get(), count);
        stack.set(BlitzMod.COVER_BLOCK_COMPONENT.get(), blockId);
        stack.set(BlitzMod.COVER_PIXELS_COMPONENT.get(), pixels);
        return stack;
    }

    public static @Nullable String getCoverBlockId(ItemStack stack) {
        return stack.get(BlitzMod.COVER_BLOCK_COMPONENT.get());
    }

    public static int getPixels(ItemStack stack) {
        Integer pixels = stack.get(BlitzMod.COVER_PIXELS_COMPONENT.get());
        // An absent component reads as 8, matching the default set in the constructor.
        return pixels == null ? 8 : pixels;
    }

    /**
     * The value is clamped to 1..8 first; only 8, 4 and 2 have their own labels, so 1, 3, 5, 6 and
     * 7 all show as a thin plate and 12 shows as half a block.
     */
    public static String getThicknessTranslationKey(int pixels) {
        return switch (Math.max(1, Math.min(8, pixels))) {
            case 8 -> "tooltip.blitz.micro_cover.size.half_block";
            case 4 -> "tooltip.blitz.micro_cover.size.quarter_block";
            case 2 -> "tooltip.blitz.micro_cover.size.plate";
            default -> "tooltip.blitz.micro_cover.size.thin_plate";
        };
    }

    /**
     * Null for a blank id, one that does not parse as a resource location, or one not in the block
     * registry, so callers can fall back instead of receiving a default block.
     */
    public static @Nullable Block resolveBlock(@Nullable String blockId) {
        if (blockId == null || blockId.isBlank()) {
            return null;
        }

        ResourceLocation location = ResourceLocation.tryParse(blockId);
        if (location == null || !BuiltInRegistries.BLOCK.containsKey(location)) {
            return null;
        }

        return BuiltInRegistries.BLOCK.get(location);
    }

    /**
     * Only blocks whose default state has a full cube collision shape, checked with no neighbours
     * at the origin, and no block entity can be cut into covers.
     */
    public static boolean canCutBlock(Block block) {
        if (block == Blocks.AIR) {
            return false;
        }

        BlockState state = block.defaultBlockState();
        return state.isCollisionShapeFullBlock(EmptyBlockGetter.INSTANCE, BlockPos.ZERO)
                && !state.hasBlockEntity()
                && !state.isAir();
    }

    /**
     * A cover stack can be cut further only if it names a block and is thicker than 1 pixel; any
     * other stack must be a block item for a block that canCutBlock accepts.
     */
    public static boolean canCutStack(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }

        if (stack.is(BlitzMod.MICRO_COVER.get())) {
            String blockId = getCoverBlockId(stack);
            return blockId != null && !blockId.isBlank() && getPixels(stack) > 1;
        }

        return stack.getItem() instanceof BlockItem blockItem && canCutBlock(blockItem.getBlock());
    }
}
