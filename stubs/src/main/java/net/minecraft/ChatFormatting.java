// Stand-in for Minecraft (net.minecraft.ChatFormatting): the text colours and styles the mod uses.
package net.minecraft;

public enum ChatFormatting {
    BLACK, DARK_GRAY, GRAY, WHITE, RED, GREEN, YELLOW, AQUA, GOLD, BOLD, ITALIC, UNDERLINE, RESET
}
