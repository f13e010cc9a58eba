// Stand-in for net.minecraft.server.Bootstrap (Minecraft): initialises the vanilla content classes once, in registry order.
package net.minecraft.server;

public final class Bootstrap {
    private static final String[] CONTENT = {
            "net.minecraft.sounds.SoundEvents",
            "net.minecraft.core.particles.ParticleTypes",
            "net.minecraft.core.component.DataComponents",
            "net.minecraft.world.level.material.Fluids",
            "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.item.Items",
            "net.minecraft.world.level.block.entity.BlockEntityType",
            "net.minecraft.world.entity.EntityType",
            "net.minecraft.world.entity.ai.attributes.Attributes",
            "net.minecraft.world.inventory.MenuType",
            "net.minecraft.world.item.crafting.RecipeSerializer",
            "net.minecraft.world.item.crafting.RecipeType",
    };
    private static boolean done;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        // This only loads and initialises the listed content classes, while Minecraft's bootStrap
        // also sets up and freezes the built-in registries, which this stub leaves open.
        for (String name : CONTENT) {
            try {
                Class.forName(name, true, Bootstrap.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Bootstrap: missing " + name, e);
            }
        }
    }
}
