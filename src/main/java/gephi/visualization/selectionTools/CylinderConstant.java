package gephi.visualization.selectionTools;

/**
 * Selects every object in a disc around the mouse whose radius on screen stays the current size
 * (in pixels), whatever the zoom.
 */
public class CylinderConstant extends SelectionArea {

    @Override
    public float getSelectionSize() {
        return selectionModel.getCurrentSize();
    }
}
