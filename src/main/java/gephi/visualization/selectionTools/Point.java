package gephi.visualization.selectionTools;

/**
 * Selects only the object under the mouse pointer, the nearest one when several overlap.
 */
public class Point extends SelectionArea {

    @Override
    public float getSelectionSize() {
        return 0f;
    }

    @Override
    public boolean isSingleSelection() {
        return true;
    }
}
