package gephi.filters.user;

import gephi.Application;
import gephi.filters.Filter;
import gephi.filters.FilterCustomizableUI;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Base of the filters that set node sizes and pass their input through unchanged. Sizes are edited
 * with spinners from 0 up, in steps of 0.5.
 */
abstract class SizeFilter<Type> extends Filter<Type, Type> implements FilterCustomizableUI {

    SizeFilter(Class<Type> type) {
        super(type, type);
    }

    static JSpinner createSizeSpinner(float start) {
        return new JSpinner(new SpinnerNumberModel(Float.valueOf(start), Float.valueOf(0f), null, Float.valueOf(0.5f)));
    }

    public void beforeCompute() {
    }

    /**
     * Sizes change the nodes' bounds, so the engine re-files them before the redraw.
     */
    public void afterCompute() {
        Application.instance.getGraphController().getEngine().updateNodesPosition();
        refreshNodes();
    }
}
