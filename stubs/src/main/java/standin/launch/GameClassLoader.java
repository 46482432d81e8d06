// Part of the stand-in client: a child-first class loader that passes every game and mod class through
// the Mixin transformer; libraries (Mixin, gson, joml, netty, slf4j) come from the parent.
package standin.launch;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Loads classes whose names start with one of the listed prefixes itself, child-first: it reads
 * their bytes from the parent and runs them through the Mixin transformer before defining them.
 * Any other class goes to the parent.
 */
final class GameClassLoader extends ClassLoader {
    private static final String[] GAME = {"net.minecraft.", "net.fabricmc.", "com.mojang.", "com.votive.",
            "com.talneno.", "standin.client."};

    static { registerAsParallelCapable(); }

    private final IMixinTransformer transformer;

    GameClassLoader(ClassLoader parent, IMixinTransformer transformer) {
        super(parent);
        this.transformer = transformer;
    }

    private static boolean isGame(String name) {
        for (String p : GAME) if (name.startsWith(p)) return true;
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isGame(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes;
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (in == null) throw new ClassNotFoundException(name);
                    bytes = in.readAllBytes();
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                bytes = transformer.transformClassBytes(name, name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }
}
