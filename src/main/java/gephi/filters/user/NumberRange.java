package gephi.filters.user;

import gephi.filters.ValueListEntry;

import java.util.List;

/**
 * Smallest and largest of the values of a value list, whose values must be numbers. An empty list
 * gives min Double.MAX_VALUE and max -Double.MAX_VALUE.
 */
class NumberRange {

    final double min;
    final double max;

    NumberRange(List<ValueListEntry<?>> list) {
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (ValueListEntry<?> entry : list) {
            double v = value(entry);
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        this.min = min;
        this.max = max;
    }

    static double value(ValueListEntry<?> entry) {
        return ((Number) entry.data).doubleValue();
    }

    /**
     * t = (v - min) / (max - min), from 0 at the smallest value to 1 at the largest. When all
     * values are equal t is 0.
     */
    float position(double v) {
        float t = 0f;
        if (max > min) {
            t = (float) ((v - min) / (max - min));
        }
        return t;
    }
}
