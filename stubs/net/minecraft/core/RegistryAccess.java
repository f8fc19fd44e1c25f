// Stand-in for Minecraft's RegistryAccess: the lookup provider that levels and entities hand to save and load code.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
