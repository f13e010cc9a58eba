// Stand-in for net.minecraft.world.phys.shapes.CollisionContext (Minecraft): who asks for a shape (only the empty context).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {
    };

    static CollisionContext empty() {
        return EMPTY;
    }
}
