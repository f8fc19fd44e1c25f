// Stand-in for the game's start: boots the host, then reads one console line at a time from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        Host.start(Path.of(args.length > 0 ? args[0] : "run"));
        Host.out.println("ready: player Dev has joined; type a verb per line (see README)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            Host.out.println("> " + line);
            Host.execute(line);
        }
    }
}
