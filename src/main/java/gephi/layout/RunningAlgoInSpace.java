/*
 * Pairs an algorithm instance with the Space it runs in, plus running, pausing and stopping flags
 * that callers set and read. All three flags start false, and the class enforces no relation
 * between them.
 */
package gephi.layout;

import gephi.data.Space;

public class RunningAlgoInSpace {

	private Space space;
	private AbstractAlgorithm algorithm;
	private boolean isRunning = false;
	private boolean isPausing = false;
	private boolean isStopping = false;
		
	public Space getSpace() {
		return space;
	}
	public void setSpace(Space space) {
		this.space = space;
	}
	public boolean isRunning() {
		return isRunning;
	}
	public boolean isStopping() {
		return isStopping;
	}
	public void setStopping(boolean isStopping) {
		this.isStopping = isStopping;
	}
	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}
	public AbstractAlgorithm getAlgorithm() {
		return algorithm;
	}
	public void setAlgorithm(AbstractAlgorithm algorithm) {
		this.algorithm = algorithm;
	}
	public boolean isPausing() {
		return isPausing;
	}
	public void setPausing(boolean isPausing) {
		this.isPausing = isPausing;
	}	
	
	
}
