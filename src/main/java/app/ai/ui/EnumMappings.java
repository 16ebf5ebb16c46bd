/*
 * Builds three int tables when the class initializes, each sized to an enum's value count and
 * filled so that position n holds n + 1, leaving 0 in any slot not written. The stored field holds
 * the CurrencySymbolPlacement table, whose four writes give 1 to 4.
 */
package app.ai.ui;

import app.planner.CalendarProvider;
import app.planner.InputType;
import app.tasks.CurrencySymbolPlacement;

public abstract class EnumMappings {

    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] inputTypeMapping = new int[InputType.values().length];
        try {
            inputTypeMapping[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            inputTypeMapping[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            inputTypeMapping[2] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            inputTypeMapping[3] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        int[] calendarProviderMapping = new int[CalendarProvider.values().length];
        try {
            calendarProviderMapping[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            calendarProviderMapping[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            calendarProviderMapping[2] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        int[] placementMapping = new int[CurrencySymbolPlacement.values().length];
        try {
            placementMapping[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            placementMapping[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            placementMapping[2] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        // Positions are fixed literals, so an enum with fewer values than these writes expect
        // makes class initialization fail with ArrayIndexOutOfBoundsException.
        try {
            placementMapping[3] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        // A placement at position 2 reads 3 here; a fifth placement constant would read 0.
        $EnumSwitchMapping$0 = placementMapping;
    }
}
