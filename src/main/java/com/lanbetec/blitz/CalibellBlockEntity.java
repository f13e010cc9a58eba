/*
 * Runs a powered machine that turns stored water into ice. Each server tick it spends energy to
 * advance progress, and on completion it uses 1,000 units of water and produces one ice item. The
 * ice goes first into neighbouring handlers on item output faces, and otherwise into the single
 * output slot. Energy, water and items pass through per-face capability wrappers: top and bottom
 * take energy input, horizontal faces give item output or take fluid input, and the face matching
 * FACING exposes nothing. Energy offered above the rated input becomes meltdown heat, which
 * decays, shows particles and explodes the block at 100. Menus use a 13-entry ContainerData, and
 * the saved NBT doubles as the client sync tag.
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
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class CalibellBlockEntity extends BlockEntity implements MenuProvider, RotatingSideConfigBlockEntity {
    /**
     * Index of the only inventory slot; the side item handlers allow extraction from this slot
     * alone.
     */
    public static final int SLOT_OUTPUT = 0;

    /**
     * Tank size in fluid units; at WATER_COST per ice a full tank makes six ice (6,000 / 1,000)
     * before it needs refilling.
     */
    private static final int WATER_CAPACITY = 6_000;
    private static final int WATER_COST = 1_000;
    /**
     * Heat at or above this value makes the next server tick explode the block; lower heat only
     * shows particles, from 20 upward.
     */
    private static final int MELTDOWN_EXPLOSION_HEAT = 100;

    /**
     * Holds finished ice; every content change marks the block entity dirty so the slot gets
     * saved.
     */
    public final ItemStackHandler inventory = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    /**
     * Ticks of paid work toward maxProgress; it drops back to 0 on any tick that cannot work.
     */
    private int progress = 0;
    private int maxProgress = 100;
    private int waterAmount = 0;
    /**
     * Raised by overloaded energy offers; lowered by one every 10 game ticks and by one for each
     * accepted normal delivery.
     */
    private int meltdownHeat = 0;
    private boolean requiresRedstoneSignal = false;
    /**
     * Per-face mode table; the constructor sets every face to DISABLED before any saved data is
     * loaded.
     */
    private final SideConfigState sideConfig = new SideConfigState();

    /**
     * Buffer sized and rated by BlitzBalance; it never hands energy out, and only the tick spends
     * it through consumeEnergy.
     */
    public final BlitzEnergyStorage energyStorage = new BlitzEnergyStorage(BlitzBalance.CALIBELL_BUFFER, BlitzBalance.CALIBELL_INPUT, 0) {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            // Input above the rated transfer heats the machine instead of charging it
            if (maxReceive > BlitzBalance.CALIBELL_INPUT) {
                if (!simulate) {
                    // Each overloaded offer adds at least 40 heat, so three of them (40 + 40 + 40
                    // = 120) pass the explosion threshold of 100 even when the balance formula
                    // gives less.
                    meltdownHeat += Math.max(40, BlitzBalance.getOverloadHeat(maxReceive, BlitzBalance.CALIBELL_INPUT) * 2);
                    CalibellBlockEntity.this.setChangedAndSync();
                }
                // Nothing is stored from an overloaded offer, and a simulated overloaded offer is
                // refused without adding heat.
                return 0;
            }
            int received = super.receiveEnergy(maxReceive, simulate);
            if (received > 0 && !simulate) {
                // A successful real delivery cools the machine by one, never going below zero.
                if (meltdownHeat > 0) meltdownHeat--;
                CalibellBlockEntity.this.setChanged();
            }
            return received;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            // Always refuses extraction, so neighbours cannot pull power back out.
            return 0;
        }

        @Override
        public void consumeEnergy(int amount) {
            super.consumeEnergy(amount);
            // Marks dirty so the spent energy is saved.
            CalibellBlockEntity.this.setChanged();
        }
    };

    /**
     * Unsided single-tank view over the waterAmount counter; only water is accepted, and no
     * FluidStack is kept between calls.
     */
    private final IFluidHandler internalFluidHandler = new IFluidHandler() {
        @Override
        public int getTanks() {
            return 1;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            // An empty tank reports FluidStack.EMPTY rather than a zero-amount water stack.
            if (waterAmount <= 0) return FluidStack.EMPTY;
            return new FluidStack(Fluids.WATER, waterAmount);
        }

        @Override
        public int getTankCapacity(int tank) {
            return WATER_CAPACITY;
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return stack.is(Fluids.WATER);
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            if (resource.isEmpty() || !resource.is(Fluids.WATER)) return 0;
            // Accepts only what fits: with 5,500 stored, a 1,000 offer accepts 500. A simulated
            // fill returns the same number without changing anything.
            int accepted = Math.min(resource.getAmount(), WATER_CAPACITY - waterAmount);
            if (accepted > 0 && action.execute()) {
                waterAmount += accepted;
                setChangedAndSync();
            }
            return accepted;
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            // Requests for any fluid other than water drain nothing.
            if (resource.isEmpty() || !resource.is(Fluids.WATER)) return FluidStack.EMPTY;
            return drainWater(resource.getAmount(), action);
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            return drainWater(maxDrain, action);
        }
    };

    /**
     * Layout: 0–1 energy and its maximum, 2–3 progress and its target, 4–5 water and tank size,
     * 6–11 face modes as ids, 12 the redstone flag as 0 or 1.
     */
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> CalibellBlockEntity.this.energyStorage.getEnergyStored();
                case 1 -> CalibellBlockEntity.this.energyStorage.getMaxEnergyStored();
                case 2 -> CalibellBlockEntity.this.progress;
                case 3 -> CalibellBlockEntity.this.maxProgress;
                case 4 -> CalibellBlockEntity.this.waterAmount;
                case 5 -> WATER_CAPACITY;
                // Indices 6 to 11 go through SideConfigState.DATA_ORDER; for example, index 8
                // reads the mode of DATA_ORDER[2] and reports its numeric id.
                case 6, 7, 8, 9, 10, 11 -> CalibellBlockEntity.this.sideConfig.get(SideConfigState.DATA_ORDER[index - 6]).getId();
                case 12 -> CalibellBlockEntity.this.requiresRedstoneSignal ? 1 : 0;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Indices 1 and 5 are fixed values, so writes to them fall through to the empty
            // default.
            switch (index) {
                case 0 -> CalibellBlockEntity.this.energyStorage.setEnergy(value);
                case 2 -> CalibellBlockEntity.this.progress = value;
                case 3 -> CalibellBlockEntity.this.maxProgress = value;
                case 4 -> CalibellBlockEntity.this.waterAmount = value;
                case 6, 7, 8, 9, 10, 11 -> {
                    CalibellBlockEntity.this.sideConfig.set(SideConfigState.DATA_ORDER[index - 6], MachineSideMode.byId(value));
                    // Sanitizes after each write, so an id for a mode a face may not hold, such as
                    // fluid input on the top, falls back to DISABLED.
                    CalibellBlockEntity.this.sanitizeSideConfig();
                }
                case 12 -> CalibellBlockEntity.this.requiresRedstoneSignal = value != 0;
                default -> {
                }
            }
        }

        @Override
        public int getCount() {
            return 13;
        }
    };

    public CalibellBlockEntity(BlockPos pos, BlockState state) {
        super(BlitzMod.CALIBELL_BLOCK_ENTITY.get(), pos, state);
        // Every face starts disabled; loadAdditional replaces these modes when saved data exists.
        resetDefaultSideConfig();
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.calibell");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory playerInv, Player player) {
        // Hands the shared dataAccess to the menu, so it reads the live values instead of copies.
        return new CalibellMenu(id, playerInv, this, dataAccess);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // Also called by getUpdateTag, so every value written here reaches clients as well.
        super.saveAdditional(tag, registries);
        tag.put("inventory", inventory.serializeNBT(registries));
        tag.putInt("progress", progress);
        tag.putInt("energy", energyStorage.getEnergyStored());
        tag.putInt("waterAmount", waterAmount);
        tag.putInt("meltdownHeat", meltdownHeat);
        tag.putBoolean("requiresRedstoneSignal", requiresRedstoneSignal);
        sideConfig.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // The inventory is read only when its tag is present, so tags without it keep the current
        // contents.
        if (tag.contains("inventory")) {
            inventory.deserializeNBT(registries, tag.getCompound("inventory"));
        }
        progress = tag.getInt("progress");
        energyStorage.setEnergy(tag.getInt("energy"));
        // Water is clamped to 0–6,000 and heat to at least 0, so saved values cannot overfill the
        // tank or start the heat negative.
        waterAmount = Math.max(0, Math.min(WATER_CAPACITY, tag.getInt("waterAmount")));
        meltdownHeat = Math.max(0, tag.getInt("meltdownHeat"));
        requiresRedstoneSignal = tag.getBoolean("requiresRedstoneSignal");
        sideConfig.load(tag);
        // Drops any saved mode that the face's position does not allow.
        sanitizeSideConfig();
    }

    public MachineSideMode getSideMode(Direction direction) {
        return sideConfig.get(direction);
    }

    public boolean isSideConfigurable(Direction direction) {
        // The face matching FACING is never configurable: every sided capability getter returns
        // null for it, and cycling it does nothing.
        return direction != getBlockState().getValue(CalibellBlock.FACING);
    }

    public void cycleSideMode(Direction direction) {
        if (!isSideConfigurable(direction)) return;
        if (direction == Direction.UP) {
            // The top face cycles only between DISABLED and ENERGY_INPUT; the predicate limits
            // which modes cycle may land on.
            sideConfig.cycle(direction, mode -> mode == MachineSideMode.DISABLED || mode == MachineSideMode.ENERGY_INPUT);
        } else if (direction == Direction.DOWN) {
            sideConfig.cycle(direction, mode -> mode == MachineSideMode.DISABLED || mode == MachineSideMode.ENERGY_INPUT);
        } else {
            // Horizontal faces cycle among DISABLED, ITEM_OUTPUT and FLUID_INPUT.
            sideConfig.cycle(direction, mode -> mode == MachineSideMode.DISABLED || mode == MachineSideMode.ITEM_OUTPUT || mode == MachineSideMode.FLUID_INPUT);
        }
        setChangedAndSync();
        // Face modes decide which capabilities each face exposes, so connection handling around
        // this position runs again after a change.
        if (level != null) NetworkConnectionUpdater.refreshAround(level, worldPosition);
    }

    @Override
    public void rotateSideConfig(Direction oldFacing, Direction newFacing) {
        sideConfig.rotateHorizontal(oldFacing, newFacing);
        // After the horizontal modes rotate with the block, the per-face mode limits are applied
        // again.
        sanitizeSideConfig();
        setChangedAndSync();
        if (level != null) NetworkConnectionUpdater.refreshAround(level, worldPosition);
    }

    public boolean requiresRedstoneSignal() {
        return requiresRedstoneSignal;
    }

    public void toggleRedstoneControl() {
        requiresRedstoneSignal = !requiresRedstoneSignal;
        setChangedAndSync();
    }

    private boolean redstoneAllowsWork() {
        // Work is allowed when no signal is required, when there is no level yet, or when any
        // neighbour powers this position.
        return !requiresRedstoneSignal || level == null || level.hasNeighborSignal(worldPosition);
    }

    public IEnergyStorage getEnergyStorage(@Nullable final Direction side) {
        // A null side gets the raw storage; a face gets a wrapper only in ENERGY_INPUT mode, and
        // null otherwise.
        if (side == null) return energyStorage;
        if (!isSideConfigurable(side)) return null;
        final MachineSideMode mode = getSideMode(side);
        if (mode != MachineSideMode.ENERGY_INPUT) return null;
        return new IEnergyStorage() {
            @Override
            public int receiveEnergy(int maxReceive, boolean simulate) {
                // The wrapper checks redstone and the face's current mode on every call, so a kept
                // reference stops accepting after reconfiguration. Overloaded offers still reach
                // the storage and generate heat.
                if (!redstoneAllowsWork()) return 0;
                return getSideMode(side) == MachineSideMode.ENERGY_INPUT ? energyStorage.receiveEnergy(maxReceive, simulate) : 0;
            }
            @Override public int extractEnergy(int maxExtract, boolean simulate) { return 0; }
            @Override public int getEnergyStored() { return energyStorage.getEnergyStored(); }
            @Override public int getMaxEnergyStored() { return energyStorage.getMaxEnergyStored(); }
            @Override public boolean canExtract() { return false; }
            @Override public boolean canReceive() { return getSideMode(side) == MachineSideMode.ENERGY_INPUT && redstoneAllowsWork(); }
        };
    }

    @Nullable
    public IItemHandler getItemHandler(@Nullable final Direction side) {
        // A null side gets the full inventory; a face in ITEM_OUTPUT mode gets an extract-only
        // view.
        if (side == null) return inventory;
        if (!isSideConfigurable(side)) return null;
        final MachineSideMode mode = getSideMode(side);
        if (mode != MachineSideMode.ITEM_OUTPUT) return null;
        return new IItemHandler() {
            @Override public int getSlots() { return inventory.getSlots(); }
            @Override public ItemStack getStackInSlot(int slot) { return inventory.getStackInSlot(slot); }
            // Side insertion returns the whole stack untouched, so nothing enters the slot from
            // outside.
            @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { return stack; }
            @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
                // Extracts only from the output slot, and only while this face is still in
                // ITEM_OUTPUT mode.
                return getSideMode(side) == MachineSideMode.ITEM_OUTPUT && slot == SLOT_OUTPUT
                    ? inventory.extractItem(SLOT_OUTPUT, amount, simulate)
                    : ItemStack.EMPTY;
            }
            @Override public int getSlotLimit(int slot) { return inventory.getSlotLimit(slot); }
            @Override public boolean isItemValid(int slot, ItemStack stack) { return false; }
        };
    }

    @Nullable
    public IFluidHandler getFluidHandler(@Nullable final Direction side) {
        // A null side gets the internal tank, which can also drain; a FLUID_INPUT face gets a
        // fill-only view.
        if (side == null) return internalFluidHandler;
        if (!isSideConfigurable(side)) return null;
        final MachineSideMode mode = getSideMode(side);
        if (mode != MachineSideMode.FLUID_INPUT) return null;
        return new IFluidHandler() {
            @Override public int getTanks() { return internalFluidHandler.getTanks(); }
            @Override public FluidStack getFluidInTank(int tank) { return internalFluidHandler.getFluidInTank(tank); }
            @Override public int getTankCapacity(int tank) { return internalFluidHandler.getTankCapacity(tank); }
            @Override public boolean isFluidValid(int tank, FluidStack stack) { return getSideMode(side) == MachineSideMode.FLUID_INPUT && stack.is(Fluids.WATER); }
            @Override public int fill(FluidStack resource, FluidAction action) { return getSideMode(side) == MachineSideMode.FLUID_INPUT ? internalFluidHandler.fill(resource, action) : 0; }
            // The face view never drains, so water only enters through faces and only the tick
            // uses it up.
            @Override public FluidStack drain(FluidStack resource, FluidAction action) { return FluidStack.EMPTY; }
            @Override public FluidStack drain(int maxDrain, FluidAction action) { return FluidStack.EMPTY; }
        };
    }

    private void resetDefaultSideConfig() {
        for (Direction direction : Direction.values()) {
            sideConfig.set(direction, MachineSideMode.DISABLED);
        }
    }

    /**
     * Top and bottom may hold only DISABLED or ENERGY_INPUT, and horizontal faces only DISABLED,
     * ITEM_OUTPUT or FLUID_INPUT; any other mode becomes DISABLED.
     */
    private void sanitizeSideConfig() {
        for (Direction direction : Direction.values()) {
            MachineSideMode mode = sideConfig.get(direction);
            if (direction == Direction.UP) {
                if (mode != MachineSideMode.DISABLED && mode != MachineSideMode.ENERGY_INPUT) {
                    sideConfig.set(direction, MachineSideMode.DISABLED);
                }
            } else if (direction == Direction.DOWN) {
                if (mode != MachineSideMode.DISABLED && mode != MachineSideMode.ENERGY_INPUT) {
                    sideConfig.set(direction, MachineSideMode.DISABLED);
                }
            } else if (mode != MachineSideMode.DISABLED && mode != MachineSideMode.ITEM_OUTPUT && mode != MachineSideMode.FLUID_INPUT) {
                sideConfig.set(direction, MachineSideMode.DISABLED);
            }
        }
    }

    public static void tick(Level level, BlockPos pos, BlockState state, CalibellBlockEntity entity) {
        // Client ticks return at once; all machine logic and particle sending runs on the server.
        if (level.isClientSide) return;

        boolean isWorking = false;
        boolean wasChanged = false;

        if (entity.meltdownHeat > 0) {
            // Heat decays by one every 10 game ticks, so falling from 59 to 19 takes 40 steps,
            // about 400 ticks.
            if (level.getGameTime() % 10L == 0L) {
                entity.meltdownHeat--;
            }
            if (level instanceof ServerLevel serverLevel) {
                double cx = pos.getX() + 0.5;
                double cy = pos.getY() + 0.65;
                double cz = pos.getZ() + 0.5;
                // The check comes after decay. The explosion has power 3 with fire and TNT-style
                // block damage, and the return skips all work for this tick.
                if (entity.meltdownHeat >= MELTDOWN_EXPLOSION_HEAT) {
                    level.explode(null, cx, cy, cz, 3.0f, true, Level.ExplosionInteraction.TNT);
                    return;
                } else if (entity.meltdownHeat >= 60) {
                    serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE,
                        cx, cy, cz, 3, 0.25, 0.25, 0.25, 0.04);
                } else if (entity.meltdownHeat >= 20) {
                    serverLevel.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                        cx, cy, cz, 2, 0.20, 0.20, 0.20, 0.03);
                }
            }
            // Heat changes over time, so the entity is saved on every tick while it is hot.
            wasChanged = true;
        }

        // Without a required signal the machine idles and loses its progress.
        if (!entity.redstoneAllowsWork()) {
            if (entity.progress > 0) {
                entity.progress = 0;
                wasChanged = true;
            }
        } else if (entity.canWork()) {
            // Each working tick costs CALIBELL_WORK_COST, and any tick short of energy resets
            // progress, so one ice needs maxProgress (100) paid ticks in a row.
            if (entity.energyStorage.getEnergyStored() >= BlitzBalance.CALIBELL_WORK_COST) {
                entity.energyStorage.consumeEnergy(BlitzBalance.CALIBELL_WORK_COST);
                entity.progress++;
                isWorking = true;
                wasChanged = true;

                if (entity.progress >= entity.maxProgress) {
                    // canWork checked at least WATER_COST earlier this tick, so this subtraction
                    // leaves a valid level.
                    entity.waterAmount = Math.max(0, entity.waterAmount - WATER_COST);
                    // Ice goes to output-face neighbours first; only what they refuse goes into
                    // the slot.
                    ItemStack remainder = entity.emitOutput(new ItemStack(Items.ICE));
                    if (!remainder.isEmpty()) {
                        entity.insertOutputSlot(remainder);
                    }
                    entity.progress = 0;
                    // Syncs the lower water level and the new slot contents to clients.
                    entity.setChangedAndSync();
                }
            } else if (entity.progress > 0) {
                entity.progress = 0;
                wasChanged = true;
            }
        } else if (entity.progress > 0) {
            entity.progress = 0;
            wasChanged = true;
        }

        // The block state is written only when the lit flag actually changes, which avoids a block
        // update every tick. UPDATE_ALL updates neighbours and sends the change to clients.
        if (state.hasProperty(CalibellBlock.LIT) && state.getValue(CalibellBlock.LIT) != isWorking) {
            level.setBlock(pos, state.setValue(CalibellBlock.LIT, isWorking), Block.UPDATE_ALL);
        }
        // Marks the entity dirty on any tick that changed heat, progress or energy.
        if (wasChanged || isWorking) entity.setChanged();
    }

    private boolean canWork() {
        // Work needs water for one ice and somewhere to put one ice: either room in the slot or an
        // output face that takes it.
        return waterAmount >= WATER_COST && canOutput(new ItemStack(Items.ICE));
    }

    private boolean canOutput(ItemStack outputStack) {
        return canInsertOutputSlot(outputStack) || canEmitOutput(outputStack);
    }

    private boolean canInsertOutputSlot(ItemStack outputStack) {
        ItemStack slot = inventory.getStackInSlot(SLOT_OUTPUT);
        if (slot.isEmpty()) return true;
        // Needs the same item and components plus room for the whole stack: ice at 63 of 64 takes
        // one more, but not at 64.
        return ItemStack.isSameItemSameComponents(slot, outputStack)
            && slot.getCount() + outputStack.getCount() <= slot.getMaxStackSize();
    }

    private void insertOutputSlot(ItemStack stack) {
        if (stack.isEmpty()) return;
        ItemStack slot = inventory.getStackInSlot(SLOT_OUTPUT);
        if (slot.isEmpty()) {
            // Stores a copy, so the slot never shares a stack object with the caller.
            inventory.setStackInSlot(SLOT_OUTPUT, stack.copy());
        } else if (ItemStack.isSameItemSameComponents(slot, stack)) {
            // Adds only up to the room left; a different item already in the slot is left alone.
            int room = Math.max(0, slot.getMaxStackSize() - slot.getCount());
            if (room <= 0) return;
            ItemStack updated = slot.copy();
            updated.grow(Math.min(room, stack.getCount()));
            inventory.setStackInSlot(SLOT_OUTPUT, updated);
        }
    }

    private boolean canEmitOutput(ItemStack outputStack) {
        if (level == null) return false;
        for (Direction direction : Direction.values()) {
            // Returns true as soon as one output face could take the whole stack.
            if (isSideConfigurable(direction) && getSideMode(direction) == MachineSideMode.ITEM_OUTPUT && canUseItemOutputTarget(direction, outputStack)) {
                return true;
            }
        }
        return false;
    }

    private ItemStack emitOutput(ItemStack outputStack) {
        if (level == null) return outputStack;
        // Faces are tried in Direction.values() order: DOWN, UP, NORTH, SOUTH, WEST, EAST. A face
        // receives only if a simulated insert of the whole remainder succeeds.
        ItemStack remainder = outputStack.copy();
        for (Direction direction : Direction.values()) {
            if (isSideConfigurable(direction) && getSideMode(direction) == MachineSideMode.ITEM_OUTPUT && canUseItemOutputTarget(direction, remainder)) {
                remainder = ItemPipeBlockEntity.insertIntoBestHandler(level, worldPosition.relative(direction), direction.getOpposite(), remainder, false);
                if (remainder.isEmpty()) return ItemStack.EMPTY;
            }
        }
        return remainder;
    }

    private boolean canUseItemOutputTarget(Direction direction, ItemStack stack) {
        if (level == null || stack.isEmpty()) return false;
        BlockPos targetPos = worldPosition.relative(direction);
        // If the neighbour is a pipe, it must accept routing one item arriving from the side that
        // faces this machine.
        if (level.getBlockEntity(targetPos) instanceof ItemPipeBlockEntity pipe && !pipe.canRouteItem(stack.copyWithCount(1), direction.getOpposite())) {
            return false;
        }
        // A simulated insert of a copy must leave nothing over, so the caller's stack is never
        // touched by the test.
        return ItemPipeBlockEntity.insertIntoBestHandler(level, targetPos, direction.getOpposite(), stack.copy(), true).isEmpty();
    }

    private FluidStack drainWater(int maxDrain, IFluidHandler.FluidAction action) {
        // The amount is capped by what is stored; for example, 300 stored with 1,000 requested
        // drains 300.
        int drained = Math.min(maxDrain, waterAmount);
        if (drained <= 0) return FluidStack.EMPTY;
        if (action.execute()) {
            waterAmount -= drained;
            setChangedAndSync();
        }
        return new FluidStack(Fluids.WATER, drained);
    }

    private void setChangedAndSync() {
        setChanged();
        // Used where clients must see the change, such as water, heat or face modes; plain
        // setChanged only saves.
        if (level != null) {
            // UPDATE_ALL updates neighbours and sends the new block entity data to clients.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // The full save data forms the client sync tag, so client copies hold water, heat,
        // progress, energy, face modes and the inventory.
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // create(this) builds the packet from getUpdateTag; this packet goes out when
        // sendBlockUpdated fires in setChangedAndSync.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
