// Stand-in for Minecraft (net.minecraft.world.ContainerHelper): saves and loads the non-empty slots
// of a container as a list of {Slot, id, count}.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    private ContainerHelper() {
    }

    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items) {
        ValueOutput.ValueOutputList list = output.childrenList("Items");
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (stack.isEmpty()) continue;
            // Only the id and count are kept, and Slot is an int; Minecraft also saves the stack's
            // data components and writes Slot as a byte.
            ValueOutput entry = list.addChild();
            entry.putInt("Slot", slot);
            entry.putString("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            entry.putInt("count", stack.getCount());
        }
    }

    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        for (ValueInput entry : input.childrenListOrEmpty("Items")) {
            int slot = entry.getIntOr("Slot", -1);
            Identifier id = Identifier.tryParse(entry.getString("id").orElse(""));
            if (slot >= 0 && slot < items.size() && id != null) {
                items.set(slot, new ItemStack(BuiltInRegistries.ITEM.getValue(id), entry.getIntOr("count", 1)));
            }
        }
    }
}
