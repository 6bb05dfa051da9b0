package gephi.visualization.selectionTools;

/**
 * Selects every object in a cylinder around the mouse whose radius is the current size in graph
 * units, so its size on screen follows the zoom.
 */
public class Cylinder extends SelectionArea {

    @Override
    public float getSelectionSize() {
        // Pixels per graph unit at the camera target distance.
        return selectionModel.getCurrentSize() * engine.getGraphDrawable().getDraggingMarker()[0];
    }
}
