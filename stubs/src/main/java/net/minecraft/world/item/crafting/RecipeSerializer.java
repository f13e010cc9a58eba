// Stand-in for net.minecraft.world.item.crafting.RecipeSerializer (Minecraft): a recipe kind's JSON codec and stream codec.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T extends Recipe<?>> {
    /**
     * Only two serializers exist here; Minecraft also registers crafting_shaped, blasting and
     * others.
     */
    RecipeSerializer<SmeltingRecipe> SMELTING_RECIPE = register("smelting",
            new SimpleCookingSerializer<>(SmeltingRecipe::new, 200));
    RecipeSerializer<StonecutterRecipe> STONECUTTER = register("stonecutting",
            new SingleItemRecipe.Serializer<>(StonecutterRecipe::new));

    MapCodec<T> codec();

    StreamCodec<RegistryFriendlyByteBuf, T> streamCodec();

    static <S extends RecipeSerializer<T>, T extends Recipe<?>> S register(String id, S serializer) {
        return Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, ResourceLocation.withDefaultNamespace(id), serializer);
    }
}
