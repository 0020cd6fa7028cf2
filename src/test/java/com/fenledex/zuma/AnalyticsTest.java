/*
 * Checks that MainActivity's level and item calls each log one "zuma" line that starts with the
 * method name, and that empty or null level ids log nothing.
 */
package com.fenledex.zuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class AnalyticsTest extends AndroidHost {
    private static List<String> gameEvents() {
        // Keeps only the "zuma" lines that come from the game-event calls, in the order they were
        // logged.
        return logs("zuma").stream().filter(line -> line.startsWith("UGame")).collect(Collectors.toList());
    }

    @Test
    public void levelAndItemEventsAreRecorded() {
        launch();
        activity.UGameStartLevel("3");
        activity.UGameFinishLevel("3");
        activity.UGameFailLevel("4");
        activity.UGameBuy("coin", 5);
        activity.UGameUse("bomb");
        // UGameBuy logs only the item; the count 5 does not appear in the line.
        assertEquals(Arrays.asList("UGameStartLevel 3", "UGameFinishLevel 3", "UGameFailLevel 4", "UGameBuy coin",
                "UGameUse bomb"), gameEvents());
    }

    @Test
    public void emptyOrNullLevelIdIsIgnored() {
        launch();
        // new String("") is a separate object from the literal, so only a check on the contents
        // treats it as empty.
        for (String id : new String[] {new String(""), null}) {
            activity.UGameStartLevel(id);
            activity.UGameFinishLevel(id);
            activity.UGameFailLevel(id);
        }
        assertTrue(gameEvents().isEmpty());
    }
}
