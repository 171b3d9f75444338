// Stand-in for Minecraft 1.20.1 (not the game): a button labelled "Name: VALUE"; a press moves to the next value.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> stringifier;
    private final OnValueChange<T> onValueChange;
    private int index;

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    private CycleButton(int x, int y, int width, int height, Component name, List<T> values, int index,
                        Function<T, Component> stringifier, OnValueChange<T> onValueChange) {
        super(x, y, width, height, name);
        this.name = name;
        this.values = values;
        this.index = index;
        this.stringifier = stringifier;
        this.onValueChange = onValueChange;
        updateMessage();
    }

    public static <T> Builder<T> m_168894_(Function<T, Component> stringifier) { return new Builder<>(stringifier); }

    public T getValue() { return values.get(index); }

    private void updateMessage() { m_93666_(Component.m_237113_(name.getString() + ": " + stringifier.apply(getValue()).getString())); }

    /**
     * The game steps back one value when Shift is held; here each click moves forward, wrapping
     * from the last value to the first.
     */
    @Override
    public void onClick(double mouseX, double mouseY) {
        index = (index + 1) % values.size();
        updateMessage();
        onValueChange.onValueChange(this, getValue());
    }

    public static class Builder<T> {
        private final Function<T, Component> stringifier;
        private List<T> values;
        private T initialValue;

        Builder(Function<T, Component> stringifier) { this.stringifier = stringifier; }

        @SafeVarargs
        public final Builder<T> m_168961_(T... values) {
            this.values = List.of(values);
            return this;
        }

        public Builder<T> m_168948_(T initialValue) {
            this.initialValue = initialValue;
            return this;
        }

        public CycleButton<T> m_168936_(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            int index = Math.max(0, values.indexOf(initialValue));
            return new CycleButton<>(x, y, width, height, name, values, index, stringifier, onValueChange);
        }
    }
}
