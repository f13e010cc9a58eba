/*
 * Checks that the mod starts under the loader and that the text-driven game answers script lines.
 * Reflection walks the public static DeferredHolder fields of BlitzMod and resolves each one
 * against its registry. The other tests pass lines to Game.play and search the text it returns.
 */
package com.lanbetec.blitz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.jupiter.api.Test;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.registries.DeferredHolder;

class BlitzModStartTest {

    @Test
    void loaderStartsTheModAndEveryHolderResolvesInItsRegistry() throws Exception {
        var game = Game.get();
        assertTrue(game.loader.mods.stream().anyMatch(m -> m instanceof BlitzMod));
        int holders = 0;
        for (Field field : BlitzMod.class.getFields()) {
            // Only public fields are seen. The static check runs first, so field.get(null) is
            // never called on an instance field, and the pattern skips static fields of other
            // types.
            if (Modifier.isStatic(field.getModifiers()) && field.get(null) instanceof DeferredHolder<?, ?> holder) {
                Object value = holder.get();
                assertNotNull(value, field.getName());
                // The holder's key carries the key of its registry, which
                // BuiltInRegistries.REGISTRY maps to the registry itself; containsKey then looks
                // for the holder's id there.
                Registry<?> registry = BuiltInRegistries.REGISTRY.get(holder.getKey().registry());
                assertTrue(registry.containsKey(holder.getId()), field.getName() + " not in " + holder.getKey().registry());
                holders++;
            }
        }
        // A lower bound on the count keeps the test from passing when the loop matches few or no
        // fields.
        assertTrue(holders > 130, "holders: " + holders);
    }

    @Test
    void textGamePlacesAResinLogAndAnswersTheEnergyCommand() {
        Game.at(0, 64, 2);
        Game.hold("blitz:resin_log");
        // Using the top face of 0 63 0 places the held log in the cell above, 0 64 0, which show
        // and look then report on.
        String out = Game.play("use 0 63 0 up", "show 0 64 0", "look 0 64 0", "/blitz energy check");
        assertTrue(out.contains("0 64 0: Block{blitz:resin_log}"), out);
        assertTrue(out.contains("looking at 0 64 0"), out);
        // Nothing the command knows is in hand or in sight, so it answers with its failure message.
        assertTrue(out.lines().anyMatch(l -> l.contains("[Blitz]")), out);
    }

    @Test
    void linesTheGameCannotTakeAreRefusedAndTheRunGoesOn() {
        String out = Game.play("give blitz:no_such_item", "use 0 x 0 up", "give minecraft:stone");
        // The unknown item and the non-number coordinate each give one refused: line, and the last
        // line still runs, so a refused line does not end the script.
        assertEquals(2, out.lines().filter(l -> l.startsWith("refused:")).count(), out);
        assertTrue(out.contains("gave 1 minecraft:stone"), out);
    }
}
