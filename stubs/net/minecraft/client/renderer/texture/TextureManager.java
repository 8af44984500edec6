// Stand-in for Minecraft's TextureManager: registers dynamic textures under numbered locations.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();
    private final Map<String, Integer> registrations = new HashMap<>();

    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        int n = registrations.merge(name, 1, Integer::sum);
        ResourceLocation location = new ResourceLocation("minecraft", "dynamic/" + name + "_" + n);
        textures.put(location, texture);
        return location;
    }

    /**
     * Unknown locations give null here; the game's getTexture would create a texture instead.
     */
    public DynamicTexture get(ResourceLocation location) {
        return textures.get(location);
    }
}
