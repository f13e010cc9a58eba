// Stand-in for net.minecraft.world.level.material.FluidState (Minecraft): a fluid type with amount (8 = source) and falling flag.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid type;
    private final int amount;
    private final boolean falling;

    FluidState(Fluid type, int amount, boolean falling) {
        this.type = type;
        this.amount = amount;
        this.falling = falling;
    }

    public Fluid getType() {
        return type;
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }

    public boolean is(Fluid fluid) {
        return type == fluid;
    }

    public boolean isSource() {
        return type instanceof FlowingFluid f && f.isSourceFluid();
    }

    /** Height of the fluid inside its block (a source is 8/9). */
    public float getOwnHeight() {
        return amount / 9.0F;
    }

    public BlockState createLegacyBlock() {
        return type.createLegacyBlock(this);
    }

    @Override
    public boolean equals(Object o) {
        // Compares by value here, whereas Minecraft keeps one shared instance per fluid state and
        // compares by identity.
        return o instanceof FluidState f && f.type == type && f.amount == amount && f.falling == falling;
    }

    @Override
    public int hashCode() {
        return (type.hashCode() * 31 + amount) * 2 + (falling ? 1 : 0);
    }

    @Override
    public String toString() {
        return type + "{amount=" + amount + (falling ? ",falling" : "") + "}";
    }
}
