/*
 * Adapts a layout algorithm to Runnable so an AlgoThread's executor can run one goAlgo pass per
 * submission. It also holds back-links to its AlgoThread and to its RunningAlgoInSpace.
 * AlgorithmScheduler uses the RunningAlgoInSpace as the key that groups runnables onto one thread.
 */
package gephi.visualization.scheduler;

import gephi.layout.AbstractAlgorithm;
import gephi.layout.RunningAlgoInSpace;

public class AlgoRunnable implements Runnable {

    private AbstractAlgorithm algo;
    private AlgoThread algoThread;
    private RunningAlgoInSpace runningAlgo;

    public AlgoRunnable(AbstractAlgorithm algo) {
        this.algo = algo;
    }

    @Override
    public void run() {
        // Each execution is a single goAlgo call; AlgoThread submits the same runnable again on
        // every round.
        algo.goAlgo();
    }

    public AbstractAlgorithm getAlgo() {
        return algo;
    }

    /**
     * Initialization only delegates to the algorithm; nothing in this class calls it before run.
     */
    public boolean initAlgo() {
        return algo.initAlgo();
    }

    /**
     * @return the algoThread
     */
    public AlgoThread getAlgoThread() {
        return algoThread;
    }

    /**
     * @param algoThread the algoThread to set
     */
    public void setAlgoThread(AlgoThread algoThread) {
        this.algoThread = algoThread;
    }

    /**
     * @return the runningAlgo
     */
    public RunningAlgoInSpace getRunningAlgo() {
        return runningAlgo;
    }

    /**
     * @param runningAlgo the runningAlgo to set
     */
    public void setRunningAlgo(RunningAlgoInSpace runningAlgo) {
        this.runningAlgo = runningAlgo;
    }
}
