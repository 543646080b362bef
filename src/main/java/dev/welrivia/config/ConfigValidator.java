/*
 * Checks a loaded configuration against its bundled defaults and throws an
 * IllegalArgumentException whose message joins every problem found with "; ". The first phase
 * walks every path in the defaults and requires the user's value to have a compatible type. It
 * throws before the second phase runs, so the later getDouble and getString reads only see values
 * of the expected type. The second phase checks numeric ranges, the ordering of paired TPS
 * thresholds, the clock-detection action keyword and the enum names in three lists.
 */
package dev.welrivia.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.CreatureSpawnEvent;

final class ConfigValidator {

    private ConfigValidator() {
    }

    static void validate(FileConfiguration config, FileConfiguration defaults) {
        List<String> errors = new ArrayList<>();
        // getValues(true) yields nested sections as ConfigurationSection entries as well as every
        // leaf path beneath them, so each level is type-checked.
        defaults.getValues(true).forEach((path, defaultValue) -> {
            Object value = config.get(path);
            boolean valid;
            if (defaultValue instanceof ConfigurationSection) {
                valid = value instanceof ConfigurationSection;
            } else if (defaultValue instanceof Integer) {
                // Integer defaults accept any finite whole Number: 5.0 passes, while 5.5 fails
                // because its intValue is 5; values outside int range also fail because intValue
                // no longer equals the double value.
                valid = value instanceof Number number
                        && Double.isFinite(number.doubleValue())
                        && number.doubleValue() == number.intValue();
            } else if (defaultValue instanceof Number) {
                valid = value instanceof Number number && Double.isFinite(number.doubleValue());
            } else if (defaultValue instanceof List<?>) {
                // An empty list always passes; entries of cleaner.warn-times must be positive
                // Integer objects, so 0 or 2.5 fails, and entries of every other list must be
                // strings.
                valid = value instanceof List<?> list && list.stream().allMatch(entry ->
                        path.equals("cleaner.warn-times") ? entry instanceof Integer i && i > 0 : entry instanceof String);
            } else {
                // A missing path gives null, which isInstance rejects, so every default key must
                // be present with the same class, for example a Boolean for a Boolean default.
                valid = defaultValue.getClass().isInstance(value);
            }
            if (!valid) {
                errors.add(path + " has an invalid type or value");
            }
        });
        if (!errors.isEmpty()) {
            throw new IllegalArgumentException(String.join("; ", errors));
        }

        // Periods, intervals and counts that must be at least 1.
        for (String path : List.of(
                "cleaner.interval",
                "mob-control.overflow-purge.interval",
                "redstone.clock-detection.threshold",
                "redstone.clock-detection.window-ticks",
                "hopper.tick-rate",
                "chunk-control.analysis-interval-minutes",
                "chunk-control.track-top-n",
                "monitor.sample-interval-ticks",
                "emergency.check-interval-seconds",
                "emergency.actions.aggressive-entity-purge.interval-seconds",
                "item-control.merge-budget-per-tick")) {
            // The int bounds widen to double, so errors print them as, for example, "1.0".
            range(config, path, 1, Integer.MAX_VALUE, errors);
        }
        // Thresholds that may be zero.
        for (String path : List.of(
                "cleaner.protect.player-drop-grace",
                "mob-control.per-chunk.total", "mob-control.per-chunk.animals",
                "mob-control.per-chunk.monsters", "mob-control.per-chunk.villagers",
                "mob-control.per-chunk.water-creatures", "mob-control.per-chunk.ambient",
                "item-control.per-chunk-limit", "item-control.cleanup-interval",
                "redstone.max-updates-per-chunk-per-second",
                "hopper.per-chunk-limit", "explosion.max-per-tick",
                "explosion.max-tnt-per-chunk", "explosion.creeper.max-per-chunk",
                "chunk-control.alert-entity-threshold",
                "monitor.alerts.cooldown-seconds",
                "emergency.stability-duration-seconds")) {
            range(config, path, 0, Integer.MAX_VALUE, errors);
        }

        for (String path : List.of("hopper.disable-below-tps", "monitor.alerts.tps-warning",
                "monitor.alerts.tps-critical", "emergency.auto-activate-tps",
                "emergency.auto-deactivate-tps")) {
            // TPS values are limited to 0 through 20.0.
            range(config, path, 0, 20.0, errors);
        }
        range(config, "item-control.merge-radius", 0.0, 16.0, errors);
        // This caps the per-tick merge budget at 1024 on top of the earlier at-least-1 check.
        range(config, "item-control.merge-budget-per-tick", 1, 1024, errors);
        // The lower bound of -1 is allowed, so -1 passes while -2 is reported.
        range(config, "item-control.lifetime-ticks", -1, 6000, errors);
        range(config, "emergency.actions.reduce-view-distance.target", 2, 32, errors);
        range(config, "analytics.history-minutes", 1, 1440, errors);
        // Deactivation must be strictly higher: activate 15 with deactivate 15 is rejected, while
        // 15 and 18 pass.
        if (config.getDouble("emergency.auto-deactivate-tps") <= config.getDouble("emergency.auto-activate-tps")) {
            errors.add("emergency.auto-deactivate-tps must exceed auto-activate-tps");
        }
        // Equal warning and critical values are accepted; only a critical value above the warning
        // value is rejected.
        if (config.getDouble("monitor.alerts.tps-critical") > config.getDouble("monitor.alerts.tps-warning")) {
            errors.add("monitor.alerts.tps-critical must not exceed tps-warning");
        }

        // The comparison ignores case, so "throttle" passes; a missing key falls back to "" and is
        // reported.
        if (!Set.of("LOG", "THROTTLE", "ALERT").contains(
                config.getString("redstone.clock-detection.action", "").toUpperCase(Locale.ROOT))) {
            errors.add("redstone.clock-detection.action must be LOG, THROTTLE or ALERT");
        }

        validateEnumList(config, "cleaner.protected-types", EntityType.class, errors);
        validateEnumList(config, "mob-control.whitelist", EntityType.class, errors);
        validateEnumList(config, "mob-control.monitored-reasons", CreatureSpawnEvent.SpawnReason.class, errors);
        if (!errors.isEmpty()) {
            throw new IllegalArgumentException(String.join("; ", errors));
        }
    }

    /**
     * getDouble parses the stored value, and NaN or infinite values fail the isFinite test before
     * the bounds are compared.
     */
    private static void range(FileConfiguration config, String path, double min, double max, List<String> errors) {
        double value = config.getDouble(path);
        if (!Double.isFinite(value) || value < min || value > max) {
            errors.add(path + " must be between " + min + " and " + max);
        }
    }

    /**
     * Each entry is upper-cased before lookup, so "zombie" matches ZOMBIE, and every unknown entry
     * gets its own error.
     */
    private static <E extends Enum<E>> void validateEnumList(FileConfiguration config, String path, Class<E> type, List<String> errors) {
        for (String value : config.getStringList(path)) {
            try {
                Enum.valueOf(type, value.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException exception) {
                errors.add(path + ": unknown value " + value);
            }
        }
    }
}
