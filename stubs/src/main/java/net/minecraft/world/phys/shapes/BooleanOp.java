// Stand-in for net.minecraft.world.phys.shapes.BooleanOp (Minecraft): how two shapes are combined cell by cell.
package net.minecraft.world.phys.shapes;

public interface BooleanOp {
    BooleanOp OR = (a, b) -> a || b;
    BooleanOp AND = (a, b) -> a && b;
    BooleanOp ONLY_FIRST = (a, b) -> a && !b;

    boolean apply(boolean first, boolean second);
}
