// Stand-in for NeoForge's RegisterGuiLayersEvent: collects named GUI layers in drawing order.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Only placements above a layer exist here, while NeoForge's event also has registerBelow,
 * registerBelowAll and ways to replace or wrap a layer.
 */
public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final List<ResourceLocation> ids = new ArrayList<>();
    private final List<LayeredDraw.Layer> layers = new ArrayList<>();

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        insert(ids.size(), id, layer);
    }

    /** Drawn right after the layer named other. */
    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        int at = ids.indexOf(other);
        if (at < 0) {
            throw new IllegalArgumentException("No GUI layer " + other);
        }
        insert(at + 1, id, layer);
    }

    private void insert(int at, ResourceLocation id, LayeredDraw.Layer layer) {
        if (ids.contains(id)) {
            throw new IllegalArgumentException("GUI layer " + id + " already registered");
        }
        ids.add(at, id);
        layers.add(at, layer);
    }

    public LayeredDraw build() {
        LayeredDraw draw = new LayeredDraw();
        layers.forEach(draw::add);
        return draw;
    }
}
