/*
 * Builds a mod config spec with no entries; SPEC holds the result.
 */
package com.lanbetec.blitz;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    public static final ModConfigSpec SPEC = BUILDER.build();
}
