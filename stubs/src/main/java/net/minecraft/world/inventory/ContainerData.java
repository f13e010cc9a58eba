// Stand-in for net.minecraft.world.inventory.ContainerData (Minecraft): indexed int values a menu tracks.
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
