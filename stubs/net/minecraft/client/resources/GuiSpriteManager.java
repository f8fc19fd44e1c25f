// Stand-in for Minecraft's GuiSpriteManager: sizes GUI sprites from the PNG headers on the class path.
package net.minecraft.client.resources;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

public class GuiSpriteManager {
    private static final TextureAtlasSprite MISSING =
            new TextureAtlasSprite(new SpriteContents(ResourceLocation.withDefaultNamespace("missingno"), 16, 16));
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlasSprite getSprite(ResourceLocation id) {
        return sprites.computeIfAbsent(id, GuiSpriteManager::load);
    }

    /**
     * The size is read straight from the PNG header, not from a stitched atlas; an absent or
     * unreadable file gives the 16x16 missing sprite.
     */
    private static TextureAtlasSprite load(ResourceLocation id) {
        String path = "assets/" + id.getNamespace() + "/textures/gui/sprites/" + id.getPath() + ".png";
        try (InputStream in = GuiSpriteManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return MISSING;
            }
            DataInputStream data = new DataInputStream(in);
            data.skipNBytes(16); // signature, IHDR length and type; width and height follow
            return new TextureAtlasSprite(new SpriteContents(id, data.readInt(), data.readInt()));
        } catch (IOException e) {
            return MISSING;
        }
    }
}
