// Stand-in for Minecraft's NativeImage (intermediary class_1011): ABGR pixels, read from PNG with javax.imageio.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Pixels live in a Java int array instead of native memory, and useStb is ignored; close only
 * drops the array.
 */
public class class_1011 implements AutoCloseable {
    private final int width, height;
    private int[] pixels;

    public class_1011(int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("Not a PNG image");
        class_1011 out = new class_1011(img.getWidth(), img.getHeight(), false);
        for (int y = 0; y < out.height; y++)
            for (int x = 0; x < out.width; x++) {
                int argb = img.getRGB(x, y);
                // ARGB -> ABGR: swap the red and blue bytes.
                out.pixels[y * out.width + x] = argb & 0xFF00FF00 | (argb >> 16 & 0xFF) | (argb & 0xFF) << 16;
            }
        return out;
    }

    public int method_4307() { return width; }
    public int method_4323() { return height; }

    public int method_4315(int x, int y) { check(x, y); return pixels[y * width + x]; }

    public void method_4305(int x, int y, int abgr) { check(x, y); pixels[y * width + x] = abgr; }

    private void check(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
    }

    @Override public void close() { pixels = null; }
}
