/*
 * Runs an energy-only furnace on the server. Each tick it spends energy on the input slot's
 * smelting recipe and advances progress; when progress reaches maxProgress, it takes one input
 * item and offers the result to ITEM_OUTPUT neighbours, storing what they refuse in the output
 * slot. Energy enters through energyStorage, either directly for the null side or through per-face
 * wrappers that recheck mode and redstone on each call. Offers above the input rate add
 * meltdownHeat, which tick decays, shows as particles and turns into an explosion at 100. Side
 * modes are forced back to allowed values after each load, data write or rotation.
 */
package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Smelts by the game's smelting recipes on energy alone: 6 FE per tick, 70 ticks per item. Slot 0
 * is the input and slot 1 the output; output goes to ITEM_OUTPUT neighbours first, as in the
 * other machines.
 */
public class ElectricFurnaceBlockEntity extends BlockEntity implements MenuProvider, RotatingSideConfigBlockEntity {
    /**
     * The menu and the renderer use these slot numbers too, and face handlers insert only into
     * SLOT_INPUT and extract only from SLOT_OUTPUT.
     */
    public static final int SLOT_INPUT = 0;
    public static final int SLOT_OUTPUT = 1;
    /**
     * At or above this heat tick explodes instead of working; the lower thresholds are 60 for
     * smoke and 20 for sparks.
     */
    private static final int MELTDOWN_EXPLOSION_HEAT = 100;

    public final ItemStackHandler inventory = new ItemStackHandler(2) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
            // The renderer shows the input, so clients get it whenever it changes.
            if (slot == SLOT_INPUT && level != null && !level.isClientSide) {
                // sendBlockUpdated makes the server send getUpdatePacket, whose tag is the full
                // save data; output-slot changes send no update here.
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    };

    /**
     * Ticks of work done on the current item, from 0 to maxProgress; any tick without work resets
     * it to 0, so an interrupted item starts over.
     */
    private int progress = 0;
    private final int maxProgress = BlitzBalance.ELECTRIC_FURNACE_PROGRESS_TICKS;
    /**
     * Raised by overlarge offers, lowered by one for each landed transfer and by one every 10 game
     * ticks; loading clamps it at 0.
     */
    private int meltdownHeat = 0;
    /**
     * When true, both work and energy intake through faces need a redstone signal from some
     * neighbour.
     */
    private boolean requiresRedstoneSignal = false;
    private final SideConfigState sideConfig = new SideConfigState();

    /**
     * Offers above the input rate are refused in full and heat the machine, as in the macerator.
     */
    public final BlitzEnergyStorage energyStorage = new BlitzEnergyStorage(
            BlitzBalance.ELECTRIC_FURNACE_BUFFER, BlitzBalance.ELECTRIC_FURNACE_INPUT, 0) {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            // Example: with an input rate R, an offer of R + 1 receives nothing and adds
            // getOverloadHeat(R + 1, R), while an offer of exactly R goes to the normal storage
            // path. The whole offer is refused, not clipped to R.
            if (maxReceive > BlitzBalance.ELECTRIC_FURNACE_INPUT) {
                // Simulated offers add no heat, so a neighbour that probes first sees 0 and only
                // its real offer heats the machine.
                if (!simulate && level != null && !level.isClientSide) {
                    meltdownHeat += BlitzBalance.getOverloadHeat(maxReceive, BlitzBalance.ELECTRIC_FURNACE_INPUT);
                    setChanged();
                }
                return 0;
            }
            int received = super.receiveEnergy(maxReceive, simulate);
            if (received > 0 && !simulate) {
                // Every real transfer that lands cools the machine by one.
                if (meltdownHeat > 0) meltdownHeat--;
                setChanged();
            }
            return received;
        }

        @Override
        public void consumeEnergy(int amount) {
            super.consumeEnergy(amount);
            setChanged();
        }
    };

    /**
     * Index layout, which ElectricFurnaceMenu reads: 0 energy, 1 capacity, 2 progress, 3 max
     * progress, 4 heat, 5-10 side modes, 11 redstone flag. Any other index reads 0.
     */
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> energyStorage.getEnergyStored();
                case 1 -> energyStorage.getMaxEnergyStored();
                case 2 -> progress;
                case 3 -> maxProgress;
                case 4 -> meltdownHeat;
                // Indices 5-10 map through DATA_ORDER to a direction, so index 7 reads the face
                // DATA_ORDER[2], and modes travel as their ids.
                case 5, 6, 7, 8, 9, 10 -> sideConfig.get(SideConfigState.DATA_ORDER[index - 5]).getId();
                case 11 -> requiresRedstoneSignal ? 1 : 0;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Capacity and max progress are constants and ignore writes.
            switch (index) {
                case 0 -> energyStorage.setEnergy(value);
                case 2 -> progress = value;
                case 4 -> meltdownHeat = value;
                case 5, 6, 7, 8, 9, 10 -> {
                    sideConfig.set(SideConfigState.DATA_ORDER[index - 5], MachineSideMode.byId(value));
                    // The id written may name a mode this machine does not allow, or the face may
                    // be the front, so each write is followed by sanitizing, which turns such
                    // faces to DISABLED.
                    sanitizeSideConfig();
                }
                case 11 -> requiresRedstoneSignal = value != 0;
                default -> {
                }
            }
        }

        @Override
        public int getCount() {
            // Must equal the 12 ints ElectricFurnaceMenu's client constructor allocates with
            // SimpleContainerData.
            return 12;
        }
    };

    public ElectricFurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(BlitzMod.ELECTRIC_FURNACE_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.electric_furnace");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory playerInv, Player player) {
        // Each menu gets this same dataAccess, so every open menu reads the live fields.
        return new ElectricFurnaceMenu(id, playerInv, this, dataAccess);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // These key names must match loadAdditional, and the tag is also what getUpdateTag sends
        // to clients.
        super.saveAdditional(tag, registries);
        tag.put("inventory", inventory.serializeNBT(registries));
        tag.putInt("progress", progress);
        tag.putInt("energy", energyStorage.getEnergyStored());
        tag.putInt("meltdownHeat", meltdownHeat);
        tag.putBoolean("requiresRedstoneSignal", requiresRedstoneSignal);
        sideConfig.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("inventory")) inventory.deserializeNBT(registries, tag.getCompound("inventory"));
        // Missing keys read as 0 or false, so a tag without them loads an idle, unpowered,
        // unheated furnace.
        progress = tag.getInt("progress");
        // setEnergy bypasses the receiveEnergy override, so loading neither hits the input-rate
        // check nor adds heat.
        energyStorage.setEnergy(tag.getInt("energy"));
        meltdownHeat = Math.max(0, tag.getInt("meltdownHeat"));
        requiresRedstoneSignal = tag.getBoolean("requiresRedstoneSignal");
        sideConfig.load(tag);
        // Loaded side data may put a mode on the front face or hold a disallowed mode, so it is
        // repaired before any handler is handed out.
        sanitizeSideConfig();
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // The client receives the same data as the save, which gives the renderer the input stack.
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public MachineSideMode getSideMode(Direction direction) {
        return sideConfig.get(direction);
    }

    public boolean isSideConfigurable(Direction direction) {
        // The front face given by FACING is never configurable, so it never gets an energy or item
        // handler.
        return direction != getBlockState().getValue(ElectricFurnaceBlock.FACING);
    }

    public void cycleSideMode(Direction direction) {
        if (!isSideConfigurable(direction)) return;
        // The filter is isAllowedMode, the same check sanitizeSideConfig applies.
        sideConfig.cycle(direction, ElectricFurnaceBlockEntity::isAllowedMode);
        setChanged();
        // Neighbours are refreshed because this face's handler may have appeared or gone.
        if (level != null) NetworkConnectionUpdater.refreshAround(level, worldPosition);
    }

    @Override
    public void rotateSideConfig(Direction oldFacing, Direction newFacing) {
        sideConfig.rotateHorizontal(oldFacing, newFacing);
        // The face that becomes the front is forced back to DISABLED.
        sanitizeSideConfig();
        setChanged();
        if (level != null) {
            // The block update sends the rotated side data to clients.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            NetworkConnectionUpdater.refreshAround(level, worldPosition);
        }
    }

    public void toggleRedstoneControl() {
        requiresRedstoneSignal = !requiresRedstoneSignal;
        // No block update is sent; menus see the change through dataAccess index 11.
        setChanged();
    }

    private boolean redstoneAllowsWork() {
        // With no level there is no signal to read, so work is allowed; otherwise the signal is
        // checked on every call.
        return !requiresRedstoneSignal || level == null || level.hasNeighborSignal(worldPosition);
    }

    /**
     * Every non-front face may take items in, give items out or take energy.
     */
    private static boolean isAllowedMode(MachineSideMode mode) {
        return mode == MachineSideMode.DISABLED || mode == MachineSideMode.ITEM_INPUT
                || mode == MachineSideMode.ITEM_OUTPUT || mode == MachineSideMode.ENERGY_INPUT;
    }

    /**
     * Walks all six directions, so the front face is reset too; a face keeps its mode only if it
     * is not the front and the mode is allowed.
     */
    private void sanitizeSideConfig() {
        for (Direction direction : Direction.values()) {
            if (!isSideConfigurable(direction) || !isAllowedMode(sideConfig.get(direction))) {
                sideConfig.set(direction, MachineSideMode.DISABLED);
            }
        }
    }

    @Nullable
    public IEnergyStorage getEnergyStorage(@Nullable Direction side) {
        // The null side is internal access to the raw storage.
        if (side == null) return energyStorage;
        // The front face and any face not set to ENERGY_INPUT expose no energy storage.
        if (!isSideConfigurable(side) || getSideMode(side) != MachineSideMode.ENERGY_INPUT) return null;
        // A new wrapper is built on each call; it only receives into the shared storage and never
        // gives energy out.
        return new IEnergyStorage() {
            @Override
            public int receiveEnergy(int maxReceive, boolean simulate) {
                // Mode and redstone are read on every call, since a neighbour may keep this
                // wrapper after the face is reconfigured.
                return canReceive() ? energyStorage.receiveEnergy(maxReceive, simulate) : 0;
            }
            @Override public int extractEnergy(int maxExtract, boolean simulate) { return 0; }
            @Override public int getEnergyStored() { return energyStorage.getEnergyStored(); }
            @Override public int getMaxEnergyStored() { return energyStorage.getMaxEnergyStored(); }
            @Override public boolean canExtract() { return false; }
            @Override public boolean canReceive() {
                return getSideMode(side) == MachineSideMode.ENERGY_INPUT && redstoneAllowsWork();
            }
        };
    }

    @Nullable
    public IItemHandler getItemHandler(@Nullable Direction side) {
        if (side == null) return inventory;
        if (!isSideConfigurable(side)) return null;
        MachineSideMode mode = getSideMode(side);
        // Only ITEM_INPUT and ITEM_OUTPUT faces expose items, and the wrapper rechecks the mode on
        // each call because a neighbour may keep it.
        if (mode != MachineSideMode.ITEM_INPUT && mode != MachineSideMode.ITEM_OUTPUT) return null;
        return new IItemHandler() {
            @Override public int getSlots() { return inventory.getSlots(); }
            @Override public ItemStack getStackInSlot(int slot) { return inventory.getStackInSlot(slot); }

            @Override
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                // The requested slot is ignored: smeltable items go to the input slot.
                if (getSideMode(side) != MachineSideMode.ITEM_INPUT || !canSmelt(stack)) return stack;
                // Whatever the input slot cannot hold comes back as the remainder, and a stack
                // that does not smelt comes back whole.
                return inventory.insertItem(SLOT_INPUT, stack, simulate);
            }

            @Override
            public ItemStack extractItem(int slot, int amount, boolean simulate) {
                // Through these face handlers the input slot is never emptied; only the output
                // slot can be pulled, and only from an ITEM_OUTPUT face.
                if (getSideMode(side) != MachineSideMode.ITEM_OUTPUT || slot != SLOT_OUTPUT) return ItemStack.EMPTY;
                return inventory.extractItem(SLOT_OUTPUT, amount, simulate);
            }

            @Override public int getSlotLimit(int slot) { return inventory.getSlotLimit(slot); }
            // Used by automation to test a slot, so it accepts only smeltable stacks and only in
            // the input slot.
            @Override public boolean isItemValid(int slot, ItemStack stack) { return slot == SLOT_INPUT && canSmelt(stack); }
        };
    }

    /**
     * The menu's input slot and the face handlers both use this as their filter.
     */
    public boolean canSmelt(ItemStack stack) {
        return !smeltingResult(stack).isEmpty();
    }

    /**
     * The result of the game's smelting recipe for one item of the stack, or EMPTY when none
     * matches.
     */
    private ItemStack smeltingResult(ItemStack input) {
        // With no level there is no recipe manager to ask, so nothing counts as smeltable.
        if (level == null || input.isEmpty()) return ItemStack.EMPTY;
        // The result is copied so that the recipe's own stack is never handed out to be changed.
        return level.getRecipeManager()
                .getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(input), level)
                .map(recipe -> recipe.value().getResultItem(level.registryAccess()).copy())
                .orElse(ItemStack.EMPTY);
    }

    /**
     * Order matters: heat is handled first, and an explosion ends the tick before any work; then
     * one tick of work is tried, and LIT is synced last.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, ElectricFurnaceBlockEntity entity) {
        if (level.isClientSide) return;

        if (entity.meltdownHeat > 0) {
            // Heat decays by one every 10 ticks before the thresholds are checked.
            if (level.getGameTime() % 10 == 0) {
                // Example: if heat reaches 100 on a tick where the game time is a multiple of 10,
                // it drops to 99 first and no explosion happens that tick.
                entity.meltdownHeat--;
            }
            // The thresholds sit inside this branch, so particles and the explosion need a
            // ServerLevel, but decay does not.
            if (level instanceof ServerLevel serverLevel) {
                double cx = pos.getX() + 0.5;
                double cy = pos.getY() + 0.5;
                double cz = pos.getZ() + 0.5;
                if (entity.meltdownHeat >= MELTDOWN_EXPLOSION_HEAT) {
                    // The return skips work and the LIT update for this tick.
                    level.explode(null, cx, cy, cz, 4.0f, true, Level.ExplosionInteraction.TNT);
                    return;
                } else if (entity.meltdownHeat >= 60) {
                    // Heat 60-99 gives large smoke, 20-59 gives sparks, and below 20 gives nothing
                    // visible.
                    serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE, cx, cy, cz, 4, 0.3, 0.3, 0.3, 0.05);
                } else if (entity.meltdownHeat >= 20) {
                    serverLevel.sendParticles(ParticleTypes.ELECTRIC_SPARK, cx, cy, cz, 2, 0.3, 0.3, 0.3, 0.05);
                }
            }
            // Saved on each heated tick, since heat may have decayed.
            entity.setChanged();
        }

        boolean isWorking = false;
        // Without the required signal, or without input, energy or room, progress is lost.
        if (entity.redstoneAllowsWork()) {
            // The recipe is looked up every tick, so if the input is swapped mid-smelt, progress
            // carries over only when the new item also smelts.
            ItemStack result = entity.smeltingResult(entity.inventory.getStackInSlot(SLOT_INPUT));
            // canOutput is checked before any energy is spent, so a full output with no taker
            // stops the furnace without using energy.
            if (!result.isEmpty() && entity.canOutput(result)
                    && entity.energyStorage.getEnergyStored() >= BlitzBalance.ELECTRIC_FURNACE_WORK_COST) {
                // Each item costs ELECTRIC_FURNACE_WORK_COST times maxProgress, which is 420 with
                // 6 per tick over 70 ticks.
                entity.energyStorage.consumeEnergy(BlitzBalance.ELECTRIC_FURNACE_WORK_COST);
                entity.progress++;
                isWorking = true;
                if (entity.progress >= entity.maxProgress) {
                    // One input item is used per result, matching smeltingResult's one-item
                    // lookup.
                    entity.inventory.extractItem(SLOT_INPUT, 1, false);
                    // Neighbours get the result first, and only what they refuse goes into the
                    // output slot.
                    entity.insertOutputSlot(entity.emitOutput(result, false));
                    entity.progress = 0;
                }
            }
        }
        if (!isWorking && entity.progress > 0) {
            entity.progress = 0;
            entity.setChanged();
        }

        // Written only when it differs, so no block update is sent every tick.
        if (state.getValue(ElectricFurnaceBlock.LIT) != isWorking) {
            // UPDATE_ALL reaches clients, and the renderer draws the input only while LIT is true.
            level.setBlock(pos, state.setValue(ElectricFurnaceBlock.LIT, isWorking), Block.UPDATE_ALL);
        }
    }

    private boolean canOutput(ItemStack result) {
        // Passes if the output slot alone can take the whole result, or if a simulated emit places
        // all of it with neighbours.
        return canInsertOutputSlot(result) || emitOutput(result, true).isEmpty();
    }

    private boolean canInsertOutputSlot(ItemStack stack) {
        ItemStack slot = inventory.getStackInSlot(SLOT_OUTPUT);
        // Example: 60 items in a slot whose max is 64 accept a result of 4 but not 5, and a
        // different item or different components block the slot.
        return slot.isEmpty()
                || ItemStack.isSameItemSameComponents(slot, stack) && slot.getCount() + stack.getCount() <= slot.getMaxStackSize();
    }

    private void insertOutputSlot(ItemStack stack) {
        // Nothing is stored when neighbours took the whole result.
        if (stack.isEmpty()) return;
        ItemStack slot = inventory.getStackInSlot(SLOT_OUTPUT);
        // canOutput guaranteed room for the whole result when the neighbours took none of it.
        inventory.setStackInSlot(SLOT_OUTPUT, slot.isEmpty() ? stack : slot.copyWithCount(slot.getCount() + stack.getCount()));
    }

    /**
     * Offers the stack to the ITEM_OUTPUT neighbours in Direction.values() order and returns what
     * they leave. A neighbouring pipe must first agree to route one item from this side.
     */
    private ItemStack emitOutput(ItemStack stack, boolean simulate) {
        // Copied so the caller's result, which tick reuses after the simulated check, is left
        // unchanged.
        ItemStack remainder = stack.copy();
        for (Direction direction : Direction.values()) {
            if (remainder.isEmpty()) break;
            if (!isSideConfigurable(direction) || getSideMode(direction) != MachineSideMode.ITEM_OUTPUT) continue;
            BlockPos targetPos = worldPosition.relative(direction);
            // A pipe is asked with a one-item sample and the entry side facing this furnace, and
            // the face is skipped if it refuses.
            if (level.getBlockEntity(targetPos) instanceof ItemPipeBlockEntity pipe
                    && !pipe.canRouteItem(remainder.copyWithCount(1), direction.getOpposite())) {
                continue;
            }
            // Each face gets what earlier faces left, in Direction.values() order.
            remainder = ItemPipeBlockEntity.insertIntoBestHandler(level, targetPos, direction.getOpposite(), remainder, simulate);
        }
        return remainder;
    }
}
