/*
 * The mod loader constructs this entry point with the mod's event bus. It registers the server
 * config spec everywhere and the client spec only on a client. It then subscribes network
 * registration, config load and reload handling and container capacity setup, plus the HUD on
 * clients only.
 */
package valtetor.capacityinventory;

import valtetor.capacityinventory.client.CapacityHud;
import valtetor.capacityinventory.container.ContainerCapacity;
import valtetor.capacityinventory.network.CapacityNetwork;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;

@Mod(CapacityInventoryMod.MOD_ID)
public class CapacityInventoryMod {

    public static final String MOD_ID = "capacity_inventory";

    public CapacityInventoryMod(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.SERVER, CapacityConfig.SERVER_SPEC);
        if (FMLEnvironment.dist.isClient()) {
            modContainer.registerConfig(ModConfig.Type.CLIENT, CapacityConfig.CLIENT_SPEC);
        }

        modEventBus.addListener(CapacityNetwork::register);
        modEventBus.addListener(CapacityConfig::onLoad);
        modEventBus.addListener(CapacityConfig::onReload);
        ContainerCapacity.register(modEventBus);

        // CapacityHud is referenced only inside this client check, so a dedicated server never
        // calls into it.
        if (FMLEnvironment.dist.isClient()) {
            CapacityHud.register(modEventBus);
        }
    }
}
