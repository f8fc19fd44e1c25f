// Stand-in for Brigadier's CommandSyntaxException: a small working replacement (Brigadier is not served here).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }

    /** The message ends with the input read so far, marking where it went wrong. */
    public CommandSyntaxException(String message, StringReader reader) {
        super(message + ": " + reader.getString().substring(0, reader.getCursor()) + "<--[HERE]");
    }
}
