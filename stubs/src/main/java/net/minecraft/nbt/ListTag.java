// Stand-in for Minecraft (net.minecraft.nbt.ListTag): an ordered list of tags.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte getId() {
        return TAG_LIST;
    }

    /**
     * Each element gets its own type byte; the game writes one, before the count.
     */
    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(size());
        for (Tag tag : this) {
            output.writeByte(tag.getId());
            tag.write(output);
        }
    }

    static ListTag read(DataInput input) throws IOException {
        ListTag list = new ListTag();
        for (int n = input.readInt(); n > 0; n--) list.add(Tag.read(input.readByte(), input));
        return list;
    }
}
