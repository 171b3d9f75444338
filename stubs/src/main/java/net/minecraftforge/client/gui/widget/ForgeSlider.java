// Stand-in for Forge 47 (not Forge): a slider from min to max in steps, labelled prefix + value + suffix;
// setting a value snaps it to the step and, when it changed, applies it.
package net.minecraftforge.client.gui.widget;

import java.text.DecimalFormat;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

public class ForgeSlider extends AbstractSliderButton {
    protected Component prefix, suffix;
    protected double minValue, maxValue, stepSize;
    protected boolean drawString;
    private final DecimalFormat format;

    public ForgeSlider(int x, int y, int width, int height, Component prefix, Component suffix, double minValue,
                       double maxValue, double currentValue, double stepSize, int precision, boolean drawString) {
        super(x, y, width, height, Component.m_237119_(), 0.0);
        this.prefix = prefix;
        this.suffix = suffix;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.stepSize = Math.abs(stepSize);
        this.drawString = drawString;
        this.format = precision > 0 ? new DecimalFormat("0." + "0".repeat(precision)) : new DecimalFormat("0");
        this.value = snapToNearest((currentValue - minValue) / (maxValue - minValue));
        m_5695_();
    }

    public double getValue() { return value * (maxValue - minValue) + minValue; }

    public String getValueString() { return format.format(getValue()); }

    public void setValue(double newValue) {
        double old = value;
        value = snapToNearest((newValue - minValue) / (maxValue - minValue));
        if (old != value) m_5697_();
        m_5695_();
    }

    private double snapToNearest(double fraction) {
        fraction = Math.max(0.0, Math.min(1.0, fraction));
        if (stepSize <= 0) return fraction;
        double snapped = stepSize * Math.round((minValue + fraction * (maxValue - minValue)) / stepSize);
        snapped = Math.max(Math.min(minValue, maxValue), Math.min(Math.max(minValue, maxValue), snapped));
        return (snapped - minValue) / (maxValue - minValue);
    }

    @Override
    protected void m_5695_() {
        // Prefix and suffix are flattened to plain text, losing their styles, where Forge appends
        // them as components.
        m_93666_(drawString ? Component.m_237113_(prefix.getString() + getValueString() + suffix.getString()) : Component.m_237119_());
    }

    @Override
    protected void m_5697_() {}
}
