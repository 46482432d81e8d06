// Stand-in for Minecraft's Identifier (intermediary class_2960): "namespace:path".
package net.minecraft;

public final class class_2960 {
    private final String namespace, path;

    private class_2960(String namespace, String path) { this.namespace = namespace; this.path = path; }

    public static class_2960 method_60655(String namespace, String path) {
        // The game throws its own InvalidIdentifierException here, not IllegalArgumentException,
        // and accepts an empty namespace or path, which these patterns reject.
        if (!valid(namespace, "[a-z0-9_.-]+") || !valid(path, "[a-z0-9_./-]+"))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        return new class_2960(namespace, path);
    }

    public static class_2960 method_60656(String path) { return method_60655("minecraft", path); }

    /** Parses "ns:path" (or a bare path in "minecraft"); null when either part has a bad character. */
    public static class_2960 method_12829(String s) {
        int i = s.indexOf(':');
        String ns = i >= 0 ? s.substring(0, i) : "minecraft";
        String path = i >= 0 ? s.substring(i + 1) : s;
        if (ns.isEmpty()) ns = "minecraft";
        return valid(ns, "[a-z0-9_.-]+") && valid(path, "[a-z0-9_./-]+") ? new class_2960(ns, path) : null;
    }

    private static boolean valid(String s, String pattern) { return s != null && s.matches(pattern); }

    public String method_12832() { return path; }
    public String method_12836() { return namespace; }

    @Override public boolean equals(Object o) {
        return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
}
