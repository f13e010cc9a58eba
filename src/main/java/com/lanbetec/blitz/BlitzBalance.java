/*
 * Central table of energy limits, buffers, rates and durabilities for the mod's machines, cables,
 * fuses and batteries. Lookup methods map a block or item to its value. The fuse and battery
 * lookups return 0 for anything unknown. The cable lookup falls back to the copper packet, and the
 * transformer lookups fall back to the LV values. getOverloadHeat turns a packet size and a safe
 * limit into fuse heat. Most material and tier series grow fourfold per step; spring durability
 * and battery transfer rate grow twofold.
 */
package com.lanbetec.blitz;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Central tuning values for Blitz' industrial progression.
 */
public final class BlitzBalance {
    // Machine input progression: LV > MV > HV > EV.
    public static final int LV_MACHINE_INPUT = 16;
    /**
     * Each tier is four times the one below: 16, 64, 256, 1024.
     */
    public static final int MV_MACHINE_INPUT = 64;
    public static final int HV_MACHINE_INPUT = 256;
    public static final int EV_MACHINE_INPUT = 1024;

    // Fuse limits per material.
    public static final int COPPER_FUSE_LIMIT = 32;
    /**
     * Each fuse limit is twice the cable packet of the same material, for example copper 32
     * against 16.
     */
    public static final int GOLD_FUSE_LIMIT = 128;
    public static final int TIN_FUSE_LIMIT = 512;
    public static final int IRON_FUSE_LIMIT = 2048;

    // Cable packet limits per material.
    public static final int COPPER_CABLE_PACKET = 16;
    public static final int GOLD_CABLE_PACKET = 64;
    public static final int TIN_CABLE_PACKET = 256;
    public static final int IRON_CABLE_PACKET = 1024;
    /**
     * Glass fibre carries one more fourfold step above iron.
     */
    public static final int GLASS_FIBRE_PACKET = 4096;

    // Generator, machine and transformer values.
    public static final int SOLAR_PANEL_BUFFER = 256;
    public static final int SOLAR_PANEL_GENERATION = 2;
    public static final int SOLAR_PANEL_PACKET = 64;
    public static final int MACERATOR_BUFFER = 1600;
    public static final int MACERATOR_WORK_COST = 4;
    public static final int MAGMA_FORMER_BUFFER = 1600;
    public static final int MAGMA_FORMER_INPUT = 16;
    public static final int CALIBELL_BUFFER = 1600;
    public static final int CALIBELL_INPUT = 16;
    public static final int CALIBELL_WORK_COST = 4;
    public static final int ELECTRIC_FURNACE_BUFFER = 1600;
    public static final int ELECTRIC_FURNACE_INPUT = 16;
    public static final int ELECTRIC_FURNACE_WORK_COST = 6;
    public static final int ELECTRIC_FURNACE_PROGRESS_TICKS = 70;
    public static final int LV_TRANSFORMER_BUFFER = 256;
    public static final int MV_TRANSFORMER_BUFFER = 1024;
    public static final int HV_TRANSFORMER_BUFFER = 4096;

    // Spring durability and battery capacity per material.
    public static final int COPPER_SPRING_DURABILITY = 8;
    public static final int GOLD_SPRING_DURABILITY = 16;
    public static final int TIN_SPRING_DURABILITY = 32;
    public static final int IRON_SPRING_DURABILITY = 64;
    /**
     * Capacity grows fourfold per material, while spring durability above only doubles.
     */
    public static final int COPPER_BATTERY_CAPACITY = 128;
    public static final int GOLD_BATTERY_CAPACITY = 512;
    public static final int TIN_BATTERY_CAPACITY = 2048;
    public static final int IRON_BATTERY_CAPACITY = 8192;

    // Battery transfer rate per material.
    public static final int COPPER_BATTERY_IO = 4;
    /**
     * Transfer rate doubles per material while capacity quadruples, so filling takes longer up the
     * tiers: copper 128/4 = 32 transfers, iron 8192/32 = 256.
     */
    public static final int GOLD_BATTERY_IO = 8;
    public static final int TIN_BATTERY_IO = 16;
    public static final int IRON_BATTERY_IO = 32;

    public static final int BATTERY_STATION_BUFFER = 4000000;
    /**
     * The station moves up to 4096 per transfer, the same as the HV transformer buffer.
     */
    public static final int BATTERY_STATION_IO = HV_TRANSFORMER_BUFFER;

    private BlitzBalance() {
    }

    public static int getFuseLimit(ItemStack stack) {
        if (stack.is(BlitzMod.COPPER_FUSE.get())) {
            return COPPER_FUSE_LIMIT;
        }
        if (stack.is(BlitzMod.GOLD_FUSE.get())) {
            return GOLD_FUSE_LIMIT;
        }
        if (stack.is(BlitzMod.TIN_FUSE.get())) {
            return TIN_FUSE_LIMIT;
        }
        if (stack.is(BlitzMod.IRON_FUSE.get())) {
            return IRON_FUSE_LIMIT;
        }
        // Any stack that is not one of the four fuses gets limit 0.
        return 0;
    }

    public static int getCablePacketLimit(Block block) {
        if (block == BlitzMod.COPPER_CABLE.get()
                || block == BlitzMod.LOW_INSULATED_COPPER_CABLE.get()
                || block == BlitzMod.MEDIUM_INSULATED_COPPER_CABLE.get()
                || block == BlitzMod.HIGH_INSULATED_COPPER_CABLE.get()) {
            return COPPER_CABLE_PACKET;
        }
        if (block == BlitzMod.GOLD_CABLE.get()
                || block == BlitzMod.LOW_INSULATED_GOLD_CABLE.get()
                || block == BlitzMod.MEDIUM_INSULATED_GOLD_CABLE.get()
                || block == BlitzMod.HIGH_INSULATED_GOLD_CABLE.get()) {
            return GOLD_CABLE_PACKET;
        }
        if (block == BlitzMod.TIN_CABLE.get()
                || block == BlitzMod.LOW_INSULATED_TIN_CABLE.get()
                || block == BlitzMod.MEDIUM_INSULATED_TIN_CABLE.get()
                || block == BlitzMod.HIGH_INSULATED_TIN_CABLE.get()) {
            return TIN_CABLE_PACKET;
        }
        if (block == BlitzMod.IRON_CABLE.get()
                || block == BlitzMod.LOW_INSULATED_IRON_CABLE.get()
                || block == BlitzMod.MEDIUM_INSULATED_IRON_CABLE.get()
                || block == BlitzMod.HIGH_INSULATED_IRON_CABLE.get()) {
            return IRON_CABLE_PACKET;
        }
        if (block == BlitzMod.GLASS_FIBRE_CABLE.get()) {
            return GLASS_FIBRE_PACKET;
        }
        // Any other block gets the smallest packet, copper's 16.
        return COPPER_CABLE_PACKET;
    }

    public static int getBatteryTransfer(Item item) {
        if (item == BlitzMod.COPPER_SPRING_BATTERY.get()) {
            return COPPER_BATTERY_IO;
        }
        if (item == BlitzMod.GOLD_SPRING_BATTERY.get()) {
            return GOLD_BATTERY_IO;
        }
        if (item == BlitzMod.TIN_SPRING_BATTERY.get()) {
            return TIN_BATTERY_IO;
        }
        if (item == BlitzMod.IRON_SPRING_BATTERY.get()) {
            return IRON_BATTERY_IO;
        }
        return 0;
    }

    public static int getTransformerBuffer(Block block) {
        if (block == BlitzMod.MV_TRANSFORMER.get()) {
            return MV_TRANSFORMER_BUFFER;
        }
        if (block == BlitzMod.HV_TRANSFORMER.get()) {
            return HV_TRANSFORMER_BUFFER;
        }
        // Any block other than MV or HV, including the LV transformer, gets the LV buffer.
        return LV_TRANSFORMER_BUFFER;
    }

    /**
     * A transformer takes input one tier above its output; for example, the MV transformer takes
     * 256 (HV) and gives 64 (MV).
     */
    public static int getTransformerInput(Block block) {
        if (block == BlitzMod.MV_TRANSFORMER.get()) {
            return HV_MACHINE_INPUT;
        }
        if (block == BlitzMod.HV_TRANSFORMER.get()) {
            return EV_MACHINE_INPUT;
        }
        // The fallback is the LV transformer, which takes 64 and gives 16 below.
        return MV_MACHINE_INPUT;
    }

    public static int getTransformerOutput(Block block) {
        if (block == BlitzMod.MV_TRANSFORMER.get()) {
            return MV_MACHINE_INPUT;
        }
        if (block == BlitzMod.HV_TRANSFORMER.get()) {
            return HV_MACHINE_INPUT;
        }
        return LV_MACHINE_INPUT;
    }

    /**
     * Common fuse heat model: 5 heat per started multiple of the safe packet size.
     */
    public static int getOverloadHeat(int packetSize, int safePacket) {
        // A packet at or under the safe size makes no heat; safePacket must be positive for the
        // division below.
        if (packetSize <= safePacket) {
            return 0;
        }

        // Ceiling division: packet 40 with safe 16 gives (40+15)/16 = 3, so 15 heat; packet 17
        // gives 32/16 = 2, so 10 heat.
        int ratio = Math.max(1, (packetSize + safePacket - 1) / safePacket);
        return ratio * 5;
    }
}
