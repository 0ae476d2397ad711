// Stand-in for Mojang's DataFixerUpper library that ships with Minecraft (com.mojang.serialization.Codec):
// how a value is turned into saved data and back. The stand-in saves to tags alone.
package com.mojang.serialization;

import java.util.Optional;

import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Tag encode(A value);

    /** Empty when the tag does not hold such a value. */
    Optional<A> decode(Tag tag);
}
