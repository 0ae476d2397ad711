// Stand-in for Minecraft (net.minecraft.network.chat.Component): a piece of chat text.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }

    /** The plain text of this component and everything appended to it. */
    String getString();

    MutableComponent copy();
}
