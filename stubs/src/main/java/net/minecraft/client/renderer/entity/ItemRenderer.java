// Stand-in for net.minecraft.client.renderer.entity.ItemRenderer (Minecraft): RECORDS each item drawn; items whose model's parent is builtin/entity are drawn through their custom client renderer.
package net.minecraft.client.renderer.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.ClientExtensionsManager;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class ItemRenderer {
    /** One item drawn: the stack, how, with which light, where (pose origin) and at what scale. */
    public record Rendered(ItemStack stack, ItemDisplayContext context, int light, int overlay, Vector3f position, float scale) {
        @Override
        public String toString() {
            return String.format("%d %s (%s) at (%.3f, %.3f, %.3f) scale %.3f light %X overlay %X", stack.getCount(), stack.getItem(), context,
                    position.x(), position.y(), position.z(), scale, light, overlay);
        }
    }

    public final List<Rendered> rendered = new ArrayList<>();
    private final Map<Item, Boolean> builtinEntityModels = new HashMap<>();

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack poseStack, MultiBufferSource bufferSource,
                             @Nullable Level level, int seed) {
        if (stack.isEmpty()) {
            return;
        }
        // Only the pose origin and x scale are recorded; unlike Minecraft, no item model quads are
        // drawn and the model's display transform for the context is not applied.
        Vector3f position = poseStack.last().pose().transformPosition(new Vector3f());
        float scale = poseStack.last().pose().getScale(new Vector3f()).x();
        rendered.add(new Rendered(stack.copy(), context, light, overlay, position, scale));
        IClientItemExtensions extensions = ClientExtensionsManager.of(stack.getItem());
        // Only the item model's direct parent is checked, cached per item, so a model reaching
        // builtin/entity through another parent gets no custom renderer here, unlike Minecraft,
        // which follows the parent chain.
        BlockEntityWithoutLevelRenderer custom = extensions == null || !builtinEntityModels.computeIfAbsent(stack.getItem(), ItemRenderer::hasBuiltinEntityModel)
                ? null : extensions.getCustomRenderer();
        if (custom != null) {
            poseStack.pushPose();
            poseStack.translate(-0.5F, -0.5F, -0.5F);
            custom.renderByItem(stack, context, poseStack, bufferSource, light, overlay);
            poseStack.popPose();
        }
    }

    /** Whether assets/&lt;ns&gt;/models/item/&lt;path&gt;.json names minecraft:builtin/entity as its parent. */
    private static boolean hasBuiltinEntityModel(Item item) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        String path = "assets/" + id.getNamespace() + "/models/item/" + id.getPath() + ".json";
        try (InputStream in = ItemRenderer.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return false;
            }
            JsonElement parent = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("parent");
            return parent != null && ResourceLocation.parse(parent.getAsString()).equals(ResourceLocation.withDefaultNamespace("builtin/entity"));
        } catch (IOException e) {
            throw new UncheckedIOException(path, e);
        }
    }
}
