/*
 * A stonecutter recipe whose output depends on the input: a cuttable block item gives two 8-pixel
 * covers, and a cover of N pixels gives two covers of N/2 pixels. Whether the input matches is
 * decided by MicroCoverItem rather than the ingredient. The ingredient is built from the block
 * registry each time create runs. The serializer stores only the group string and rebuilds the
 * rest through create, both from data and over the network. The display result is a plain micro
 * cover stack.
 */
package com.lanbetec.blitz;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.stream.Stream;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SingleItemRecipe;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class MicroCoverStonecutterRecipe extends StonecutterRecipe {
    public static final RecipeSerializer<MicroCoverStonecutterRecipe> SERIALIZER = new Serializer();

    public MicroCoverStonecutterRecipe(String group, Ingredient ingredient, ItemStack displayResult) {
        super(group, ingredient, displayResult);
    }

    public static MicroCoverStonecutterRecipe create(String group) {
        return new MicroCoverStonecutterRecipe(
                group,
                createIngredient(),
                new ItemStack(BlitzMod.MICRO_COVER.get())
        );
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        // Matching relies only on canCutStack and never consults the ingredient.
        return MicroCoverItem.canCutStack(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        ItemStack stack = input.item();
        if (stack.is(BlitzMod.MICRO_COVER.get())) {
            int pixels = MicroCoverItem.getPixels(stack);
            String blockId = MicroCoverItem.getCoverBlockId(stack);

            // A 1-pixel cover cannot be halved, since 1 / 2 would give 0.
            if (pixels <= 1 || blockId == null || blockId.isBlank()) {
                return ItemStack.EMPTY;
            }

            // Integer halving: a 6-pixel cover gives two 3-pixel covers, and a 5-pixel cover gives
            // two 2-pixel covers.
            return MicroCoverItem.createCoverStack(blockId, pixels / 2, 2);
        }

        if (stack.getItem() instanceof BlockItem blockItem && MicroCoverItem.canCutBlock(blockItem.getBlock())) {
            // A full block gives two 8-pixel covers, each half a block thick.
            return MicroCoverItem.createCoverStack(blockItem.getBlock(), 8, 2);
        }

        return ItemStack.EMPTY;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return BlitzMod.MICRO_COVER_STONECUTTING_SERIALIZER.get();
    }

    private static Ingredient createIngredient() {
        // Block::asItem returns AIR for blocks that have no item, and those are filtered out.
        Stream<ItemStack> blockItems = BuiltInRegistries.BLOCK.stream()
                .filter(MicroCoverItem::canCutBlock)
                .map(Block::asItem)
                .filter(item -> item != Items.AIR)
                .map(ItemStack::new);

        // The cover item is appended so that existing covers show as valid input for recutting.
        return Ingredient.of(Stream.concat(
                blockItems,
                Stream.of(new ItemStack(BlitzMod.MICRO_COVER.get()))
        ));
    }

    private static class Serializer implements RecipeSerializer<MicroCoverStonecutterRecipe> {
        /**
         * "group" is the only field and is optional, defaulting to "".
         */
        private final MapCodec<MicroCoverStonecutterRecipe> codec = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(SingleItemRecipe::getGroup)
        ).apply(instance, MicroCoverStonecutterRecipe::create));

        /**
         * Only the group is sent, and the receiving side rebuilds the ingredient from its own
         * block registry.
         */
        private final StreamCodec<RegistryFriendlyByteBuf, MicroCoverStonecutterRecipe> streamCodec = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, SingleItemRecipe::getGroup,
                MicroCoverStonecutterRecipe::create
        );

        @Override
        public MapCodec<MicroCoverStonecutterRecipe> codec() {
            return this.codec;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, MicroCoverStonecutterRecipe> streamCodec() {
            return this.streamCodec;
        }
    }
}
