// Stand-in for Minecraft's Hand (intermediary class_1268).
package net.minecraft;

/**
 * Only one constant here, unlike the game's Hand, which has two.
 */
public enum class_1268 { field_5808 }
