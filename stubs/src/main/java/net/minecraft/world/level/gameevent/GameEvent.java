// Stand-in for net.minecraft.world.level.gameevent.GameEvent (Minecraft): named game events (vibrations are not modelled; the level records emitted events).
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;

public record GameEvent(String name, int notificationRadius) {
    public static final Holder<GameEvent> BLOCK_PLACE = of("block_place");
    public static final Holder<GameEvent> BLOCK_DESTROY = of("block_destroy");
    public static final Holder<GameEvent> BLOCK_CHANGE = of("block_change");
    public static final Holder<GameEvent> ENTITY_PLACE = of("entity_place");
    public static final Holder<GameEvent> EXPLODE = of("explode");

    private static Holder<GameEvent> of(String name) {
        GameEvent event = new GameEvent(name, 16);
        return () -> event;
    }
}
