/*
 * Drives the /capacity command through console lines and checks its printed replies and the
 * inventory it changes; each case starts a new world through Game.start.
 */
package valtetor.capacityinventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CapacityCommandsTest {

    @Test
    void theConsoleMustNameAPlayer() {
        // Both the get and the reset form fail from the console without a player name, so the
        // error appears exactly twice.
        String out = Game.start("console capacity get", "console capacity reset");
        assertEquals(2, Game.count(out, "[console error] A player is required"), out);
    }

    @Test
    void badPointsAndUnknownPlayersChangeNothing() {
        // Points below 1 or above 1000000, and an unknown player name, each print an error and
        // leave the override at -1; 1000000 itself is then accepted.
        String out = Game.start("/capacity set 0", "/capacity set 1000001", "/capacity set 50 Bob");
        assertTrue(out.contains("[chat error] Integer must not be less than 1, found 0"), out);
        assertTrue(out.contains("[chat error] Integer must not be more than 1000000, found 1000001"), out);
        assertTrue(out.contains("[chat error] No player was found"), out);
        assertEquals(-1, Game.inventory().overrideCapacity());
        Game.run("/capacity set 1000000");
        assertEquals(1_000_000, Game.inventory().capacityPoints());
    }

    @Test
    void resetGoesBackToTheConfiguredCapacity() {
        Game.start();
        Game.withConfig("server", "capacity", "3000", () -> {
            // After set 5, the console reset for Dev drops the override, so capacityPoints reads
            // the configured 3000 again.
            Game.run("/capacity set 5", "console capacity reset Dev");
            assertEquals(3000, Game.inventory().capacityPoints());
        });
    }
}
