package com.lanbetec.blitz;

import java.io.PrintStream;
import java.io.OutputStream;
import java.util.List;

import standin.TextGame;

/**
 * One started game for all tests: the loader registers into global registries, so the mod starts
 * once per test run. Each test works in its own part of the flat world.
 */
final class Game {
    private static TextGame game;

    private Game() {
    }

    static synchronized TextGame get() {
        if (game == null) {
            try {
                game = new TextGame(new PrintStream(OutputStream.nullOutputStream()));
            } catch (Exception e) {
                throw new IllegalStateException("the mod did not start", e);
            }
        }
        return game;
    }

    /** Empties the player's inventory and puts the given items in hotbar slots 0, 1, ...; slot 0 is held. */
    static void hold(String... items) {
        get().player.getInventory().clearContent();
        for (String item : items) {
            play("give " + item);
        }
        play("select 0");
    }

    /** Stands the player (both sides) on the block at x, y, z, so each test plays in its own place. */
    static void at(int x, int y, int z) {
        get().player.moveTo(x + 0.5, y, z + 0.5, 0, 0);
        get().minecraft.player.moveTo(x + 0.5, y, z + 0.5, 0, 0);
    }

    /** Runs player actions and returns everything the game answered. */
    static String play(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            List<String> replies = get().perform(line);
            out.append("> ").append(line).append('\n');
            replies.forEach(r -> out.append(r).append('\n'));
        }
        return out.toString();
    }
}
