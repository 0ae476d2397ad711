// Stand-in for Minecraft (net.minecraft.core.Holder): a registered value and the tags it belongs to.
package net.minecraft.core;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean is(TagKey<T> tag);

    final class Reference<T> implements Holder<T> {
        private final T value;
        private final Set<TagKey<T>> tags = new HashSet<>();

        public Reference(T value) {
            this.value = value;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        /**
         * Adds to the tags already bound; the game's Reference replaces the whole set instead.
         */
        public void bindTags(Collection<TagKey<T>> newTags) {
            tags.addAll(newTags);
        }
    }
}
