// Stand-in for net.minecraft.client.resources.PlayerSkin (Minecraft): the player skin model kinds.
package net.minecraft.client.resources;

public final class PlayerSkin {
    private PlayerSkin() {
    }

    public enum Model {
        SLIM("slim"),
        WIDE("default");

        private final String id;

        Model(String id) {
            this.id = id;
        }
    }
}
