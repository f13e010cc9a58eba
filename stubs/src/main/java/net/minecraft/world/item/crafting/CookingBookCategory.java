// Stand-in for net.minecraft.world.item.crafting.CookingBookCategory (Minecraft): the recipe-book tab of a cooking recipe.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import java.util.Locale;

public enum CookingBookCategory {
    FOOD,
    BLOCKS,
    MISC;

    public static final Codec<CookingBookCategory> CODEC = Codec.STRING.xmap(
            name -> CookingBookCategory.valueOf(name.toUpperCase(Locale.ROOT)),
            category -> category.name().toLowerCase(Locale.ROOT));
}
