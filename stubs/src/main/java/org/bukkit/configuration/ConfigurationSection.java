// Stands in for the Paper server API: a section of YAML settings, read by dotted path. It has no
// defaults, so a path missing from the file reads as missing.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();

    protected void load(Map<?, ?> data) {
        data.forEach((key, value) -> {
            var section = new ConfigurationSection();
            if (value instanceof Map<?, ?> map) section.load(map);
            values.put(String.valueOf(key), value instanceof Map ? section : value);
        });
    }

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) return values.get(path);
        return values.get(path.substring(0, dot)) instanceof ConfigurationSection section ? section.get(path.substring(dot + 1)) : null;
    }

    /** With {@code deep}, nested paths are listed too, after the section that holds them. */
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> result = new LinkedHashMap<>();
        values.forEach((key, value) -> {
            result.put(key, value);
            if (deep && value instanceof ConfigurationSection section)
                section.getValues(true).forEach((path, nested) -> result.put(key + "." + path, nested));
        });
        return result;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path) { return get(path) instanceof Number number ? number.intValue() : 0; }
    public double getDouble(String path) { return get(path) instanceof Number number ? number.doubleValue() : 0; }
    public boolean getBoolean(String path) { return get(path) instanceof Boolean value && value; }

    public List<String> getStringList(String path) {
        return get(path) instanceof List<?> list ? list.stream().filter(Objects::nonNull).map(String::valueOf).toList() : List.of();
    }
}
