// Stand-in for Minecraft's OrderedText (intermediary class_5481): one wrapped line.
package net.minecraft;

public final class class_5481 {
    final String text;

    class_5481(String text) { this.text = text; }
}
