// Stand-in for net.minecraft.client.resources.model.ModelResourceLocation (Minecraft): a model id plus its variant string.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public record ModelResourceLocation(ResourceLocation id, String variant) {
    @Override
    public String toString() {
        return id + "#" + variant;
    }
}
