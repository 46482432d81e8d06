// The stand-in client's start: reads the mod's fabric.mod.json, weaves its mixins with the real Mixin
// library, then plays a session script in the game's class loader (see standin.client.Session).
// Usage: Launcher --username NAME [--gameDir DIR] [SCRIPT | -]
package standin.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

/**
 * Later arguments win. Any argument other than the two flags is taken as the script, and "-" means
 * standard input. Mixin is pushed through INIT and then DEFAULT by reflection before the
 * transformer is made. The loader is installed before Session is loaded, so Session and its
 * classes are woven. A crash inside Session.run prints its cause and exits with status 1.
 */
public final class Launcher {
    private Launcher() {}

    public static void main(String[] args) throws Exception {
        String username = "Player", script = "-";
        Path gameDir = Path.of(".");
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--username" -> username = args[++i];
                case "--gameDir" -> gameDir = Path.of(args[++i]);
                default -> script = args[i];
            }
        }
        JsonObject mod;
        try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("No fabric.mod.json on the classpath");
            mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        if (mod.has("mixins")) for (JsonElement c : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(c.getAsString());
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        var service = (StandinMixinService) MixinService.getService();
        GameClassLoader loader = new GameClassLoader(Launcher.class.getClassLoader(), service.createTransformer());
        StandinMixinService.gameLoader = loader;
        Thread.currentThread().setContextClassLoader(loader);

        String entrypoint = mod.getAsJsonObject("entrypoints").getAsJsonArray("client").get(0).getAsString();
        BufferedReader in = script.equals("-")
                ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                : Files.newBufferedReader(Path.of(script), StandardCharsets.UTF_8);
        try {
            loader.loadClass("standin.client.Session")
                    .getMethod("run", String.class, Path.class, String.class, BufferedReader.class)
                    .invoke(null, username, gameDir, entrypoint, in);
        } catch (InvocationTargetException e) {
            System.out.println("[crash] " + e.getCause());
            e.getCause().printStackTrace();
            System.exit(1);
        }
    }
}
