// Stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException (brigadier): a command that can't be parsed or run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    // The message followed by the input up to the failing position, as the game shows it.
    @Override
    public String getMessage() {
        String message = super.getMessage();
        if (input == null || cursor < 0) {
            return message;
        }
        int start = Math.max(0, cursor - 10);
        return message + " at position " + cursor + ": " + (start > 0 ? "..." : "") + input.substring(start, Math.min(cursor, input.length())) + "<--[HERE]";
    }
}
