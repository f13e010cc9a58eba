/*
 * Runs a powered grinding machine that takes one item at a time from slot 1 and, after maxProgress
 * paid ticks, turns it into its recipe output. The static tick drives all server work; on the
 * client it only animates the fan. Output goes first to neighbours on ITEM_OUTPUT faces, then is
 * dropped at a face with no item handler or placed in slots 2 to 5. Energy offered faster than the
 * LV rate is refused and adds meltdownHeat, which cools over time and blows up the block at 100.
 * Per-face modes in sideConfig gate the side-specific energy and item handlers, and the menu reads
 * and writes state through the 11 dataAccess entries.
 */
package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class MaceratorBlockEntity extends BlockEntity implements MenuProvider, RotatingSideConfigBlockEntity {

    /**
     * Six slots: 0 holds an energy item that is drained into the buffer, 1 is the input, and 2 to
     * 5 hold output. Calling setChanged on every change marks the block entity as needing a save.
     */
    public final ItemStackHandler inventory = new ItemStackHandler(6) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    /**
     * Counts paid work ticks toward maxProgress. It resets to 0 whenever a tick cannot pay, has no
     * valid recipe or output room, or is blocked by redstone, so work never pauses part way.
     */
    private int progress = 0;
    /**
     * saveAdditional does not write this value, so a reload starts it at 100; only the menu data
     * at index 3 can change it.
     */
    private int maxProgress = 100;

    /**
     * Rises when energy is offered above the rate limit. It falls by one on each real accepted
     * transfer and every 10 game ticks in tick; at 100 or more tick explodes the block.
     */
    public int meltdownHeat = 0;
    private boolean requiresRedstoneSignal = false;
    private final SideConfigState sideConfig = new SideConfigState();

    public MaceratorBlockEntity(BlockPos pos, BlockState blockState) {
        super(BlitzMod.MACERATOR_BLOCK_ENTITY.get(), pos, blockState);
        // Every face starts DISABLED, so a new machine accepts no items or energy from neighbours
        // until faces are configured.
        resetDefaultSideConfig();
    }

    public ItemStackHandler getInventory() { return inventory; }

    /**
     * Used by the side item handler for both insertion and isItemValid, so only items with a
     * recipe can reach slot 1 through automation.
     */
    public static boolean canProcess(ItemStack stack) {
        return !stack.isEmpty() && BlitzProcessingRecipes.find(stack) != null;
    }

    public final BlitzEnergyStorage energyStorage = new BlitzEnergyStorage(BlitzBalance.MACERATOR_BUFFER, BlitzBalance.LV_MACHINE_INPUT, 0) {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            if (maxReceive <= 0) {
                return 0;
            }
            // Input above the rate limit is rejected and heats the machine instead
            if (maxReceive > BlitzBalance.LV_MACHINE_INPUT) {
                // Only real server-side transfers add heat, so simulated probes by neighbours
                // never heat the machine.
                if (!simulate && level != null && !level.isClientSide) {
                    meltdownHeat += BlitzBalance.getOverloadHeat(maxReceive, BlitzBalance.LV_MACHINE_INPUT);
                    setChanged();
                }
                return 0;
            }

            int received = super.receiveEnergy(maxReceive, simulate);
            if (received > 0 && !simulate) {
                // Each accepted real transfer also cools the machine by one. The battery drain in
                // tick calls this method too, so draining a battery also cools it.
                if (meltdownHeat > 0) {
                    meltdownHeat--;
                }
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
     * Client-only animation state. Each client tick copies fanRotation into prevFanRotation before
     * advancing it, so both values span one tick.
     */
    public float fanRotation = 0f;
    public float prevFanRotation = 0f;

    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            // Index layout: 0 stored energy, 1 capacity, 2 progress, 3 maxProgress, 4 to 9 the
            // side mode ids in SideConfigState.DATA_ORDER, 10 the redstone flag. Unknown indices
            // read as 0.
            return switch (index) {
                case 0 -> energyStorage.getEnergyStored();
                case 1 -> energyStorage.getMaxEnergyStored();
                case 2 -> progress;
                case 3 -> maxProgress;
                case 4, 5, 6, 7, 8, 9 -> sideConfig.get(SideConfigState.DATA_ORDER[index - 4]).getId();
                case 10 -> requiresRedstoneSignal ? 1 : 0;
                default -> 0;
            };
        }
        @Override
        public void set(int index, int value) {
            // Index 1 has no case because capacity cannot be set, and writes to unknown indices
            // are ignored.
            switch(index) {
                case 0 -> energyStorage.setEnergy(value);
                case 2 -> progress = value;
                case 3 -> maxProgress = value;
                case 4, 5, 6, 7, 8, 9 -> {
                    sideConfig.set(SideConfigState.DATA_ORDER[index - 4], MachineSideMode.byId(value));
                    // A mode written here is sanitized at once, so a value for the front face or
                    // for an unsupported mode reverts to DISABLED.
                    sanitizeSideConfig();
                }
                case 10 -> requiresRedstoneSignal = value != 0;
            }
        }
        @Override
        public int getCount() {
            // Must match the indices handled in get and set.
            return 11;
        }
    };

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.macerator");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory playerInv, Player player) {
        return new MaceratorMenu(id, playerInv, this, this.dataAccess);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Only inventory, progress, energy, heat, the redstone flag and the side modes persist;
        // maxProgress, the fan angles and LIT timing are not saved.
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
        // Inventory is read only if present, while the other keys read as 0 or false when missing,
        // which leaves an old save cold, empty and not redstone-gated.
        if (tag.contains("inventory")) inventory.deserializeNBT(registries, tag.getCompound("inventory"));
        progress = tag.getInt("progress");
        energyStorage.setEnergy(tag.getInt("energy"));
        meltdownHeat = tag.getInt("meltdownHeat");
        requiresRedstoneSignal = tag.getBoolean("requiresRedstoneSignal");
        sideConfig.load(tag);
        // Saved modes are sanitized against the current facing, so an unsupported mode or a mode
        // on what is now the front becomes DISABLED.
        sanitizeSideConfig();
    }

    public MachineSideMode getSideMode(Direction direction) {
        return this.sideConfig.get(direction);
    }

    public boolean isSideConfigurable(Direction direction) {
        // The face matching FACING is the front and is never configurable; it gets no side
        // handlers and stays DISABLED.
        return direction != this.getBlockState().getValue(MaceratorBlock.FACING);
    }

    public boolean requiresRedstoneSignal() {
        return this.requiresRedstoneSignal;
    }

    public void toggleRedstoneControl() {
        this.requiresRedstoneSignal = !this.requiresRedstoneSignal;
        this.setChanged();
    }

    private boolean redstoneAllowsWork() {
        // Work is allowed when redstone control is off, when no level is attached, or when a
        // neighbour powers this position.
        return !this.requiresRedstoneSignal || this.level == null || this.level.hasNeighborSignal(this.worldPosition);
    }

    public void cycleSideMode(Direction direction) {
        if (!this.isSideConfigurable(direction)) return;
        // Cycling only visits the four modes this machine supports, the same set that
        // sanitizeSideConfig keeps.
        this.sideConfig.cycle(direction, mode -> switch (mode) {
            case DISABLED, ITEM_INPUT, ITEM_OUTPUT, ENERGY_INPUT -> true;
            case ENERGY_OUTPUT, FLUID_INPUT, FLUID_OUTPUT -> false;
        });
        this.setChanged();
        if (this.level != null) {
            // Neighbours are refreshed so any connection that depends on this face's mode can see
            // the change.
            NetworkConnectionUpdater.refreshAround(this.level, this.worldPosition);
        }
    }

    @Override
    public void rotateSideConfig(Direction oldFacing, Direction newFacing) {
        this.sideConfig.rotateHorizontal(oldFacing, newFacing);
        // After rotation a configured face can land on the new front, so sanitizing clears it back
        // to DISABLED.
        this.sanitizeSideConfig();
        this.setChanged();
        if (this.level != null) {
            // UPDATE_ALL updates neighbours and sends the new state to clients.
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), Block.UPDATE_ALL);
            NetworkConnectionUpdater.refreshAround(this.level, this.worldPosition);
        }
    }

    /**
     * A null side returns the unwrapped storage with no mode or redstone check, and the front
     * returns null. Other faces get a wrapper that checks the mode on every call, so a later mode
     * change applies to wrappers already handed out.
     */
    public IEnergyStorage getEnergyStorage(@Nullable Direction side) {
        if (side == null) return this.energyStorage;
        if (!this.isSideConfigurable(side)) return null;
        return new IEnergyStorage() {
            @Override public int receiveEnergy(int maxReceive, boolean simulate) {
                if (getSideMode(side) != MachineSideMode.ENERGY_INPUT) return 0;
                if (!MaceratorBlockEntity.this.redstoneAllowsWork()) return 0;
                return energyStorage.receiveEnergy(maxReceive, simulate);
            }
            @Override public int extractEnergy(int maxExtract, boolean simulate) { return 0; }
            @Override public int getEnergyStored() { return energyStorage.getEnergyStored(); }
            @Override public int getMaxEnergyStored() { return energyStorage.getMaxEnergyStored(); }
            @Override public boolean canExtract() { return false; }
            @Override public boolean canReceive() {
                return getSideMode(side) == MachineSideMode.ENERGY_INPUT && MaceratorBlockEntity.this.redstoneAllowsWork();
            }
        };
    }

    public IItemHandler getItemHandler(@Nullable Direction side) {
        if (side == null) return this.inventory;
        if (!this.isSideConfigurable(side)) return null;
        return new IItemHandler() {
            @Override
            public int getSlots() { return inventory.getSlots(); }
            @Override
            public ItemStack getStackInSlot(int slot) { return inventory.getStackInSlot(slot); }

            @Override
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                // The requested slot index is ignored. Energy items go to slot 0 and processable
                // items to slot 1, so a stack that is both goes to slot 0 because that check runs
                // first. Anything else is returned unchanged.
                if (getSideMode(side) != MachineSideMode.ITEM_INPUT || stack.isEmpty()) return stack;
                if (stack.getCapability(Capabilities.EnergyStorage.ITEM) != null) {
                    return inventory.insertItem(0, stack, simulate);
                }
                if (canProcess(stack)) {
                    return inventory.insertItem(1, stack, simulate);
                }
                return stack;
            }

            @Override
            public ItemStack extractItem(int slot, int amount, boolean simulate) {
                // Only output slots 2 to 5 can be pulled, and only through a face set to
                // ITEM_OUTPUT.
                if (getSideMode(side) != MachineSideMode.ITEM_OUTPUT || slot < 2 || slot > 5) return ItemStack.EMPTY;
                return inventory.extractItem(slot, amount, simulate);
            }

            @Override
            public int getSlotLimit(int slot) { return inventory.getSlotLimit(slot); }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return switch (slot) {
                    case 0 -> stack.getCapability(Capabilities.EnergyStorage.ITEM) != null;
                    case 1 -> canProcess(stack);
                    default -> false;
                };
            }
        };
    }

    /**
     * Also used before the first load, so loadAdditional overwrites these defaults with saved
     * modes.
     */
    private void resetDefaultSideConfig() {
        for (Direction direction : Direction.values()) {
            this.sideConfig.set(direction, MachineSideMode.DISABLED);
        }
    }

    /**
     * The front is forced to DISABLED. On other faces the four supported modes are kept and any
     * other mode becomes DISABLED.
     */
    private void sanitizeSideConfig() {
        for (Direction direction : Direction.values()) {
            MachineSideMode mode = this.sideConfig.get(direction);
            if (!this.isSideConfigurable(direction)) {
                this.sideConfig.set(direction, MachineSideMode.DISABLED);
            } else if (mode == MachineSideMode.DISABLED || mode == MachineSideMode.ITEM_INPUT
                    || mode == MachineSideMode.ITEM_OUTPUT || mode == MachineSideMode.ENERGY_INPUT) {
            } else {
                this.sideConfig.set(direction, MachineSideMode.DISABLED);
            }
        }
    }

    public static void tick(Level level, BlockPos pos, BlockState state, MaceratorBlockEntity entity) {
        // On the client the fan advances 0.2 per tick while LIT is true, and nothing else runs
        // there.
        if (level.isClientSide) {
            entity.prevFanRotation = entity.fanRotation;
            if (state.hasProperty(MaceratorBlock.LIT) && state.getValue(MaceratorBlock.LIT)) {
                entity.fanRotation += 0.2f;
            }
            return;
        }

        if (entity.meltdownHeat > 0) {
            // Cooling happens once every 10 game ticks. A heat of 30 takes about 300 ticks to
            // reach 0 if no more overload arrives.
            if (level.getGameTime() % 10 == 0) {
                entity.meltdownHeat--;
            }

            if (level instanceof ServerLevel serverLevel) {
                double cx = pos.getX() + 0.5;
                double cy = pos.getY() + 0.5;
                double cz = pos.getZ() + 0.5;

                // Thresholds are checked after cooling, so a heat of exactly 100 on a tick
                // divisible by 10 drops to 99 and does not explode that tick. An explosion returns
                // before any processing.
                if (entity.meltdownHeat >= 100) {
                    level.explode(null, cx, cy, cz, 4.0f, true, Level.ExplosionInteraction.TNT);
                    return;
                } else if (entity.meltdownHeat >= 60) {
                    serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE, cx, cy, cz, 4, 0.3, 0.3, 0.3, 0.05);
                } else if (entity.meltdownHeat >= 20) {
                    serverLevel.sendParticles(ParticleTypes.ELECTRIC_SPARK, cx, cy, cz, 2, 0.3, 0.3, 0.3, 0.05);
                }
            }
            entity.setChanged();
        }

        boolean isWorking = false;
        boolean wasChanged = false;

        // While redstone blocks work, progress resets, LIT is cleared and the battery is not
        // drained.
        if (!entity.redstoneAllowsWork()) {
            if (entity.progress > 0) {
                entity.progress = 0;
                wasChanged = true;
            }
            if (state.hasProperty(MaceratorBlock.LIT) && state.getValue(MaceratorBlock.LIT)) {
                level.setBlock(pos, state.setValue(MaceratorBlock.LIT, false), Block.UPDATE_ALL);
            }
            if (wasChanged) entity.setChanged();
            return;
        }

        ItemStack battery = entity.inventory.getStackInSlot(0);
        if (!battery.isEmpty()) {
            IEnergyStorage itemEnergy = battery.getCapability(Capabilities.EnergyStorage.ITEM);
            if (itemEnergy != null && itemEnergy.getEnergyStored() > 0) {
                int space = entity.energyStorage.getMaxEnergyStored() - entity.energyStorage.getEnergyStored();
                // The pull is capped at the LV input rate and the free space, so the following
                // receiveEnergy never sees an overload. For example, with 30 space left and a
                // larger rate, only 30 is taken from the battery.
                int maxPull = Math.min(BlitzBalance.LV_MACHINE_INPUT, space);
                if (maxPull > 0) {
                    int extracted = itemEnergy.extractEnergy(maxPull, false);
                    if (extracted > 0) {
                        entity.energyStorage.receiveEnergy(extracted, false);
                        wasChanged = true;
                    }
                }
            }
        }

        ItemStack input = entity.inventory.getStackInSlot(1);

        if (!input.isEmpty()) {
            BlitzProcessingRecipe recipe = BlitzProcessingRecipes.find(input);

            // A recipe alone is not enough; its output must also have somewhere to go, or progress
            // resets.
            if (recipe != null && entity.canOutputRecipe(recipe.createMaceratorOutput())) {

                // Each paid tick costs MACERATOR_WORK_COST. With maxProgress at 100 one item costs
                // 100 times that, and a single unpaid tick loses all progress.
                if (entity.energyStorage.getEnergyStored() >= BlitzBalance.MACERATOR_WORK_COST) {
                    entity.energyStorage.consumeEnergy(BlitzBalance.MACERATOR_WORK_COST);
                    entity.progress++;
                    isWorking = true;
                    wasChanged = true;

                    if (entity.progress >= entity.maxProgress) {
                        // A fresh output stack is built from the recipe for each craft.
                        entity.craftItem(recipe.createMaceratorOutput());
                        entity.progress = 0;
                    }

                } else {
                    if (entity.progress > 0) { entity.progress = 0; wasChanged = true; }
                }

            } else {
                if (entity.progress > 0) { entity.progress = 0; wasChanged = true; }
            }
        } else {
            if (entity.progress > 0) { entity.progress = 0; wasChanged = true; }
        }

        // The block state is written only when LIT differs from isWorking, so idle ticks cause no
        // block updates.
        if (state.hasProperty(MaceratorBlock.LIT) && state.getValue(MaceratorBlock.LIT) != isWorking) {
            level.setBlock(pos, state.setValue(MaceratorBlock.LIT, isWorking), Block.UPDATE_ALL);
        }
        if (wasChanged || isWorking) entity.setChanged();
    }

    private boolean canOutputRecipe(ItemStack outputStack) {
        // Room in slots 2 to 5, a neighbour taking the whole stack, or a drop face is enough.
        return canInsertOutputSlots(outputStack) || canEmitOutput(outputStack) || hasDropOnlyOutputSide();
    }

    /**
     * An empty slot counts as a full stack of room, and a matching slot counts as its free space.
     * Slots with other items add nothing. For an output of 3 with slot 2 at 63 of 64 and slot 3
     * empty: 3 minus 1 is 2, then 2 minus 64 goes below 0, so the result is true.
     */
    private boolean canInsertOutputSlots(ItemStack outputStack) {
        int remaining = outputStack.getCount();

        for (int i = 2; i <= 5; i++) {
            ItemStack slot = inventory.getStackInSlot(i);
            if (slot.isEmpty()) {
                remaining -= outputStack.getMaxStackSize();
            } else if (ItemStack.isSameItemSameComponents(slot, outputStack)) {
                remaining -= Math.max(0, slot.getMaxStackSize() - slot.getCount());
            }

            if (remaining <= 0) return true;
        }

        return remaining <= 0;
    }

    /**
     * True when some ITEM_OUTPUT face has a neighbour that accepts the whole stack in a simulated
     * insert.
     */
    private boolean canEmitOutput(ItemStack outputStack) {
        if (level == null || outputStack.isEmpty()) return false;

        for (Direction direction : Direction.values()) {
            if (!isSideConfigurable(direction) || getSideMode(direction) != MachineSideMode.ITEM_OUTPUT) {
                continue;
            }

            if (canUseItemOutputTarget(direction, outputStack)) {
                return true;
            }
        }

        return false;
    }

    /**
     * An ITEM_OUTPUT face whose neighbour has no item handler can always drop items, so while one
     * exists canOutputRecipe is always true.
     */
    private boolean hasDropOnlyOutputSide() {
        if (level == null) return false;

        for (Direction direction : Direction.values()) {
            if (!isSideConfigurable(direction) || getSideMode(direction) != MachineSideMode.ITEM_OUTPUT) continue;

            BlockPos targetPos = worldPosition.relative(direction);
            if (level.getCapability(Capabilities.ItemHandler.BLOCK, targetPos, direction.getOpposite()) == null) {
                return true;
            }
        }

        return false;
    }

    private void craftItem(ItemStack outputStack) {
        // Consumes exactly one input item per craft. The output is copied so the recipe's stack is
        // not modified; neighbours on ITEM_OUTPUT faces get it first, slots 2 to 5 the rest.
        inventory.extractItem(1, 1, false);
        insertOutputSlots(emitOutput(outputStack.copy()));
    }

    private void insertOutputSlots(ItemStack outputStack) {
        int toGive = outputStack.getCount();

        // Slots are filled in order from 2 to 5 through setStackInSlot with copies, so each change
        // runs through onContentsChanged.
        for (int i = 2; i <= 5 && toGive > 0; i++) {
            ItemStack slot = inventory.getStackInSlot(i);
            if (slot.isEmpty()) {
                int amount = Math.min(toGive, outputStack.getMaxStackSize());
                ItemStack stackToInsert = outputStack.copy();
                stackToInsert.setCount(amount);
                inventory.setStackInSlot(i, stackToInsert);
                toGive -= amount;
            } else if (ItemStack.isSameItemSameComponents(slot, outputStack)) {
                int space = slot.getMaxStackSize() - slot.getCount();
                int amount = Math.min(toGive, space);
                ItemStack newStack = slot.copy();
                newStack.grow(amount);
                inventory.setStackInSlot(i, newStack);
                toGive -= amount;
            }
        }
    }

    private boolean hasConfiguredOutputSide() {
        for (Direction direction : Direction.values()) {
            if (isSideConfigurable(direction) && getSideMode(direction) == MachineSideMode.ITEM_OUTPUT) {
                return true;
            }
        }
        return false;
    }

    /**
     * Faces are visited in Direction.values() order. A neighbour with no insertable handler marks
     * the first such face as the drop face. Otherwise the neighbour is used only if it takes the
     * whole remainder. Leftover is dropped at the drop face if there is one, and is otherwise
     * returned for slots 2 to 5.
     */
    private ItemStack emitOutput(ItemStack outputStack) {
        if (level == null || !hasConfiguredOutputSide()) return outputStack;

        ItemStack remainder = outputStack.copy();
        Direction fallbackDropDirection = null;

        for (Direction direction : Direction.values()) {
            if (!isSideConfigurable(direction) || getSideMode(direction) != MachineSideMode.ITEM_OUTPUT) continue;

            BlockPos targetPos = worldPosition.relative(direction);
            if (ItemPipeBlockEntity.findInsertableHandler(level, targetPos, direction.getOpposite(), remainder.copy()) == null) {
                if (fallbackDropDirection == null) {
                    fallbackDropDirection = direction;
                }
                continue;
            }

            if (!canUseItemOutputTarget(direction, remainder)) continue;

            // The real insert runs only after the simulated check showed all of remainder fits, so
            // an empty result ends the loop early.
            remainder = ItemPipeBlockEntity.insertIntoBestHandler(level, targetPos, direction.getOpposite(), remainder, false);

            if (remainder.isEmpty()) return ItemStack.EMPTY;
        }

        if (fallbackDropDirection != null) {
            dropRemainder(remainder, fallbackDropDirection);
            return ItemStack.EMPTY;
        }

        return remainder;
    }

    /**
     * If the neighbour is an item pipe, it must accept routing one item of this kind from this
     * side. Then a simulated insert of a copy must leave nothing behind, so a target that would
     * accept only part of the stack is refused.
     */
    private boolean canUseItemOutputTarget(Direction direction, ItemStack stack) {
        if (level == null || stack.isEmpty()) return false;

        BlockPos targetPos = worldPosition.relative(direction);
        if (level.getBlockEntity(targetPos) instanceof ItemPipeBlockEntity pipe
                && !pipe.canRouteItem(stack.copyWithCount(1), direction.getOpposite())) {
            return false;
        }

        return ItemPipeBlockEntity.insertIntoBestHandler(level, targetPos, direction.getOpposite(), stack.copy(), true).isEmpty();
    }

    private void dropRemainder(ItemStack stack, Direction direction) {
        if (level == null || level.isClientSide || stack.isEmpty()) return;

        // The item appears 0.65 blocks from the centre toward the face and is pushed 0.08 along
        // that axis with an extra 0.05 upward. For UP it spawns at y plus 1.15 with a vertical
        // speed of 0.13.
        double x = worldPosition.getX() + 0.5 + direction.getStepX() * 0.65;
        double y = worldPosition.getY() + 0.5 + direction.getStepY() * 0.65;
        double z = worldPosition.getZ() + 0.5 + direction.getStepZ() * 0.65;
        ItemEntity itemEntity = new ItemEntity(level, x, y, z, stack.copy());
        itemEntity.setDeltaMovement(direction.getStepX() * 0.08, 0.05 + direction.getStepY() * 0.08, direction.getStepZ() * 0.08);
        level.addFreshEntity(itemEntity);
    }
}
