// Stand-in for Minecraft (net.minecraft.client.gui.narration.NarrationElementOutput): where a widget puts what
// the narrator reads. The stand-in has no narrator, so nothing is put here.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {}
