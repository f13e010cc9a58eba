/*
 * Plain item type that adds no behaviour beyond Item's own.
 */
package com.lanbetec.blitz;

import net.minecraft.world.item.Item;

public class CopperSpringItem extends Item {
    public CopperSpringItem(Properties pProperties) {
        super(pProperties);
    }
}
