package com.talneno.forge.client;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Testing gate: the Votive Forge client initializes (networking, HUD,
 * renderers) only for players on the tester allow-list and stays dormant
 * otherwise.
 *
 * The list is read from config/votive/admin_names.txt, one name per line;
 * blank lines and lines starting with '#' are ignored. Names are compared
 * case-insensitively.
 */
final class ForgeAccess {
    private ForgeAccess() {}

    private static List<String> allowed = List.of();

    /** Built-in names that are always allowed, whatever admin_names.txt says. */
    private static final List<String> BUILT_IN = List.of("ExampleSmith");

    /**
     * A missing file leaves the previous list untouched, and a failed read keeps it too; only a
     * successful read replaces it.
     */
    static void load() {
        Path names = FabricLoader.getInstance().getConfigDir()
                .resolve("votive").resolve("admin_names.txt");
        try {
            if (Files.exists(names)) {
                allowed = Files.readAllLines(names, StandardCharsets.UTF_8).stream()
                        .map(String::trim)
                        .filter(s -> !s.isEmpty() && !s.startsWith("#"))
                        .toList();
            }
        } catch (Exception e) {
            VotiveForgeClient.LOGGER.warn("admin_names.txt read failed: {}", e.toString());
        }
    }

    /**
     * A null name is never allowed; a built-in name passes even with an empty or unreadable
     * admin_names.txt.
     */
    static boolean isAllowed(String username) {
        if (username == null) return false;
        String lower = username.toLowerCase(Locale.ROOT);
        // Built-in names are checked first.
        if (BUILT_IN.stream().anyMatch(a -> a.toLowerCase(Locale.ROOT).equals(lower))) return true;
        // Both sides are lowercased with Locale.ROOT, so "Smith" and "SMITH" match regardless of
        // the system locale.
        return allowed.stream().anyMatch(a -> a.toLowerCase(Locale.ROOT).equals(lower));
    }
}
