/*
 * Runs a machine that, on each server tick, spends energy from a buffer while its water and lava
 * tanks hold enough for the selected recipe, and advances progress until it produces a stone-type
 * block. The output is pushed into neighbours on item-output sides first, and anything left goes
 * to the output slot. Finishing a recipe uses up fluid and adds heat. Heat drops by one every 40
 * game ticks, and ice in the coolant slot is burned to bring it back toward a safe level; if heat
 * stays at or above the maximum for 100 ticks, the block explodes. Outside access goes through
 * per-side wrappers that re-read the side configuration on every call, while a null side exposes
 * the raw storage. State is saved to NBT, mirrored to the menu through indexed data, and synced to
 * clients by block updates and the LIT and HAS_LAVA state properties.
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
import net.minecraft.world.level.block.Blocks;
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

/**
 * Implements MenuProvider so the block can open its menu, and RotatingSideConfigBlockEntity so
 * turning the block carries the side modes along with it.
 */
public class MagmaFormerBlockEntity extends BlockEntity implements MenuProvider, RotatingSideConfigBlockEntity {
    public static final int SLOT_COOLANT = 0;
    public static final int SLOT_OUTPUT = 1;
    private static final int WATER_CAPACITY = 6000;
    private static final int LAVA_CAPACITY = 6000;
    /**
     * Heat above this value makes the machine burn ice, and heat at or above it makes smoke.
     */
    private static final int SAFE_HEAT = 60;
    /**
     * Every tick spent at or above this heat adds to overheatTicks, and dropping below it resets
     * the count.
     */
    private static final int MAX_HEAT = 120;
    private static final int OVERHEAT_EXPLOSION_TICKS = 100;
    /**
     * Heat removed per ice item. From heat 100, one ice gives 70 and a second gives 40, and then
     * cooling stops because 40 is not above SAFE_HEAT.
     */
    private static final int ICE_COOLING = 30;
    /**
     * Arguments are output, water cost, lava cost, energy per tick, progress ticks and heat added.
     * For example, cobblestone costs 25 water, 25 lava and 4 energy per tick for 50 ticks (200
     * energy), and adds 12 heat. The array position is the saved selectedRecipeIndex, so
     * reordering entries changes what existing machines make.
     */
    private static final MagmaFormerRecipe[] RECIPES = new MagmaFormerRecipe[] {
            new MagmaFormerRecipe(new ItemStack(Blocks.COBBLESTONE), 25, 25, 4, 50, 12),
            new MagmaFormerRecipe(new ItemStack(Blocks.STONE), 50, 50, 8, 80, 20),
            new MagmaFormerRecipe(new ItemStack(Blocks.STONE_BRICKS), 60, 55, 9, 90, 22),
            new MagmaFormerRecipe(new ItemStack(Blocks.SMOOTH_STONE), 65, 60, 10, 100, 26),
            new MagmaFormerRecipe(new ItemStack(Blocks.COBBLED_DEEPSLATE), 55, 75, 9, 85, 24),
            new MagmaFormerRecipe(new ItemStack(Blocks.BASALT), 40, 80, 8, 75, 24),
            new MagmaFormerRecipe(new ItemStack(Blocks.BLACKSTONE), 45, 95, 11, 95, 32),
            new MagmaFormerRecipe(new ItemStack(Blocks.OBSIDIAN), 100, 100, 14, 110, 45)
    };

    /**
     * Slot 0 holds coolant and slot 1 holds output; the callback only marks the block dirty for
     * saving and sends no client update.
     */
    public final ItemStackHandler inventory = new ItemStackHandler(2) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };
    private int progress = 0;
    /**
     * Starts from the first recipe, but tick and loadAdditional reassign it from the selected
     * recipe, so it is never saved.
     */
    private int maxProgress = RECIPES[0].progressTicks();

    private int waterAmount = 0;
    private int lavaAmount = 0;
    private int heat = 0;
    /**
     * Counts consecutive ticks at or above MAX_HEAT; reaching OVERHEAT_EXPLOSION_TICKS destroys
     * the block.
     */
    private int overheatTicks = 0;
    /**
     * Always kept in 0..RECIPES.length-1 by floorMod wherever it is set.
     */
    private int selectedRecipeIndex = 0;

    /**
     * When true, work and side energy input happen only while the block receives a redstone
     * signal.
     */
    private boolean requiresRedstoneSignal = false;

    private final SideConfigState sideConfig = new SideConfigState();

    public final BlitzEnergyStorage energyStorage = new BlitzEnergyStorage(BlitzBalance.MAGMA_FORMER_BUFFER, BlitzBalance.MAGMA_FORMER_INPUT, 0) {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            // Input above the transfer limit is rejected and heats the machine instead
            if (maxReceive > BlitzBalance.MAGMA_FORMER_INPUT) {
                if (!simulate) {
                    // Overload always adds at least 40 heat, and the total is capped at 200. From
                    // heat 90, one overload brings it to at least 130, which is already past
                    // MAX_HEAT and starts the explosion countdown.
                    int overloadHeat = Math.max(40, BlitzBalance.getOverloadHeat(maxReceive, BlitzBalance.MAGMA_FORMER_INPUT) * 2);
                    heat = Math.min(200, heat + overloadHeat);
                    setChangedAndSync();
                }
                // The whole offer is refused, including the part that would fit within the limit;
                // a simulated offer only reports 0 and adds no heat.
                return 0;
            }

            int received = super.receiveEnergy(maxReceive, simulate);
            if (received > 0 && !simulate) {
                // A simulated receive changes nothing, so only a real one marks the block dirty.
                MagmaFormerBlockEntity.this.setChanged();
            }
            return received;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            // Energy can never be pulled out, even through the null-side storage.
            return 0;
        }

        @Override
        public void consumeEnergy(int amount) {
            // Marks the block dirty after each spend so the stored energy is saved; tick calls
            // this once per working tick.
            super.consumeEnergy(amount);
            MagmaFormerBlockEntity.this.setChanged();
        }
    };

    /**
     * Tank 0 is water and tank 1 is lava. fill and drain pick the tank by fluid type and ignore
     * any tank index. No side or redstone rules apply here; those live in the wrappers from
     * getFluidHandler.
     */
    private final IFluidHandler internalFluidHandler = new IFluidHandler() {
        @Override
        public int getTanks() {
            return 2;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            if (tank == 0) {
                return waterAmount <= 0 ? FluidStack.EMPTY : new FluidStack(Fluids.WATER, waterAmount);
            }
            if (tank == 1) {
                return lavaAmount <= 0 ? FluidStack.EMPTY : new FluidStack(Fluids.LAVA, lavaAmount);
            }

            return FluidStack.EMPTY;
        }

        @Override
        public int getTankCapacity(int tank) {
            // Any index other than 1 reports the water capacity; both values are 6000.
            return tank == 1 ? LAVA_CAPACITY : WATER_CAPACITY;
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return (tank == 0 && stack.is(Fluids.WATER)) || (tank == 1 && stack.is(Fluids.LAVA));
        }

        @Override
        public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
            if (resource.isEmpty()) return 0;

            if (resource.is(Fluids.WATER)) {
                // Accepts only what fits. With 5500 water stored, a fill of 1000 accepts 500.
                int accepted = Math.min(resource.getAmount(), WATER_CAPACITY - waterAmount);
                // A simulated fill returns the amount without changing the tank.
                if (accepted > 0 && action.execute()) {
                    waterAmount += accepted;
                    setChangedAndSync();
                }
                return accepted;
            }

            if (resource.is(Fluids.LAVA)) {
                int accepted = Math.min(resource.getAmount(), LAVA_CAPACITY - lavaAmount);
                if (accepted > 0 && action.execute()) {
                    lavaAmount += accepted;
                    setChangedAndSync();
                }
                return accepted;
            }

            return 0;
        }

        @Override
        public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
            if (resource.isEmpty()) return FluidStack.EMPTY;
            if (resource.is(Fluids.WATER)) return drainWater(resource.getAmount(), action);
            if (resource.is(Fluids.LAVA)) return drainLava(resource.getAmount(), action);
            return FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
            FluidStack water = drainWater(maxDrain, action);
            // Water is always drained first, and lava only when no water is held. With 200 water
            // and full lava, draining 1000 returns 200 water.
            return water.isEmpty() ? drainLava(maxDrain, action) : water;
        }
    };

    /**
     * The menu reads these 17 slots by index. Indexes 1, 5 and 7 are constants, so set ignores
     * them and ignores any index above 16.
     */
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> energyStorage.getEnergyStored();
                case 1 -> energyStorage.getMaxEnergyStored();
                case 2 -> progress;
                case 3 -> maxProgress;
                case 4 -> waterAmount;
                case 5 -> WATER_CAPACITY;
                case 6 -> lavaAmount;
                case 7 -> LAVA_CAPACITY;
                case 8 -> heat;
                case 9 -> selectedRecipeIndex;
                // Indexes 10 to 15 map to faces through SideConfigState.DATA_ORDER and send each
                // mode's numeric id.
                case 10, 11, 12, 13, 14, 15 -> sideConfig.get(SideConfigState.DATA_ORDER[index - 10]).getId();
                case 16 -> requiresRedstoneSignal ? 1 : 0;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            switch (index) {
                case 0 -> energyStorage.setEnergy(value);
                case 2 -> progress = value;
                case 3 -> maxProgress = value;
                case 4 -> waterAmount = value;
                case 6 -> lavaAmount = value;
                case 8 -> heat = value;
                // Wraps the incoming value, so -1 selects the last recipe (index 7). Unlike
                // cycleSelectedRecipe, this leaves progress as it is; the next tick reloads
                // maxProgress from the new recipe.
                case 9 -> selectedRecipeIndex = Math.floorMod(value, RECIPES.length);
                case 10, 11, 12, 13, 14, 15 -> {
                    sideConfig.set(SideConfigState.DATA_ORDER[index - 10], MachineSideMode.byId(value));
                    // Runs after every side write so a mode the face may not hold falls back to
                    // DISABLED.
                    sanitizeSideConfig();
                }
                case 16 -> requiresRedstoneSignal = value != 0;
            }
        }

        @Override
        public int getCount() {
            return 17;
        }
    };

    public MagmaFormerBlockEntity(BlockPos pos, BlockState state) {
        super(BlitzMod.MAGMA_FORMER_BLOCK_ENTITY.get(), pos, state);
        // Every face starts DISABLED, so nothing connects until a side is configured.
        resetDefaultSideConfig();
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    public static int getRecipeCount() {
        return RECIPES.length;
    }

    public static ItemStack getRecipeOutput(int index) {
        // Wraps any index into range and returns a copy, so callers cannot change the shared
        // recipe output.
        return RECIPES[Math.floorMod(index, RECIPES.length)].output().copy();
    }

    public int getSelectedRecipeIndex() {
        return selectedRecipeIndex;
    }

    public int getWaterAmount() {
        return waterAmount;
    }

    public int getWaterCapacity() {
        return WATER_CAPACITY;
    }

    public int getLavaAmount() {
        return lavaAmount;
    }

    public int getLavaCapacity() {
        return LAVA_CAPACITY;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.magma_former");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory playerInv, Player player) {
        // Passes dataAccess so the menu can sync the values listed there.
        return new MagmaFormerMenu(id, playerInv, this, dataAccess);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("inventory", inventory.serializeNBT(registries));
        tag.putInt("progress", progress);
        tag.putInt("energy", energyStorage.getEnergyStored());
        tag.putInt("waterAmount", waterAmount);
        tag.putInt("lavaAmount", lavaAmount);
        tag.putInt("heat", heat);
        tag.putInt("overheatTicks", overheatTicks);
        tag.putInt("selectedRecipeIndex", selectedRecipeIndex);
        tag.putBoolean("requiresRedstoneSignal", requiresRedstoneSignal);
        sideConfig.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // The inventory is restored only when its tag exists, so older data without one keeps the
        // current contents.
        if (tag.contains("inventory")) {
            inventory.deserializeNBT(registries, tag.getCompound("inventory"));
        }
        progress = tag.getInt("progress");
        energyStorage.setEnergy(tag.getInt("energy"));
        // Tank amounts are clamped to 0..capacity, and heat and overheatTicks are kept
        // non-negative; progress is read as stored.
        waterAmount = Math.max(0, Math.min(WATER_CAPACITY, tag.getInt("waterAmount")));
        lavaAmount = Math.max(0, Math.min(LAVA_CAPACITY, tag.getInt("lavaAmount")));
        heat = Math.max(0, tag.getInt("heat"));
        overheatTicks = Math.max(0, tag.getInt("overheatTicks"));
        selectedRecipeIndex = Math.floorMod(tag.getInt("selectedRecipeIndex"), RECIPES.length);
        requiresRedstoneSignal = tag.getBoolean("requiresRedstoneSignal");
        // Must run after selectedRecipeIndex is restored, because it reads the selected recipe.
        maxProgress = getSelectedRecipe().progressTicks();
        sideConfig.load(tag);
        // Cleans up saved modes that the face is not allowed to hold.
        sanitizeSideConfig();
    }

    public MachineSideMode getSideMode(Direction direction) {
        return sideConfig.get(direction);
    }

    /**
     * The front face, given by FACING, is never configurable, and every capability query for it
     * returns null.
     */
    public boolean isSideConfigurable(Direction direction) {
        return direction != getBlockState().getValue(MagmaFormerBlock.FACING);
    }

    /**
     * Does nothing on the front face. The bottom cycles only between DISABLED and ENERGY_INPUT;
     * the other faces cycle through DISABLED and the item and fluid input and output modes.
     * Afterwards, connected networks around the block are refreshed so they pick up the new mode.
     */
    public void cycleSideMode(Direction direction) {
        if (!isSideConfigurable(direction)) return;
        if (direction == Direction.DOWN) {
            sideConfig.cycle(direction, mode -> mode == MachineSideMode.DISABLED
                    || mode == MachineSideMode.ENERGY_INPUT);
        }
        else {
            sideConfig.cycle(direction, mode -> mode == MachineSideMode.DISABLED
                    || mode == MachineSideMode.ITEM_INPUT
                    || mode == MachineSideMode.ITEM_OUTPUT
                    || mode == MachineSideMode.FLUID_INPUT
                    || mode == MachineSideMode.FLUID_OUTPUT);
        }
        setChangedAndSync();
        if (level != null) {
            NetworkConnectionUpdater.refreshAround(level, worldPosition);
        }
    }

    @Override
    public void rotateSideConfig(Direction oldFacing, Direction newFacing) {
        // Remaps side modes when the facing changes, then sanitizes the result and refreshes
        // neighbouring networks.
        sideConfig.rotateHorizontal(oldFacing, newFacing);
        sanitizeSideConfig();
        setChangedAndSync();
        if (level != null) {
            NetworkConnectionUpdater.refreshAround(level, worldPosition);
        }
    }

    public boolean requiresRedstoneSignal() {
        return requiresRedstoneSignal;
    }

    public void toggleRedstoneControl() {
        requiresRedstoneSignal = !requiresRedstoneSignal;
        setChangedAndSync();
    }

    private boolean redstoneAllowsWork() {
        // Work is allowed when no signal is required, when there is no level yet, or when a
        // neighbour supplies redstone power.
        return !requiresRedstoneSignal || level == null || level.hasNeighborSignal(worldPosition);
    }

    /**
     * Moves by delta with wraparound and drops partial progress so it does not carry over into a
     * recipe of a different length.
     */
    public void cycleSelectedRecipe(int delta) {
        selectedRecipeIndex = Math.floorMod(selectedRecipeIndex + delta, RECIPES.length);
        progress = 0;
        maxProgress = getSelectedRecipe().progressTicks();
        setChanged();
    }

    public IEnergyStorage getEnergyStorage(@Nullable Direction side) {
        // A null side returns the raw storage, with no redstone gate and no side check.
        if (side == null) return energyStorage;
        if (!isSideConfigurable(side)) return null;

        MachineSideMode mode = getSideMode(side);
        // Only faces currently set to ENERGY_INPUT get a handler.
        if (mode != MachineSideMode.ENERGY_INPUT) return null;

        // The wrapper re-checks the mode on each call, so a cached wrapper stops accepting after
        // the side is reconfigured. Energy goes through energyStorage.receiveEnergy, so overloads
        // still add heat unless redstone blocks the call first.
        return new IEnergyStorage() {
            @Override
            public int receiveEnergy(int maxReceive, boolean simulate) {
                if (!redstoneAllowsWork()) return 0;
                return getSideMode(side) == MachineSideMode.ENERGY_INPUT
                        ? energyStorage.receiveEnergy(maxReceive, simulate)
                        : 0;
            }

            @Override
            public int extractEnergy(int maxExtract, boolean simulate) {
                return 0;
            }

            @Override
            public int getEnergyStored() {
                return energyStorage.getEnergyStored();
            }

            @Override
            public int getMaxEnergyStored() {
                return energyStorage.getMaxEnergyStored();
            }

            @Override
            public boolean canExtract() {
                return false;
            }

            @Override
            public boolean canReceive() {
                return getSideMode(side) == MachineSideMode.ENERGY_INPUT && redstoneAllowsWork();
            }
        };
    }

    @Nullable
    public IItemHandler getItemHandler(@Nullable Direction side) {
        // A null side returns the whole inventory, so any item can go into either slot that way.
        if (side == null) return inventory;
        if (!isSideConfigurable(side)) return null;

        MachineSideMode mode = getSideMode(side);
        if (mode != MachineSideMode.ITEM_INPUT && mode != MachineSideMode.ITEM_OUTPUT) return null;

        // Both slots are visible, but insertion works only into the coolant slot, only with ice,
        // and only on ITEM_INPUT faces. Extraction works only from the output slot on ITEM_OUTPUT
        // faces. A refused insert returns the stack unchanged.
        return new IItemHandler() {
            @Override
            public int getSlots() {
                return inventory.getSlots();
            }

            @Override
            public ItemStack getStackInSlot(int slot) {
                return inventory.getStackInSlot(slot);
            }

            @Override
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                if (getSideMode(side) == MachineSideMode.ITEM_INPUT
                        && slot == SLOT_COOLANT && isCoolingItem(stack)) {
                    return inventory.insertItem(SLOT_COOLANT, stack, simulate);
                }
                return stack;
            }

            @Override
            public ItemStack extractItem(int slot, int amount, boolean simulate) {
                if (getSideMode(side) == MachineSideMode.ITEM_OUTPUT && slot == SLOT_OUTPUT) {
                    return inventory.extractItem(SLOT_OUTPUT, amount, simulate);
                }
                return ItemStack.EMPTY;
            }

            @Override
            public int getSlotLimit(int slot) {
                return inventory.getSlotLimit(slot);
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                // Ignores the side mode and reports only whether ice is valid for the coolant
                // slot.
                return slot == SLOT_COOLANT && isCoolingItem(stack);
            }
        };
    }

    @Nullable
    public IFluidHandler getFluidHandler(@Nullable Direction side) {
        // A null side returns the internal handler, which allows both fill and drain.
        if (side == null) return internalFluidHandler;
        if (!isSideConfigurable(side)) return null;

        MachineSideMode mode = getSideMode(side);
        if (mode != MachineSideMode.FLUID_INPUT && mode != MachineSideMode.FLUID_OUTPUT) return null;

        // Tank queries pass straight through. Fill works only on FLUID_INPUT faces and drain only
        // on FLUID_OUTPUT faces, checked again on every call.
        return new IFluidHandler() {
            @Override
            public int getTanks() {
                return internalFluidHandler.getTanks();
            }

            @Override
            public FluidStack getFluidInTank(int tank) {
                return internalFluidHandler.getFluidInTank(tank);
            }

            @Override
            public int getTankCapacity(int tank) {
                return internalFluidHandler.getTankCapacity(tank);
            }

            @Override
            public boolean isFluidValid(int tank, FluidStack stack) {
                return getSideMode(side) == MachineSideMode.FLUID_INPUT
                        && internalFluidHandler.isFluidValid(tank, stack);
            }

            @Override
            public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
                return getSideMode(side) == MachineSideMode.FLUID_INPUT
                        ? internalFluidHandler.fill(resource, action) : 0;
            }

            @Override
            public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
                return getSideMode(side) == MachineSideMode.FLUID_OUTPUT
                        ? internalFluidHandler.drain(resource, action) : FluidStack.EMPTY;
            }

            @Override
            public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
                return getSideMode(side) == MachineSideMode.FLUID_OUTPUT
                        ? internalFluidHandler.drain(maxDrain, action) : FluidStack.EMPTY;
            }
        };
    }

    private void resetDefaultSideConfig() {
        for (Direction direction : Direction.values()) {
            sideConfig.set(direction, MachineSideMode.DISABLED);
        }
    }

    /**
     * The bottom may hold only DISABLED or ENERGY_INPUT. The other faces lose any energy input or
     * output mode, and their remaining modes are kept.
     */
    private void sanitizeSideConfig() {
        for (Direction direction : Direction.values()) {
            MachineSideMode mode = sideConfig.get(direction);
            if (direction == Direction.DOWN) {
                if (mode != MachineSideMode.DISABLED && mode != MachineSideMode.ENERGY_INPUT) {
                    sideConfig.set(direction, MachineSideMode.DISABLED);
                }
            } else {
                if (mode == MachineSideMode.ENERGY_INPUT || mode == MachineSideMode.ENERGY_OUTPUT) {
                    sideConfig.set(direction, MachineSideMode.DISABLED);
                }
            }
        }
    }

    /**
     * Runs only on the server. The steps are heat decay, then work or reset, then the overheat
     * count, then the explosion check, then smoke and the block state. When the machine explodes,
     * the method returns before the block state update and setChanged.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, MagmaFormerBlockEntity entity) {
        if (level.isClientSide) return;

        boolean wasChanged = false;
        boolean isWorking = false;
        MagmaFormerRecipe recipe = entity.getSelectedRecipe();
        entity.maxProgress = recipe.progressTicks();

        // Heat falls by one every 40 game ticks, so dropping from 61 to 60 takes up to 40 ticks.
        if (level.getGameTime() % 40 == 0L && entity.heat > 0) {
            entity.heat--;
            wasChanged = true;
        }

        // Without the needed signal, progress is lost. Ice is still burned if heat is above
        // SAFE_HEAT, so a switched-off machine can still cool down.
        if (!entity.redstoneAllowsWork()) {
            if (entity.progress > 0) {
                entity.progress = 0;
                wasChanged = true;
            }

            if (entity.heat > SAFE_HEAT) {
                wasChanged |= entity.consumeCooling();
            }
        }
        else if (entity.canWork(recipe)) {
            // Energy is paid per tick. Obsidian needs 14 per tick for 110 ticks, 1540 in total.
            if (entity.energyStorage.getEnergyStored() >= recipe.energyPerTick()) {
                entity.energyStorage.consumeEnergy(recipe.energyPerTick());
                entity.progress++;
                isWorking = true;
                wasChanged = true;

                if (entity.progress >= entity.maxProgress) {
                    entity.finishRecipe(recipe);
                    entity.progress = 0;
                }
            }
            else if (entity.progress > 0) {
                entity.progress = 0;
                wasChanged = true;
            }
        }
        else if (entity.progress > 0) {
            entity.progress = 0;
            wasChanged = true;
        }

        if (entity.heat >= MAX_HEAT) {
            entity.overheatTicks++;
            wasChanged = true;
        }
        else if (entity.overheatTicks > 0) {
            entity.overheatTicks = 0;
            wasChanged = true;
        }

        if (entity.overheatTicks >= OVERHEAT_EXPLOSION_TICKS) {
            // An explosion of power 3 that starts fires and breaks blocks the way TNT does.
            level.explode(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 3.0F, true, Level.ExplosionInteraction.TNT);
            return;
        }

        // Smoke appears every 10 game ticks while heat is at or above SAFE_HEAT, as a warning.
        if (level instanceof ServerLevel serverLevel && entity.heat >= SAFE_HEAT && level.getGameTime() % 10L == 0L) {
            serverLevel.sendParticles(ParticleTypes.SMOKE, pos.getX() + 0.5, pos.getY() + 1.05D, pos.getZ() + 0.5, 2, 0.25D, 0.1D, 0.25D, 0.01D);
        }

        entity.updateBlockState(isWorking);
        if (wasChanged || isWorking) {
            entity.setChanged();
        }
    }

    private MagmaFormerRecipe getSelectedRecipe() {
        // floorMod here guards against an index that is out of range.
        return RECIPES[Math.floorMod(selectedRecipeIndex, RECIPES.length)];
    }

    private boolean canWork(MagmaFormerRecipe recipe) {
        // Fluids are checked up front but only spent in finishRecipe.
        return waterAmount >= recipe.waterCost()
                && lavaAmount >= recipe.lavaCost()
                && canOutputRecipe(recipe.output());
    }

    private void finishRecipe(MagmaFormerRecipe recipe) {
        // canWork has already checked the fluid costs, so the floor at 0 only guards the
        // subtraction.
        waterAmount = Math.max(0, waterAmount - recipe.waterCost());
        lavaAmount = Math.max(0, lavaAmount - recipe.lavaCost());
        // Heat is added before cooling. Making stone at heat 50 gives 70, which is above 60, so
        // one ice brings it to 40.
        heat += recipe.heatIncrease();
        consumeCooling();

        // Neighbours on ITEM_OUTPUT faces take what they can first, and only the rest goes to the
        // output slot.
        ItemStack remainder = emitOutput(recipe.output().copy());
        if (!remainder.isEmpty()) {
            insertOutputSlot(remainder);
        }
        setChangedAndSync();
    }

    private boolean consumeCooling() {
        ItemStack coolant = inventory.getStackInSlot(SLOT_COOLANT);
        int startingHeat = heat;
        int startingCoolant = coolant.getCount();

        // Burns one ice per loop until heat is no longer above SAFE_HEAT or the slot runs out.
        // From 125 with two ice: 95, then 65, which stays above 60. With three ice it ends at 35.
        while (heat > SAFE_HEAT && isCoolingItem(coolant) && !coolant.isEmpty()) {
            coolant.shrink(1);
            heat = Math.max(0, heat - ICE_COOLING);
        }

        // Writing the stack back through setStackInSlot fires the handler callback that marks the
        // block dirty.
        inventory.setStackInSlot(SLOT_COOLANT, coolant);
        // Reports whether heat or the ice count moved, so tick knows whether to mark the block
        // changed.
        return heat != startingHeat || coolant.getCount() != startingCoolant;
    }

    private boolean canOutputRecipe(ItemStack outputStack) {
        // Succeeds when the output slot can take the whole stack or a neighbour would accept all
        // of it in a simulated insert.
        return canInsertOutputSlot(outputStack) || canEmitOutput(outputStack);
    }

    private boolean canInsertOutputSlot(ItemStack outputStack) {
        ItemStack slot = inventory.getStackInSlot(SLOT_OUTPUT);
        // && binds tighter than ||, so the test is: an empty slot, or the same item with room.
        // Sixty-three cobblestone plus one fits under a stack size of 64.
        return slot.isEmpty()
                || ItemStack.isSameItemSameComponents(slot, outputStack)
                && slot.getCount() + outputStack.getCount() <= slot.getMaxStackSize();
    }

    private void insertOutputSlot(ItemStack stack) {
        if (stack.isEmpty()) return;
        ItemStack slot = inventory.getStackInSlot(SLOT_OUTPUT);
        if (slot.isEmpty()) {
            // Stores a copy so the stored item never shares an object with the caller's stack.
            inventory.setStackInSlot(SLOT_OUTPUT, stack.copy());
        } else if (ItemStack.isSameItemSameComponents(slot, stack)) {
            int room = Math.max(0, slot.getMaxStackSize() - slot.getCount());
            if (room <= 0) return;
            // Grows a copy and writes it back through setStackInSlot so the handler's callback
            // fires.
            ItemStack updated = slot.copy();
            updated.grow(Math.min(room, stack.getCount()));
            inventory.setStackInSlot(SLOT_OUTPUT, updated);
        }
    }

    /**
     * Returns false with no level, and otherwise true as soon as one configurable ITEM_OUTPUT face
     * can take the whole stack.
     */
    private boolean canEmitOutput(ItemStack outputStack) {
        if (level == null) return false;
        for (Direction direction : Direction.values()) {
            if (!isSideConfigurable(direction)) continue;
            if (getSideMode(direction) != MachineSideMode.ITEM_OUTPUT) continue;
            if (canUseItemOutputTarget(direction, outputStack)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Faces are tried in Direction.values() order, and each later face receives only what earlier
     * faces left. This is a real insert, not a simulation.
     */
    private ItemStack emitOutput(ItemStack outputStack) {
        if (level == null) return outputStack;
        ItemStack remainder = outputStack.copy();
        for (Direction direction : Direction.values()) {
            if (!isSideConfigurable(direction)) continue;
            if (getSideMode(direction) != MachineSideMode.ITEM_OUTPUT) continue;
            if (canUseItemOutputTarget(direction, remainder)) {
                remainder = ItemPipeBlockEntity.insertIntoBestHandler(level, worldPosition.relative(direction), direction.getOpposite(), remainder, false);
                if (remainder.isEmpty()) return ItemStack.EMPTY;
            }
        }
        return remainder;
    }

    private boolean canUseItemOutputTarget(Direction direction, ItemStack stack) {
        if (level == null || stack.isEmpty()) return false;
        BlockPos targetPos = worldPosition.relative(direction);
        // An adjacent pipe must first accept a single item routed in from this face, or the target
        // counts as unusable.
        if (level.getBlockEntity(targetPos) instanceof ItemPipeBlockEntity pipe
                && !pipe.canRouteItem(stack.copyWithCount(1), direction.getOpposite())) {
            return false;
        }

        // Simulates on a copy; the target counts as usable only if it would take the entire stack.
        return ItemPipeBlockEntity.insertIntoBestHandler(level, targetPos, direction.getOpposite(), stack.copy(), true).isEmpty();
    }

    private FluidStack drainWater(int maxDrain, IFluidHandler.FluidAction action) {
        // Clamps the request to what is stored, so a zero, negative or oversized request never
        // drives the tank below 0.
        int drained = Math.min(maxDrain, waterAmount);
        if (drained <= 0) return FluidStack.EMPTY;
        if (action.execute()) {
            waterAmount -= drained;
            setChangedAndSync();
        }
        return new FluidStack(Fluids.WATER, drained);
    }

    private FluidStack drainLava(int maxDrain, IFluidHandler.FluidAction action) {
        int drained = Math.min(maxDrain, lavaAmount);
        if (drained <= 0) return FluidStack.EMPTY;
        if (action.execute()) {
            lavaAmount -= drained;
            setChangedAndSync();
        }
        return new FluidStack(Fluids.LAVA, drained);
    }

    public static boolean isCoolingItem(ItemStack stack) {
        // Ice is the only coolant; the item handlers and consumeCooling both depend on this check.
        return stack.is(Items.ICE);
    }

    private void setChangedAndSync() {
        setChanged();
        if (level != null) {
            // HAS_LAVA is corrected before the block update is sent, so fluid changes outside tick
            // show up at once.
            syncLavaState();
            // Asks the level to send the update packet built from getUpdateTag, so clients see the
            // new fluids and modes.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * Computes LIT from this tick's work and HAS_LAVA from the lava tank, and calls setBlock only
     * when one of them actually differs, avoiding a block update every tick.
     */
    private void updateBlockState(boolean isWorking) {
        if (level == null || level.isClientSide) return;
        BlockState state = level.getBlockState(worldPosition);
        BlockState updatedState = state;
        boolean hasLava = lavaAmount > 0;

        // hasProperty guards against a block state that does not define the property.
        if (updatedState.hasProperty(MagmaFormerBlock.LIT)
                && updatedState.getValue(MagmaFormerBlock.LIT) != isWorking) {
            updatedState = updatedState.setValue(MagmaFormerBlock.LIT, isWorking);
        }
        if (updatedState.hasProperty(MagmaFormerBlock.HAS_LAVA)
                && updatedState.getValue(MagmaFormerBlock.HAS_LAVA) != hasLava) {
            updatedState = updatedState.setValue(MagmaFormerBlock.HAS_LAVA, hasLava);
        }

        if (updatedState != state) {
            level.setBlock(worldPosition, updatedState, Block.UPDATE_ALL);
        }
    }

    /**
     * Updates only HAS_LAVA, for fluid changes made by the handlers between ticks.
     */
    private void syncLavaState() {
        if (level == null || level.isClientSide) return;
        BlockState state = level.getBlockState(worldPosition);
        boolean hasLava = lavaAmount > 0;
        if (state.hasProperty(MagmaFormerBlock.HAS_LAVA)
                && state.getValue(MagmaFormerBlock.HAS_LAVA) != hasLava) {
            level.setBlock(worldPosition, state.setValue(MagmaFormerBlock.HAS_LAVA, hasLava), Block.UPDATE_ALL);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // Sends the full saved state, including inventory, heat and side modes, to the client.
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // ClientboundBlockEntityDataPacket.create builds the packet from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * The output stack is shared between calls and must be copied before it is handed out or
     * inserted.
     */
    public record MagmaFormerRecipe(ItemStack output, int waterCost, int lavaCost, int energyPerTick, int progressTicks, int heatIncrease) {
    }
}
