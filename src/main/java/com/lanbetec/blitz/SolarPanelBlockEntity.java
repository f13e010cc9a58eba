/*
 * The block entity of a solar panel. On the server it fills an energy buffer in daylight when the
 * sky above is visible. It also charges a spring battery in its single slot and pushes energy into
 * at most one adjacent cable per tick. Side modes live in a SideConfigState and are limited to
 * DISABLED or ENERGY_OUTPUT on sides other than the front and the top. Those modes, the stored
 * energy and the redstone flag reach the menu through nine data slots and are saved to NBT. While
 * a redstone signal is required but absent, generation, charging, distribution and side extraction
 * all stop.
 */
package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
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
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class SolarPanelBlockEntity extends BlockEntity implements MenuProvider {

    private final SideConfigState sideConfig = new SideConfigState();
    /**
     * Off by default, so the panel works without any redstone signal.
     */
    private boolean requiresRedstoneSignal = false;

    public final ItemStackHandler inventory = new ItemStackHandler(1) {
        @Override protected void onContentsChanged(int slot) { SolarPanelBlockEntity.this.setChanged(); }
    };
    public final BlitzEnergyStorage energyStorage = new BlitzEnergyStorage(BlitzBalance.SOLAR_PANEL_BUFFER, 0, BlitzBalance.SOLAR_PANEL_PACKET) {
        // Only real, non-simulated extractions of a positive amount mark the entity dirty.
        // Simulated probes do not.
        @Override public int extractEnergy(int maxExtract, boolean simulate) {
            int extracted = super.extractEnergy(maxExtract, simulate);
            if (extracted > 0 && !simulate) {
                SolarPanelBlockEntity.this.setChanged();
            }
            return extracted;
        }

        @Override public void consumeEnergy(int amount) {
            super.consumeEnergy(amount);
            SolarPanelBlockEntity.this.setChanged();
        }
    };

    /**
     * Slot layout: 0 is stored energy, 1 is capacity, 2 to 7 are side mode ids in DATA_ORDER, and
     * 8 is the redstone flag. For example, index 4 maps to DATA_ORDER[2], which is WEST.
     */
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> energyStorage.getEnergyStored();
                case 1 -> energyStorage.getMaxEnergyStored();
                case 2, 3, 4, 5, 6, 7 -> sideConfig.get(SideConfigState.DATA_ORDER[index - 2]).getId();
                case 8 -> requiresRedstoneSignal ? 1 : 0;
                default -> 0;
            };
        }
        @Override
        public void set(int index, int value) {
            // Slot 1 has no case, so capacity cannot be changed through synced data.
            switch (index) {
                case 0 -> energyStorage.setEnergy(value);
                case 2, 3, 4, 5, 6, 7 -> {
                    sideConfig.set(SideConfigState.DATA_ORDER[index - 2], MachineSideMode.byId(value));
                    // Sanitizing after each write means a synced id cannot leave a disallowed
                    // mode, or any mode on the front or top.
                    sanitizeSideConfig();
                }
                case 8 -> requiresRedstoneSignal = value != 0;
            }
        }
        @Override public int getCount() { return 9; }
    };

    public SolarPanelBlockEntity(BlockPos pos, BlockState state) {
        super(BlitzMod.SOLAR_PANEL_BLOCK_ENTITY.get(), pos, state);
        resetDefaultSideConfig();
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.solar_panel");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory playerInv, Player player) {
        return new SolarPanelMenu(id, playerInv, this, this.dataAccess);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("inventory", inventory.serializeNBT(registries));
        tag.putInt("energy", energyStorage.getEnergyStored());
        tag.putBoolean("requiresRedstoneSignal", requiresRedstoneSignal);
        sideConfig.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("inventory")) {
            inventory.deserializeNBT(registries, tag.getCompound("inventory"));
        }
        // If the keys are absent, CompoundTag returns 0 and false, so older tags load as empty and
        // without a redstone requirement.
        energyStorage.setEnergy(tag.getInt("energy"));
        requiresRedstoneSignal = tag.getBoolean("requiresRedstoneSignal");
        sideConfig.load(tag);
        // Sanitizing here drops saved modes that the current front direction or the allowed set no
        // longer permits.
        sanitizeSideConfig();
    }

    public MachineSideMode getSideMode(Direction direction) {
        return sideConfig.get(direction);
    }

    public boolean isSideConfigurable(Direction direction) {
        // The FACING side and the top side never take a mode or expose a sided energy capability.
        return direction != this.getBlockState().getValue(SolarPanelBlock.FACING)
                && direction != Direction.UP;
    }

    public void cycleSideMode(Direction direction) {
        if (!isSideConfigurable(direction)) {
            return;
        }
        // A switch expression over an enum must cover every constant, so adding a MachineSideMode
        // value requires a case here.
        sideConfig.cycle(direction, mode -> switch (mode) {
            case DISABLED, ENERGY_OUTPUT -> true;
            case ITEM_INPUT, ITEM_OUTPUT, ENERGY_INPUT, FLUID_INPUT, FLUID_OUTPUT -> false;
        });
        setChanged();
        // While level is null, the entity is not yet in a world, so the neighbor refresh is
        // skipped.
        if (level != null) {
            NetworkConnectionUpdater.refreshAround(level, worldPosition);
        }
    }

    public boolean requiresRedstoneSignal() {
        return requiresRedstoneSignal;
    }

    public void toggleRedstoneControl() {
        requiresRedstoneSignal = !requiresRedstoneSignal;
        setChanged();
    }

    private boolean redstoneAllowsWork() {
        // Work is allowed when the flag is off, when there is no level, or when any neighbor
        // provides a signal.
        return !requiresRedstoneSignal || level == null || level.hasNeighborSignal(worldPosition);
    }

    public IEnergyStorage getEnergyStorage(@Nullable Direction side) {
        // The null side returns the raw buffer, with no side-mode or redstone checks.
        if (side == null) return energyStorage;
        if (!isSideConfigurable(side)) return null;
        // A new wrapper is created for each query, and it rereads the side mode on each call, so
        // later mode changes take effect without a new lookup.
        return new IEnergyStorage() {
            @Override
            public int receiveEnergy(int maxReceive, boolean simulate) {
                return 0;
            }

            @Override
            public int extractEnergy(int maxExtract, boolean simulate) {
                if (getSideMode(side) != MachineSideMode.ENERGY_OUTPUT || !redstoneAllowsWork()) {
                    return 0;
                }
                // Each extraction is capped at one packet, whatever the caller requests.
                return energyStorage.extractEnergy(Math.min(maxExtract, BlitzBalance.SOLAR_PANEL_PACKET), simulate);
            }

            @Override public int getEnergyStored() { return energyStorage.getEnergyStored(); }
            @Override public int getMaxEnergyStored() { return energyStorage.getMaxEnergyStored(); }
            @Override public boolean canExtract() {
                return getSideMode(side) == MachineSideMode.ENERGY_OUTPUT && redstoneAllowsWork();
            }
            @Override public boolean canReceive() { return false; }
        };
    }

    public static void tick(Level level, BlockPos pos, BlockState state, SolarPanelBlockEntity entity) {
        if (level.isClientSide) return;

        boolean isGenerating = false;

        // When redstone blocks work, the lit state is cleared and the method returns before
        // generation, charging and distribution.
        if (!entity.redstoneAllowsWork()) {
            if (state.getValue(SolarPanelBlock.LIT)) {
                level.setBlock(pos, state.setValue(SolarPanelBlock.LIT, false), Block.UPDATE_ALL);
            }
            return;
        }

        // Generate from sun
        if (level.isDay() && level.canSeeSky(pos.above())) {
            isGenerating = true;
            int currentEnergy = entity.energyStorage.getEnergyStored();
            int maxEnergy = entity.energyStorage.getMaxEnergyStored();
            if (currentEnergy < maxEnergy) {
                // The result is clamped to capacity. With a capacity of 100 and 98 stored, a
                // generation of 5 fills the buffer to 100, not 103.
                entity.energyStorage.setEnergy(Math.min(maxEnergy, currentEnergy + BlitzBalance.SOLAR_PANEL_GENERATION));
                entity.setChanged();
            }
        }

        // Charge battery in inventory
        ItemStack battery = entity.inventory.getStackInSlot(0);
        // Only SpringBatteryItem stacks that expose an energy capability accepting input are
        // charged.
        if (!battery.isEmpty() && battery.getItem() instanceof SpringBatteryItem) {
            IEnergyStorage batteryEnergy = battery.getCapability(Capabilities.EnergyStorage.ITEM);
            if (batteryEnergy != null && batteryEnergy.canReceive()) {
                if (entity.energyStorage.getEnergyStored() > 0) {
                    int toTransfer = Math.min(entity.energyStorage.getEnergyStored(), BlitzBalance.SOLAR_PANEL_PACKET);
                    // Up to one packet is offered. Only the amount the battery reports taking is
                    // then removed with consumeEnergy.
                    int transferred = batteryEnergy.receiveEnergy(toTransfer, false);
                    if (transferred > 0) {
                        entity.energyStorage.consumeEnergy(transferred);
                        entity.setChanged();
                    }
                }
            }
        }

        // Send energy to adjacent cables
        if (entity.energyStorage.getEnergyStored() >= BlitzBalance.SOLAR_PANEL_PACKET) {
            distributeEnergy(level, pos, entity);
        }

        // LIT reflects sunlight generation only, not charging or distribution. The state is
        // written only when it changes.
        if (state.getValue(SolarPanelBlock.LIT) != isGenerating) {
            level.setBlock(pos, state.setValue(SolarPanelBlock.LIT, isGenerating), Block.UPDATE_ALL);
        }
    }

    private static void distributeEnergy(Level level, BlockPos pos, SolarPanelBlockEntity entity) {
        // Because the caller requires at least one packet stored, this always equals exactly one
        // packet.
        int energyToTransfer = Math.min(entity.energyStorage.getEnergyStored(), BlitzBalance.SOLAR_PANEL_PACKET);
        if (energyToTransfer <= 0) return;

        // Directions are tried in enum order: DOWN, UP, NORTH, SOUTH, WEST, EAST. The first cable
        // that accepts energy takes the whole transfer for this tick.
        for (Direction outputDirection : Direction.values()) {
            if (!entity.isSideConfigurable(outputDirection)) continue;
            if (entity.getSideMode(outputDirection) != MachineSideMode.ENERGY_OUTPUT) continue;

            BlockPos neighborPos = pos.relative(outputDirection);
            BlockEntity neighborBE = level.getBlockEntity(neighborPos);
            
            // Only CableBlockEntity neighbors receive energy. Other energy-holding blocks are
            // skipped.
            if (neighborBE instanceof CableBlockEntity cable) {
                var neighborEnergy = cable.getEnergyStorage(outputDirection.getOpposite());
                if (neighborEnergy != null && neighborEnergy.canReceive()) {
                    // A simulated offer finds out how much the cable will take. Then exactly that
                    // amount is committed and removed from the buffer.
                    int accepted = neighborEnergy.receiveEnergy(energyToTransfer, true);
                    if (accepted > 0) {
                        neighborEnergy.receiveEnergy(accepted, false);
                        entity.energyStorage.extractEnergy(accepted, false);
                        entity.setChanged();
                        return; // Only distribute to one side per tick
                    }
                }
            }
        }
    }

    private void resetDefaultSideConfig() {
        for (Direction direction : Direction.values()) {
            sideConfig.set(direction, MachineSideMode.DISABLED);
        }
    }

    private void sanitizeSideConfig() {
        for (Direction direction : Direction.values()) {
            MachineSideMode mode = sideConfig.get(direction);
            // Non-configurable sides are forced to DISABLED. Configurable sides keep only DISABLED
            // or ENERGY_OUTPUT.
            if (!isSideConfigurable(direction)) {
                sideConfig.set(direction, MachineSideMode.DISABLED);
            } else if (mode != MachineSideMode.DISABLED && mode != MachineSideMode.ENERGY_OUTPUT) {
                sideConfig.set(direction, MachineSideMode.DISABLED);
            }
        }
    }
}
