/*
 * Checks that BellowsAnimator survives a missing furniture engine. A fresh class loader that
 * refuses every com.votive.furniture class loads the mod and game classes again. Two bellows are
 * pulsed through reflection, and tick, or clear followed by tick, must not throw.
 */
package com.talneno.forge.client.weapon;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BellowsAnimatorTest {
    /** The mod and the game on a fresh class loader, with the furniture engine missing. */
    private static ClassLoader withoutFurniture() throws MalformedURLException {
        List<URL> urls = new ArrayList<>();
        for (String p : System.getProperty("java.class.path").split(File.pathSeparator)) urls.add(Path.of(p).toUri().toURL());
        // With the platform loader as parent, class-path classes are not found there, so each mod
        // and game class is defined here and the findClass filter applies to them.
        return new URLClassLoader(urls.toArray(URL[]::new), ClassLoader.getPlatformClassLoader()) {
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                if (name.startsWith("com.votive.furniture.")) throw new ClassNotFoundException(name);
                return super.findClass(name);
            }
        };
    }

    @Test
    void missingFurnitureEngineLeavesTwoPumpingBellowsStatic() throws Exception {
        for (String first : List.of("tick", "clear")) {
            // A new loader for each order gives BellowsAnimator fresh static state.
            ClassLoader loader = withoutFurniture();
            Class<?> bellows = loader.loadClass(BellowsAnimator.class.getName());
            Class<?> pos = loader.loadClass("net.minecraft.class_2338");
            for (int x = 0; x < 2; x++)
                bellows.getMethod("pulse", pos).invoke(null, pos.getConstructor(int.class, int.class, int.class).newInstance(x, 64, 0));
            assertDoesNotThrow(() -> bellows.getMethod(first).invoke(null), first);
            assertDoesNotThrow(() -> bellows.getMethod("tick").invoke(null));
        }
    }
}
