// Stand-in for Mojang's brigadier CommandSyntaxException (not its code): a line that does not parse or run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
