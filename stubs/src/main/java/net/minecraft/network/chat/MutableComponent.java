// Stand-in for Minecraft 1.20.1 (not the game): literal or translatable chat text.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;

    MutableComponent(String text, boolean translatable) { this.text = text; this.translatable = translatable; }

    @Override public String getString() { return translatable ? Language.getInstance().m_6834_(text) : text; }
    @Override public String toString() { return getString(); }
}
