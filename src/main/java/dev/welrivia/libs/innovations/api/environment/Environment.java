package dev.welrivia.libs.innovations.api.environment;

/**
 * Describes the server platform the core runs on.
 */
public final class Environment {

    /** Only Folia ships this class, so its presence tells Folia from Paper and Bukkit. */
    private static final String FOLIA_MARKER = "io.papermc.paper.threadedregions.RegionizedServer";

    private final boolean folia = classExists(FOLIA_MARKER);

    public boolean isFolia() {
        return folia;
    }

    private static boolean classExists(String name) {
        try {
            // False: the class is only looked up, never initialised, so none of its static code
            // runs.
            Class.forName(name, false, Environment.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public String toString() {
        // Paper without Folia reports "Bukkit" too, e.g. "Bukkit, Java 21".
        return (folia ? "Folia" : "Bukkit") + ", Java " + Runtime.version().feature();
    }
}
