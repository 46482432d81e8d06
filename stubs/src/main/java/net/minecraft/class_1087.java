// Stand-in for Minecraft's BakedModel (intermediary class_1087): the item renderer's model argument.
package net.minecraft;

public interface class_1087 {}
