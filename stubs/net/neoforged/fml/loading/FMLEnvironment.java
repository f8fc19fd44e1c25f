// Stand-in for FML's FMLEnvironment: the host is a client (with its integrated server).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
