/*
 * Checks TintEngine output pixel by pixel. After a class_310 is created and TintEngine.initialize
 * runs, generated textures are fetched through class_310.method_1551().method_1531() and their
 * top-left pixel is compared. The private mapBrightnessToPalette is called by reflection.
 */
package com.talneno.forge.client.weapon;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;

import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

class TintEngineTest {
    private static int pixel(class_2960 id) {
        // Reads the pixel at 0,0 of the texture registered under id, which must be a class_1043.
        return ((class_1043) class_310.method_1551().method_1531().getTexture(id)).getImage().method_4315(0, 0);
    }

    @Test
    void mapsGreyThroughTheMaterialPalette() throws Exception {
        new class_310("Tester");
        TintEngine.initialize();
        // Grey 128 in gold: brightness 154, palette segment 1, saturation, specular; stored as ABGR.
        assertEquals(0xFF4DADD3, pixel(TintEngine.getTintedTexture("sword_blade_straight", MaterialType.GOLD)));
        assertEquals(0xFF358EFA, pixel(TintEngine.getHotTexture("sword_blade_straight", MaterialType.GOLD)));
        // Handles keep their own colour and have no hot variant.
        class_2960 handle = TintEngine.getTintedTexture("sword_handle_wrapped", MaterialType.GOLD);
        assertEquals(0xFF808080, pixel(handle));
        // For a handle, the hot lookup returns the same id as the tinted one.
        assertEquals(handle, TintEngine.getHotTexture("sword_handle_wrapped", MaterialType.GOLD));

        Method map = TintEngine.class.getDeclaredMethod("mapBrightnessToPalette", int.class, int[].class);
        map.setAccessible(true);
        int[] palette = MaterialType.GOLD.getPalette();
        // Brightness 0 and brightness 255 must map to fixed colour triples.
        assertArrayEquals(new int[]{0x0D, 0x09, 0x02}, (int[]) map.invoke(null, 0, palette));
        assertArrayEquals(new int[]{0xF3, 0xE7, 0xB4}, (int[]) map.invoke(null, 255, palette));
    }
}
