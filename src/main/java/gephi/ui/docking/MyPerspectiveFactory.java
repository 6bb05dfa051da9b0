/*
 * Defines the docking layouts as FlexDock layout sequences. Each seq.add call docks a view id into
 * a region of a view added earlier, at the given split ratio, so every parent must already be in
 * the sequence. "default" builds a center with side, bottom and stacked views; "fullscreen" keeps
 * only the center.
 */
package gephi.ui.docking;

import org.flexdock.perspective.LayoutSequence;
import org.flexdock.perspective.Perspective;
import org.flexdock.perspective.PerspectiveFactory;

/**
 * Builds the docking perspectives, which define the layout of the docked views.
 */
public class MyPerspectiveFactory implements PerspectiveFactory {

    /**
     * Builds the perspective with the given id.
     * 
     * @param persistentId "default" or "fullscreen"; any other id gives null.
     */
    public Perspective getPerspective(String persistentId) {
        Perspective perspective = null;
        // Calling equals on persistentId makes a null id throw NullPointerException.
        if (persistentId.equals("default")) {
            perspective = new Perspective("default", "def");
            LayoutSequence seq = perspective.getInitialSequence(true);
            // The first entry has no parent, and every later entry is placed relative to an id
            // added before it.
            seq.add("center");
            seq.add("right", "center", "EAST", (float) 0.2);
            seq.add("left", "center", "WEST", (float) 0.2);
            seq.add("bottom", "center", "SOUTH", (float) 0.8);
            seq.add("left.bottom", "left", "SOUTH", (float) 0.8);
            // The CENTER region places "left2" and "left3" in the same area as "left" instead of
            // splitting it.
            seq.add("left2", "left", "CENTER", (float) 0.2);
            seq.add("left3", "left", "CENTER", (float) 0.2);
            seq.add("right.top", "right", "NORTH", (float) 0.25);
            seq.add("right.top.2", "right.top", "CENTER", (float) 0.25);
            seq.add("right.top.3", "right.top", "CENTER", (float) 0.25);
            // "right.middle" also goes NORTH of "right", after "right.top" has been placed there.
            seq.add("right.middle", "right", "NORTH", (float) 0.15);
            seq.add("right.2", "right", "CENTER", (float) 0.6);
        } else if (persistentId.equals("fullscreen")) {
            perspective = new Perspective("fullscreen", "full");
            LayoutSequence seq = perspective.getInitialSequence(true);
            // Only the center view is placed, so the graph takes the whole window.
            seq.add("center");
        }
        return perspective;
    }
}
