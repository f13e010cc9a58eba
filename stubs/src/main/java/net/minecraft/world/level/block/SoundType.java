// Stand-in for net.minecraft.world.level.block.SoundType (Minecraft): the break/step/place/hit/fall sounds of a block.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class SoundType {
    public static final SoundType STONE = of("stone");
    public static final SoundType WOOD = new SoundType(1.0F, 1.0F, SoundEvents.WOOD_BREAK, SoundEvents.WOOD_STEP, SoundEvents.WOOD_PLACE, SoundEvents.WOOD_HIT, event("block.wood.fall"));
    public static final SoundType METAL = of("metal");
    public static final SoundType GLASS = of("glass");
    public static final SoundType WOOL = new SoundType(1.0F, 1.0F, event("block.wool.break"), event("block.wool.step"), SoundEvents.WOOL_PLACE, event("block.wool.hit"), event("block.wool.fall"));
    public static final SoundType GRASS = of("grass");
    public static final SoundType GRAVEL = of("gravel");
    public static final SoundType SAND = of("sand");
    /**
     * EMPTY here carries five block.empty.* events like the other materials; Minecraft's EMPTY
     * plays SoundEvents.EMPTY for every sound.
     */
    public static final SoundType EMPTY = of("empty");

    private final float volume;
    private final float pitch;
    private final SoundEvent breakSound;
    private final SoundEvent stepSound;
    private final SoundEvent placeSound;
    private final SoundEvent hitSound;
    private final SoundEvent fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
        this.hitSound = hitSound;
        this.fallSound = fallSound;
    }

    private static SoundEvent event(String path) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path));
    }

    private static SoundType of(String name) {
        return new SoundType(1.0F, 1.0F, event("block." + name + ".break"), event("block." + name + ".step"),
                event("block." + name + ".place"), event("block." + name + ".hit"), event("block." + name + ".fall"));
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    public SoundEvent getStepSound() {
        return stepSound;
    }

    public SoundEvent getPlaceSound() {
        return placeSound;
    }
}
