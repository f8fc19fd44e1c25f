// Stand-in for Brigadier's StringReader: a small working replacement (Brigadier is not served here).
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public void skip() {
        cursor++;
    }

    /** Reads up to the next space. */
    public String readUnquotedString() {
        int start = cursor;
        // Stops only at a space, unlike Brigadier, which also stops at any character other than
        // letters, digits and _ - . +.
        while (canRead() && string.charAt(cursor) != ' ') {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        String word = readUnquotedString();
        try {
            return Integer.parseInt(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException(word.isEmpty() ? "Expected integer" : "Invalid integer '" + word + "'", this);
        }
    }
}
