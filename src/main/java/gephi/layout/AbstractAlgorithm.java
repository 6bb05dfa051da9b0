/*
 * Base for layout algorithms: holds the Space it works on, the controller and its
 * AlgorithmDefinition, and leaves setDefaultValues, initAlgo and goAlgo to subclasses.
 */
package gephi.layout;

import gephi.controller.AlgosController;
import gephi.data.Space;

public abstract class AbstractAlgorithm implements Algorithm, Cloneable {

	protected Space					space;
	protected AlgosController	algosController;
	private AlgorithmDefinition	algorithmDefinition;

	@Override
	public abstract void goAlgo();

	@Override
	public abstract boolean initAlgo();

	@Override
	public abstract void setDefaultValues();

	/**
	 * Shallow copy from Object.clone, so the copy shares the same space, controller and definition
	 * references.
	 */
	@Override
  public Object clone () throws CloneNotSupportedException {
      return super.clone ();
  }

	
	// -- GETTERS - SETTERS -- //
	public AlgorithmDefinition getAlgorithmDefinition() {
		return this.algorithmDefinition;
	}

	public Space getSpace() {
		return space;
	}

	public void setSpace(Space space) {
		this.space = space;
	}

	public void setAlgorithmDefinition(AlgorithmDefinition algorithmDefinition) {
		this.algorithmDefinition = algorithmDefinition;
	}

	public void setAlgosController(AlgosController pAlgosController) {
		this.algosController = pAlgosController;
	}
}
