// Stand-in for net.minecraft.world.level.Level (Minecraft + NeoForge extension): a superflat level holding block states (sparse), block entities and entities; time, sky, redstone, block updates, ticking; sounds/particles/explosions recorded.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;
    /** Superflat layers: bedrock at MIN_Y, stone up to 59, dirt 60..62, grass at 63. */
    public static final int SURFACE_Y = 63;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private long gameTime;
    private long dayTime = 1000; // morning
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    /** Block entities added since the last block entity tick; NeoForge calls their onLoad then. */
    private final List<BlockEntity> freshBlockEntities = new ArrayList<>();

    // What a run can print: sounds, particles, explosions, game events, block updates sent to clients.
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<AddedParticle> particles = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();
    public final List<EmittedGameEvent> gameEvents = new ArrayList<>();
    /** Called by sendBlockUpdated (the lead mirrors server changes to the client through it). */
    public @Nullable BlockUpdateListener blockUpdateListener;

    public record PlayedSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public record AddedParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
    }

    public record EmittedGameEvent(@Nullable Entity entity, GameEvent event, Vec3 pos) {
    }

    public interface BlockUpdateListener {
        void blockUpdated(Level level, BlockPos pos, BlockState oldState, BlockState newState, int flags);
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, TRIGGER
    }

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    /** Spawn protection and the world border; the stand-in has neither, so every position may be used. */
    public boolean mayInteract(Player player, BlockPos pos) {
        return true;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    @Override
    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILTIN;
    }

    /** Both sides read the same recipe files (the game syncs the server's recipes to the client). */
    private static final RecipeManager RECIPES = new RecipeManager();

    public RecipeManager getRecipeManager() {
        return RECIPES;
    }

    public @Nullable MinecraftServer getServer() {
        return null;
    }

    /** Where players appear: on the grass at the origin. */
    public BlockPos getSharedSpawnPos() {
        return new BlockPos(0, SURFACE_Y + 1, 0);
    }

    // ---- time and sky ----

    @Override
    public long getGameTime() {
        return gameTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** Fraction of the day cycle the sun is at (0 = noon, 0.5 = midnight). */
    public float getTimeOfDay(float partialTick) {
        // Here partialTick is added to the day time; the game's overworld ignores partialTick and
        // works from the day time alone.
        double d = frac((dayTime + partialTick) / 24000.0 - 0.25);
        double e = 0.5 - Math.cos(d * Math.PI) / 2.0;
        return (float) (d * 2.0 + e) / 3.0F;
    }

    private static double frac(double v) {
        return v - Math.floor(v);
    }

    /** Sky darkness 0 (bright day) .. 11 (night), from the sun's angle (no weather). */
    public int getSkyDarken() {
        float angle = getTimeOfDay(1.0F);
        float f = 1.0F - (float) (Math.cos(angle * Math.PI * 2) * 2.0 + 0.5);
        f = Math.max(0.0F, Math.min(1.0F, f));
        return (int) (f * 11.0F);
    }

    public boolean isDay() {
        return getSkyDarken() < 4;
    }

    /** Sky is visible when no block at or above the position lets less than full sky light through (opaque blocks, leaves, fluids). */
    public boolean canSeeSky(BlockPos pos) {
        if (pos.getY() >= MAX_Y) return true;
        int top = Math.max(pos.getY(), MIN_Y);
        if (top <= SURFACE_Y && !columnTouched(pos.getX(), pos.getZ(), top, SURFACE_Y)) return false;
        for (Map.Entry<Long, BlockState> e : blocks.entrySet()) {
            BlockPos p = BlockPos.of(e.getKey());
            if (p.getX() == pos.getX() && p.getZ() == pos.getZ() && p.getY() >= top && blocksSky(e.getValue())) return false;
        }
        for (int y = top; y <= SURFACE_Y; y++) {
            if (blocksSky(getBlockState(new BlockPos(pos.getX(), y, pos.getZ())))) return false;
        }
        return true;
    }

    private boolean columnTouched(int x, int z, int fromY, int toY) {
        for (int y = fromY; y <= toY; y++) {
            if (!blocks.containsKey(BlockPos.asLong(x, y, z))) return false;
        }
        return true;
    }

    private static boolean blocksSky(BlockState state) {
        return !state.isAir() && (state.canOcclude() || state.getBlock() instanceof LeavesBlock || !state.getFluidState().isEmpty());
    }

    /**
     * Sky light: 15 where the sky is visible, 14 beside such a column, else 0. Block light: the
     * strongest emitter among the changed blocks minus its block distance.
     */
    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            if (canSeeSky(pos)) return 15;
            for (Direction d : Direction.values()) {
                if (d.getAxis() != Direction.Axis.Y && canSeeSky(pos.relative(d))) return 14;
            }
            return 0;
        }
        // Block light passes straight through opaque blocks here, unlike the game's light engine,
        // which spreads it only through blocks that let light through.
        int best = 0;
        for (Map.Entry<Long, BlockState> e : blocks.entrySet()) {
            int emission = e.getValue().getLightEmission();
            if (emission <= best) continue;
            BlockPos p = BlockPos.of(e.getKey());
            int dist = Math.abs(p.getX() - pos.getX()) + Math.abs(p.getY() - pos.getY()) + Math.abs(p.getZ() - pos.getZ());
            best = Math.max(best, emission - dist);
        }
        return best;
    }

    // ---- blocks ----

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < MIN_Y || pos.getY() >= MAX_Y;
    }

    private static BlockState flatState(int y) {
        if (y == MIN_Y) return Blocks.BEDROCK.defaultBlockState();
        if (y > MIN_Y && y < 60) return Blocks.STONE.defaultBlockState();
        if (y >= 60 && y < SURFACE_Y) return Blocks.DIRT.defaultBlockState();
        if (y == SURFACE_Y) return Blocks.GRASS_BLOCK.defaultBlockState();
        return Blocks.AIR.defaultBlockState();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        BlockState state = blocks.get(pos.asLong());
        return state != null ? state : flatState(pos.getY());
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos.asLong());
        if (be == null || be.isRemoved()) return null;
        return be;
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos.asLong());
        if (be != null) be.setRemoved();
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    /**
     * The game's order: store the state, old block's onRemove, new block's onPlace (server side),
     * block entity creation for an EntityBlock, client update (flag 2), neighbour updates (flag 1),
     * neighbour shape updates (unless flag 16).
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        boolean movedByPiston = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        blocks.put(pos.asLong(), state);
        boolean sameBlock = old.is(state.getBlock());
        if (!isClientSide) {
            old.onRemove(this, pos, state, movedByPiston);
        } else if (!sameBlock && old.hasBlockEntity()) {
            removeBlockEntity(pos);
        }
        if (!getBlockState(pos).is(state.getBlock())) return false; // changed again by onRemove
        if (!isClientSide) {
            state.onPlace(this, pos, old, movedByPiston);
        }
        if (state.hasBlockEntity()) {
            BlockEntity be = blockEntities.get(pos.asLong());
            if (be == null || be.isRemoved() || !be.getType().isValid(state)) {
                BlockEntity created = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (created != null) {
                    addBlockEntity(created);
                }
            } else {
                be.setBlockState(state);
            }
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0 && (!isClientSide || (flags & Block.UPDATE_INVISIBLE) == 0)) {
            sendBlockUpdated(pos, old, state, flags);
        }
        // The game also updates comparators that read a block with an analog output at this point;
        // this stub does not.
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(pos, old.getBlock());
        }
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int neighbourFlags = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            // Direction.values() runs down, up, north, south, west, east; the game updates shapes
            // west, east, north, south, down, up, and also runs the old and new states' indirect
            // shape updates, which this stub skips.
            for (Direction direction : Direction.values()) {
                BlockPos neighborPos = pos.relative(direction);
                BlockState neighbor = getBlockState(neighborPos);
                BlockState updated = neighbor.updateShape(direction.getOpposite(), state, this, neighborPos, pos);
                updateOrDestroy(neighbor, updated, neighborPos, neighbourFlags, recursionLeft - 1);
            }
        }
        return true;
    }

    private void updateOrDestroy(BlockState oldState, BlockState newState, BlockPos pos, int flags, int recursionLeft) {
        if (newState == oldState) return;
        if (newState.isAir()) {
            if (!isClientSide) destroyBlock(pos, (flags & Block.UPDATE_SUPPRESS_DROPS) == 0, null, recursionLeft);
        } else {
            setBlock(pos, newState, flags & ~Block.UPDATE_SUPPRESS_DROPS, recursionLeft);
        }
    }

    private void addBlockEntity(BlockEntity be) {
        be.setLevel(this);
        BlockEntity old = blockEntities.put(be.getBlockPos().asLong(), be);
        if (old != null && old != be) old.setRemoved();
        be.clearRemoved();
        freshBlockEntities.add(be);
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        FluidState fluid = getFluidState(pos);
        return setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        FluidState fluid = getFluidState(pos);
        // The game also plays the break sound and particles for any block that is not fire;
        // nothing is recorded for that here.
        if (dropBlock) {
            Block.dropResources(state, this, pos, getBlockEntity(pos), entity, net.minecraft.world.item.ItemStack.EMPTY);
        }
        boolean changed = setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL, recursionLeft);
        if (changed) gameEvent(entity, GameEvent.BLOCK_DESTROY, Vec3.atCenterOf(pos));
        return changed;
    }

    /** Tells clients about the change (hook for the mirror). */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (blockUpdateListener != null) blockUpdateListener.blockUpdated(this, pos, oldState, newState, flags);
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction d : new Direction[]{Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH}) {
            neighborChanged(pos.relative(d), block, pos);
        }
    }

    public void neighborChanged(BlockPos pos, Block neighborBlock, BlockPos neighborPos) {
        if (isClientSide) return;
        // The handler runs at once and recursively; a server level in the game queues neighbour
        // updates and caps how deep they chain.
        getBlockState(pos).handleNeighborChanged(this, pos, neighborBlock, neighborPos, false);
    }

    // ---- redstone ----

    /** Strong power a block sends into `pos` from the side `direction` points to. */
    public int getDirectSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getDirectSignal(this, pos, direction);
    }

    public int getDirectSignalTo(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) {
            best = Math.max(best, getDirectSignal(pos.relative(d), d));
            if (best >= 15) break;
        }
        return best;
    }

    /** Power seen at `pos` coming from the block on side `direction` (conductors pass strong power on). */
    public int getSignal(BlockPos pos, Direction direction) {
        BlockState state = getBlockState(pos);
        int signal = state.getSignal(this, pos, direction);
        return state.isRedstoneConductor(this, pos) ? Math.max(signal, getDirectSignalTo(pos)) : signal;
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) {
            if (getSignal(pos.relative(d), d) > 0) return true;
        }
        return false;
    }

    // ---- collisions ----

    /** True when no block collision shape intersects the box. */
    public boolean noCollision(AABB box) {
        // Only block shapes count here; the game also checks entities that block building, such as
        // boats, and the world border.
        int x0 = (int) Math.floor(box.minX), x1 = (int) Math.floor(box.maxX);
        int y0 = (int) Math.floor(box.minY), y1 = (int) Math.floor(box.maxY);
        int z0 = (int) Math.floor(box.minZ), z1 = (int) Math.floor(box.maxZ);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    VoxelShape shape = getBlockState(pos).getCollisionShape(this, pos);
                    if (shape.isEmpty()) continue;
                    boolean[] hit = {false};
                    final int px = x, py = y, pz = z;
                    shape.forAllBoxes((ax, ay, az, bx, by, bz) -> {
                        if (px + ax < box.maxX && px + bx > box.minX && py + ay < box.maxY && py + by > box.minY
                                && pz + az < box.maxZ && pz + bz > box.minZ) hit[0] = true;
                    });
                    if (hit[0]) return false;
                }
            }
        }
        return true;
    }

    // ---- scheduled ticks (run by ServerLevel) ----

    protected final List<ScheduledTick> scheduledTicks = new ArrayList<>();

    protected record ScheduledTick(BlockPos pos, Block block, long dueTick) {
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        for (ScheduledTick t : scheduledTicks) {
            if (t.pos().equals(pos) && t.block() == block) return; // already scheduled
        }
        scheduledTicks.add(new ScheduledTick(pos.immutable(), block, gameTime + Math.max(delay, 0)));
    }

    // ---- entities ----

    public boolean addFreshEntity(Entity entity) {
        // A second add of the same object gives true; the game's server returns false when an
        // entity with the same UUID is already present, and this stub does not check UUIDs.
        if (entities.contains(entity)) return true;
        // Listeners see every entity joining (and may keep it out), on either side.
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    /** All entities in the level (a copy). */
    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities);
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity e : entities) {
            if (e.getId() == id && !e.isRemoved()) return e;
        }
        return null;
    }

    public List<? extends Player> players() {
        List<Player> list = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof Player p && !e.isRemoved()) list.add(p);
        }
        return list;
    }

    // ---- recording ----

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(player, x, y, z, sound, source, volume, pitch));
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new AddedParticle(options, x, y, z, dx, dy, dz));
    }

    public void gameEvent(@Nullable Entity entity, Holder<GameEvent> event, Vec3 pos) {
        gameEvents.add(new EmittedGameEvent(entity, event.value(), pos));
    }

    public void gameEvent(@Nullable Entity entity, Holder<GameEvent> event, BlockPos pos) {
        gameEvent(entity, event, Vec3.atCenterOf(pos));
    }

    /** Records the explosion and (server side, BLOCK/TNT/MOB) removes the blocks it is strong enough for, with explosion drops. */
    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius, fire, interaction);
        if (!isClientSide) explosion.explode();
        explosions.add(explosion);
        gameEvent(source, GameEvent.EXPLODE, new Vec3(x, y, z));
        return explosion;
    }

    // ---- capabilities (NeoForge ILevelExtension) ----

    public <T, C> @Nullable T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    public <T, C> @Nullable T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
        return capability.getCapability(this, pos, state, blockEntity, context);
    }

    // ---- ticking ----

    /** One game tick of this level: time, then entities, then block entity tickers. */
    public void tick() {
        tickTime();
        tickEntities();
        tickBlockEntities();
    }

    protected void tickTime() {
        gameTime++;
        dayTime++;
    }

    protected void tickEntities() {
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.isRemoved()) continue;
            // Passengers get this plain tick too; the game skips them here and ticks them through
            // their vehicle.
            entity.setOldPosAndRot();
            entity.tickCount++;
            entity.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }

    /** Runs the ticker EntityBlock.getTicker hands out for each block entity. */
    public void tickBlockEntities() {
        List<BlockEntity> fresh = new ArrayList<>(freshBlockEntities);
        freshBlockEntities.clear();
        for (BlockEntity be : fresh) {
            if (!be.isRemoved()) be.onLoad();
        }
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.isRemoved()) continue;
            BlockState state = getBlockState(be.getBlockPos());
            if (!(state.getBlock() instanceof EntityBlock entityBlock) || !be.getType().isValid(state)) continue;
            tickOne(entityBlock, state, be);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickOne(EntityBlock block, BlockState state, T be) {
        // The ticker is fetched anew every tick, while the game keeps one per block entity and
        // fetches it again only when the block entity or its state is set.
        BlockEntityTicker<T> ticker = (BlockEntityTicker<T>) block.getTicker(this, state, be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }

    /** Positions whose state differs from the flat world (a copy). */
    public Map<BlockPos, BlockState> getChangedBlocks() {
        Map<BlockPos, BlockState> map = new LinkedHashMap<>();
        for (Map.Entry<Long, BlockState> e : blocks.entrySet()) map.put(BlockPos.of(e.getKey()), e.getValue());
        return map;
    }
}
