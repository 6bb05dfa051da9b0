package gephi.graphactions;

import gephi.data.Space;

/**
 * An action run on a whole space from the graph action view or menu.
 */
public interface GraphAction {

	public static enum Actions {
		RANDOMIZE
	};

	/**
	 * @return the ResourceAction key (label and icon) of the action
	 */
	public String getKey();

	public void doAction(Space space);
}
