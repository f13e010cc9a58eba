/*
 * Transforms energy through a buffer sized per block by BlitzBalance. The front (FACING) face is
 * the input, two faces are insulated, and the rest are outputs. getEnergyStorage returns a view
 * for each side that enforces the input and output rates. A push that exceeds the rate on the
 * front or on an output face is refused and adds to meltdownHeat instead. On the server, tick
 * first cools the heat, shows sparks or smoke and explodes at 100, then pushes up to the output
 * limit into adjacent cable block entities. Stored energy and heat are saved and restored through
 * NBT.
 */
package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TransformerBlockEntity extends BlockEntity {

    // Heat built up by overloading the transformer.
    // At 20+ the transformer emits sparks, at 60+ it smokes,
    // and at 100+ the transformer explodes. Slowly decays over time (1 per 10 ticks).
    public int meltdownHeat = 0;
    /**
     * Built with the block's buffer size for all three arguments. The per-side views returned by
     * getEnergyStorage apply the real rate limits.
     */
    public final BlitzEnergyStorage energyStorage;

    public TransformerBlockEntity(BlockPos pos, BlockState state) {
        super(BlitzMod.TRANSFORMER_BLOCK_ENTITY.get(), pos, state);

        int capacity = BlitzBalance.getTransformerBuffer(state.getBlock());
        this.energyStorage = new BlitzEnergyStorage(capacity, capacity, capacity);
    }

    // For a vertically facing transformer the Z-axis faces are insulated;
    // otherwise the top and bottom faces are.
    private boolean isInsulatedFace(Direction facing, Direction side) {
        // Example: facing NORTH makes UP and DOWN insulated, with EAST, WEST and SOUTH as outputs.
        // Facing UP makes NORTH and SOUTH insulated, with EAST, WEST and DOWN as outputs.
        Direction.Axis facingAxis = facing.getAxis();
        if (facingAxis == Direction.Axis.Y) {
            // Vertical facing: insulated = Z-axis faces
            return side.getAxis() == Direction.Axis.Z;
        } else {
            // Horizontal facing: insulated = top/bottom faces
            return side.getAxis() == Direction.Axis.Y;
        }
    }

    /**
     * Each call builds a new view. The side flags and BlitzBalance limits are captured when it is
     * created.
     */
    public IEnergyStorage getEnergyStorage(@Nullable Direction side) {
        // No side: the raw buffer.
        if (side == null) return energyStorage;

        Direction facing = getBlockState().getValue(TransformerBlock.FACING);

        // Front = facing side (input)
        boolean isFront  = side == facing;

        // Insulated faces do nothing at all
        boolean isInsulated = isInsulatedFace(facing, side);

        // All remaining faces are outputs
        boolean isSideOutput = !isFront && !isInsulated;

        int allowedInput = BlitzBalance.getTransformerInput(getBlockState().getBlock());
        int allowedOutput = BlitzBalance.getTransformerOutput(getBlockState().getBlock());

        return new IEnergyStorage() {
            @Override
            public int receiveEnergy(int maxReceive, boolean simulate) {
                // Only the front face accepts energy
                if (!isFront) {
                    // A push to an output face adds heat only when it exceeds the output rate, and
                    // then at least 20 per push. A single such push therefore reaches the spark
                    // threshold. Simulated pushes never add heat.
                    if (isSideOutput && maxReceive > allowedOutput) {
                        // Pushing more than the output rate into an output face heats the transformer
                        if (!simulate && level != null && !level.isClientSide) {
                            meltdownHeat += Math.max(20, BlitzBalance.getOverloadHeat(maxReceive, allowedOutput));
                            setChanged();
                        }
                    }
                    return 0;
                }

                // Front face accepts up to allowedInput
                if (maxReceive > allowedInput) {
                    if (!simulate && level != null && !level.isClientSide) {
                        meltdownHeat += BlitzBalance.getOverloadHeat(maxReceive, allowedInput);
                        setChanged();
                    }
                    return 0;
                }

                int received = energyStorage.receiveEnergy(maxReceive, simulate);
                if (received > 0 && !simulate) setChanged();
                return received;
            }

            @Override public int extractEnergy(int maxExtract, boolean simulate) {
                if (!isSideOutput) return 0;
                // Only output faces extract, capped at the output rate per call.
                int extracted = energyStorage.extractEnergy(Math.min(maxExtract, allowedOutput), simulate);
                if (extracted > 0 && !simulate) setChanged();
                return extracted;
            }

            @Override public int getEnergyStored() { return energyStorage.getEnergyStored(); }
            @Override public int getMaxEnergyStored() { return energyStorage.getMaxEnergyStored(); }
            @Override public boolean canReceive() { return isFront || isSideOutput; }
            @Override public boolean canExtract() { return isSideOutput; }
        };
    }

    /**
     * Heat handling runs before distribution, so an explosion returns before any energy is sent
     * out that tick.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, TransformerBlockEntity entity) {
        if (level.isClientSide) return;

        // ── Meltdown handling ───────────────────────────────────────────────
        if (entity.meltdownHeat > 0) {
            // Cooling removes 1 heat every 10 game ticks. With nothing adding to it, 40 heat takes
            // 400 ticks to clear.
            if (level.getGameTime() % 10 == 0) entity.meltdownHeat--;

            if (level instanceof ServerLevel serverLevel) {
                double cx = pos.getX() + 0.5;
                double cy = pos.getY() + 0.5;
                double cz = pos.getZ() + 0.5;

                if (entity.meltdownHeat >= 100) {
                    // Explosion of power 4 with fire, at the block centre, using TNT interaction
                    // rules.
                    level.explode(null, cx, cy, cz, 4.0f, true, Level.ExplosionInteraction.TNT);
                    return;
                }

                if (entity.meltdownHeat >= 60) {
                    serverLevel.sendParticles(ParticleTypes.LARGE_SMOKE,
                            cx, cy, cz, 4, 0.3, 0.3, 0.3, 0.05);
                } else if (entity.meltdownHeat >= 20) {
                    serverLevel.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                            cx, cy, cz, 2, 0.3, 0.3, 0.3, 0.05);
                }
            }

            // Marks the entity dirty on every tick while it is hot, so the changing heat is saved.
            entity.setChanged();
        }

        // ── Internal RF distribution to adjacent wires ──────────────────────
        if (entity.energyStorage.getEnergyStored() <= 0) return;

        Direction facing = state.getValue(TransformerBlock.FACING);

        int outputLimit = BlitzBalance.getTransformerOutput(state.getBlock());

        // One budget is shared by all faces each tick. Faces come first in Direction.values()
        // order: DOWN, UP, NORTH, SOUTH, WEST, EAST. With 500 stored and a limit of 200, at most
        // 200 leaves per tick.
        int energyToTransfer = Math.min(entity.energyStorage.getEnergyStored(), outputLimit);

        for (Direction dir : Direction.values()) {
            if (energyToTransfer <= 0) break;
            if (dir == facing) continue; // Skip the front face (input-only)
            if (entity.isInsulatedFace(facing, dir)) continue; // Skip inert insulated faces

            BlockPos neighborPos = pos.relative(dir);
            BlockEntity neighborBE = level.getBlockEntity(neighborPos);
            // Only cable block entities are fed. Other energy blocks next to an output face get
            // nothing from tick.
            if (neighborBE instanceof CableBlockEntity) {
                // The capability is asked for on the cable's face that touches the transformer.
                IEnergyStorage neighborEnergy = level.getCapability(
                        Capabilities.EnergyStorage.BLOCK, neighborPos, dir.getOpposite()
                );
                if (neighborEnergy != null && neighborEnergy.canReceive()) {
                    // The neighbour receives first, and only the amount it accepted is taken from
                    // the raw buffer.
                    int accepted = neighborEnergy.receiveEnergy(energyToTransfer, false);
                    if (accepted > 0) {
                        entity.energyStorage.extractEnergy(accepted, false);
                        energyToTransfer -= accepted;
                        entity.setChanged();
                    }
                }
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("energy", energyStorage.getEnergyStored());
        tag.putInt("meltdownHeat", meltdownHeat);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key reads as 0, so an untagged entity loads empty and cold.
        energyStorage.setEnergy(tag.getInt("energy"));
        meltdownHeat = tag.getInt("meltdownHeat");
    }
}
