/*
 * Checks ConfigValidator directly, without a server. Each case edits the bundled config.yml by
 * text replacement and validates it against the unedited bundled file. The expected strings show
 * problems joined by "; " in the validator's own order, which can differ from the order of the
 * replacements.
 */
package dev.welrivia.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.welrivia.ServerTest;

import java.io.StringReader;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class ConfigValidatorTest {

    /** Validates the bundled config.yml with the replacements made; "" when it is valid. */
    private static String problems(String... replacements) throws Exception {
        try {
            // The unedited bundled file is the reference the edited one is checked against.
            ConfigValidator.validate(YamlConfiguration.loadConfiguration(new StringReader(ServerTest.bundledConfig(replacements))),
                    YamlConfiguration.loadConfiguration(new StringReader(ServerTest.bundledConfig())));
            return "";
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        }
    }

    @Test
    void typesFollowTheDefaults() throws Exception {
        // The bundled file as shipped must pass.
        assertEquals("", problems());
        // 300.0 passes where the bundled value is 300, and 3 where it is 2.5, so whole numbers
        // cross between integer and decimal.
        assertEquals("", problems("interval: 300", "interval: 300.0", "merge-radius: 2.5", "merge-radius: 3"));
        // A fractional 300.5 and a quoted '3' both fail the type check.
        assertEquals("item-control.merge-radius has an invalid type or value; cleaner.interval has an invalid type or value",
                problems("interval: 300", "interval: 300.5", "merge-radius: 2.5", "merge-radius: '3'"));
        // List elements are checked one by one: a 0 in warn-times and a bare 7 in protected-types
        // both fail.
        assertEquals("cleaner.warn-times has an invalid type or value; cleaner.protected-types has an invalid type or value",
                problems("warn-times: [60", "warn-times: [0", "protected-types: [ARMOR_STAND]", "protected-types: [7]"));
        // "yes" is a string, not a boolean. Replacing the analytics block with "" removes both the
        // section and its key, and each missing path is reported.
        assertEquals("item-control.enabled has an invalid type or value; analytics has an invalid type or value; "
                + "analytics.history-minutes has an invalid type or value",
                problems("item-control:\n  enabled: true", "item-control:\n  enabled: 'yes'", "analytics:\n  history-minutes: 60", ""));
    }

    @Test
    void rangesHoldTheirBounds() throws Exception {
        // -1 is the lower bound of lifetime-ticks and is accepted, so bounds are inclusive; the
        // cleanup-interval pair changes nothing.
        assertEquals("", problems("lifetime-ticks: 6000", "lifetime-ticks: -1", "cleanup-interval: 0", "cleanup-interval: 0"));
        // Each value lies just past a bound, and the message prints both bounds as doubles;
        // 2.147483647E9 is Integer.MAX_VALUE.
        assertEquals("cleaner.interval must be between 1.0 and 2.147483647E9; item-control.per-chunk-limit must be between 0.0 and 2.147483647E9; "
                + "hopper.disable-below-tps must be between 0.0 and 20.0; item-control.merge-radius must be between 0.0 and 16.0; "
                + "item-control.merge-budget-per-tick must be between 1.0 and 1024.0; item-control.lifetime-ticks must be between -1.0 and 6000.0",
                problems("interval: 300", "interval: 0", "per-chunk-limit: 200", "per-chunk-limit: -1", "disable-below-tps: 12.0",
                        "disable-below-tps: 20.5", "merge-radius: 2.5", "merge-radius: 16.5", "merge-budget-per-tick: 64",
                        "merge-budget-per-tick: 1025", "lifetime-ticks: 6000", "lifetime-ticks: -2"));
    }

    @Test
    void crossFieldRulesCompareTheTpsThresholds() throws Exception {
        // A critical TPS of 17.0 passes this rule while 17.5 fails it.
        assertEquals("", problems("tps-critical: 14.0", "tps-critical: 17.0"));
        // 12.0 for auto-deactivate-tps is not above auto-activate-tps, so both threshold rules
        // fail.
        assertEquals("emergency.auto-deactivate-tps must exceed auto-activate-tps; monitor.alerts.tps-critical must not exceed tps-warning",
                problems("auto-deactivate-tps: 18.0", "auto-deactivate-tps: 12.0", "tps-critical: 14.0", "tps-critical: 17.5"));
    }

    @Test
    void enumNamesMustExist() throws Exception {
        // Enum names are case-insensitive: "throttle", "villager" and "cow" pass.
        assertEquals("", problems("action: LOG", "action: throttle", "whitelist: [VILLAGER]", "whitelist: [villager, cow]"));
        // The action check lists its allowed values, while list checks name the first unknown
        // member.
        assertEquals("redstone.clock-detection.action must be LOG, THROTTLE or ALERT; cleaner.protected-types: unknown value UNICORN; "
                + "mob-control.whitelist: unknown value DRAGONFLY; mob-control.monitored-reasons: unknown value RAIN",
                problems("action: LOG", "action: BLINK", "protected-types: [ARMOR_STAND]", "protected-types: [UNICORN]",
                        "whitelist: [VILLAGER]", "whitelist: [DRAGONFLY]", "monitored-reasons: [NATURAL", "monitored-reasons: [RAIN"));
    }
}
