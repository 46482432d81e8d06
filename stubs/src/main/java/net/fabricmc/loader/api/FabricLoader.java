// Stand-in for Fabric Loader's FabricLoader: only the config directory, <game dir>/config.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Path.of(".");

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    /** Set by the stand-in client from its --gameDir argument. */
    public void setGameDir(Path dir) { gameDir = dir; }

    public Path getConfigDir() { return gameDir.resolve("config"); }
}
