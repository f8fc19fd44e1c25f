// Stand-in for NeoForge's VanillaGuiLayers: the ids of the game's own GUI layers (only the hotbar here).
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    public static final ResourceLocation HOTBAR = ResourceLocation.withDefaultNamespace("hotbar");

    private VanillaGuiLayers() {
    }
}
