// Stand-in for net.minecraft.sounds.SoundEvents (Minecraft): the vanilla sounds in use, registered.
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /**
     * Only these sounds exist here, while Minecraft's SoundEvents registers every sound in the
     * game, so any other sound id is absent from this registry.
     */
    public static final SoundEvent BUCKET_EMPTY = register("item.bucket.empty");
    public static final SoundEvent BUCKET_EMPTY_LAVA = register("item.bucket.empty_lava");
    public static final SoundEvent BUCKET_FILL = register("item.bucket.fill");
    public static final SoundEvent BUCKET_FILL_LAVA = register("item.bucket.fill_lava");
    public static final SoundEvent COPPER_BULB_TURN_OFF = register("block.copper_bulb.turn_off");
    public static final SoundEvent COPPER_BULB_TURN_ON = register("block.copper_bulb.turn_on");
    public static final SoundEvent HONEY_BLOCK_PLACE = register("block.honey_block.place");
    public static final SoundEvent ITEM_FRAME_PLACE = register("entity.item_frame.place");
    public static final SoundEvent ITEM_PICKUP = register("entity.item.pickup");
    public static final SoundEvent LANTERN_BREAK = register("block.lantern.break");
    public static final SoundEvent LANTERN_PLACE = register("block.lantern.place");
    public static final SoundEvent LEVER_CLICK = register("block.lever.click");
    public static final SoundEvent WOOD_BREAK = register("block.wood.break");
    public static final SoundEvent WOOD_HIT = register("block.wood.hit");
    public static final SoundEvent WOOD_PLACE = register("block.wood.place");
    public static final SoundEvent WOOD_STEP = register("block.wood.step");
    public static final SoundEvent WOOL_PLACE = register("block.wool.place");

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
