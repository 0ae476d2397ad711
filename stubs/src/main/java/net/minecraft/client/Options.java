// Stand-in for Minecraft (net.minecraft.client.Options): the client's options; here its key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public KeyMapping[] keyMappings = new KeyMapping[0];
    public final List<KeyMapping.Category> keyCategories = new ArrayList<>();
}
