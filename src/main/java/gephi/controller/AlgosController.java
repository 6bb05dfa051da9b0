package gephi.controller;

import gephi.data.Space;
import gephi.layout.RunningAlgoInSpace;

import java.util.List;

/**
 * Starts, pauses and stops the layout algorithms of the spaces.
 */
public interface AlgosController extends Controller {

	/** Starts or resumes the algorithm */
	public void startAlgorithm(RunningAlgoInSpace runningAlgo);

	public void startAlgorithms(List<RunningAlgoInSpace> runningAlgos);

	public void pauseAlgorithm(RunningAlgoInSpace runningAlgo);

	public void stopAlgorithm(RunningAlgoInSpace runningAlgo);

	public void stopAlgorithms(List<RunningAlgoInSpace> runningAlgos);

	public void setActiveSpace(Space space);
}
