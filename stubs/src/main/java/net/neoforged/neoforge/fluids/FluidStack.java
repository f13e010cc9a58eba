// Stand-in for net.neoforged.neoforge.fluids.FluidStack (NeoForge): a fluid and an amount in millibuckets (no data components are modelled).
package net.neoforged.neoforge.fluids;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(null, 0);

    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public boolean isEmpty() {
        return this == EMPTY || fluid == null || fluid == Fluids.EMPTY || amount <= 0;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public boolean is(Fluid fluid) {
        return getFluid() == fluid;
    }

    public FluidStack copy() {
        return isEmpty() ? EMPTY : new FluidStack(fluid, amount);
    }

    public FluidStack copyWithAmount(int amount) {
        return isEmpty() ? EMPTY : new FluidStack(fluid, amount);
    }

    /** Writes {id, amount}; an empty stack cannot be saved. */
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) {
            throw new IllegalStateException("Cannot encode empty FluidStack");
        }
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.FLUID.getKey(fluid).toString());
        tag.putInt("amount", amount);
        return tag;
    }

    /**
     * Compares only the fluids, so two stacks of one fluid always match here, while NeoForge also
     * requires equal data components.
     */
    public static boolean isSameFluidSameComponents(FluidStack first, FluidStack second) {
        return first.getFluid() == second.getFluid();
    }

    @Override
    public String toString() {
        return getAmount() + " " + BuiltInRegistries.FLUID.getKey(getFluid());
    }
}
