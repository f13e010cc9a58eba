// Stand-in for NeoForge's net.neoforged.fml.loading.FMLEnvironment: the stand-in is one process that is both sides, started as a client.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
