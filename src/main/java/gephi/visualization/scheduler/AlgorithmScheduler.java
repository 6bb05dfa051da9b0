/*
 * Keeps one AlgoThread for each RunningAlgoInSpace in algosRunningMap, plus a set of every
 * scheduled runnable. The first runnable for a key creates a thread in parallel, controlled mode
 * with controlStep 0, so the thread pauses after every round and fires ALGO_ITERATION. On that
 * event the listener flushes each space's dynamic buffer, applies any pending adds and removes
 * queued in SchedulableAlgoThread, and resumes the executor. This way a thread's runnable list
 * changes only between rounds. stopAlgo clears the loop flag, while forced stops interrupt the
 * thread.
 */
package gephi.visualization.scheduler;

import gephi.Application;
import gephi.controller.eventlistener.SpaceEvent;
import gephi.data.Space;
import gephi.layout.Algorithm;
import gephi.layout.RunningAlgoInSpace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Scheduler che si occupa delle operazioni di avvio, fermata algoritmi con i
 * relativi runnable.
 */
public class AlgorithmScheduler {

        /**
         * Holds runnables from all threads; forceStopAlgo searches it to find a runnable by its
         * algorithm.
         */
        private Set<AlgoRunnable> algoRunnableSet=new HashSet<AlgoRunnable>();
    private HashMap<RunningAlgoInSpace, SchedulableAlgoThread> algosRunningMap = new HashMap<RunningAlgoInSpace, SchedulableAlgoThread>();

    private void startAlgo(SchedulableAlgoThread
            s
            ) {
        s.algoThread.start();

    }

    private void stopAlgo(SchedulableAlgoThread
            s
            ) {
        // Only the flag is cleared: the thread finishes its current round and pause cycle, then
        // leaves its loop and fires ALGO_STOP.
        s.algoThread.isAlgoRunning = false;

    }

    /**
     * Runs on the AlgoThread itself while its executor is paused, and is synchronized with
     * add/remove so the pending lists cannot change during the update. If the list becomes empty,
     * for example when the only runnable was in toRemove, the thread is stopped and unmapped
     * before the listener resumes it.
     */
    private synchronized void updateRunnables(final SchedulableAlgoThread s,
            RunningAlgoInSpace r
            ) {
        s.algoThread.getAlgosRunnables().addAll(s.toAdd);
        s.algoThread.getAlgosRunnables().removeAll(s.toRemove);
algoRunnableSet.addAll(s.toAdd);
        algoRunnableSet.removeAll(s.toRemove);

        s.toAdd.clear();
        s.toRemove.clear();
        s.update = false;
        if (s.algoThread.getAlgosRunnables().isEmpty()) {
            stopAlgo(s);
            algosRunningMap.remove(r);
        }


    }

    /**
     * Aggiunge al thread running in spazio l'algoritmo a
     * @param a runnable dell'algoritmo da aggiungere
     */
    public synchronized void addAlgoRunnable(final AlgoRunnable a) {
        // The runnable's RunningAlgoInSpace must be set before this call, because it is the map
        // key.
        SchedulableAlgoThread w = algosRunningMap.get(a.getRunningAlgo());
        if (w != null) {
            // For an existing thread the addition waits until that thread's next ALGO_ITERATION.
            w.toAdd.add(a);
            w.update = true;
        } else {
            final SchedulableAlgoThread s = new SchedulableAlgoThread();
            // Parallel, controlled, step 0: a pause and an ALGO_ITERATION event follow every
            // round.
            s.algoThread = new AlgoThread(true, true, 0);
            s.algoThread.addSchedulerListener(
                    new SchedulingEventListener() {

                        @Override
                        public void schedelingEvent(
                                SchedelingEvent e) {
                            if (e.equals(SchedelingEvent.ALGO_ITERATION)) {
                                // Buffers are flushed while the executor is paused, so no pass is
                                // running at the same time.
                                for (AlgoRunnable r : s.algoThread.getAlgosRunnables()) {
                                    Space space = r.getRunningAlgo().getAlgorithm().getSpace();
                                    if (space.getDynamicSpaceBuffer().hasData()) {
                                        space.getDynamicSpaceBuffer().flushBuffer();
                                    }
                                }
                                if (s.update) {
                                    // Every runnable on s was filed under the same key, so a's
                                    // RunningAlgoInSpace is the key of s.
                                    updateRunnables(s, a.getRunningAlgo());
                                }
                                // The executor is resumed even after a stop, so the loop can reach
                                // its flag check and exit.
                                s.algoThread.algosExecutor.resume();

                            }
                        }
                    });
            
            // The runnable is added before start, so the first round already includes it.
            s.algoThread.addAlgoRunnable(a);
            algoRunnableSet.add(a);
            algosRunningMap.put(a.getRunningAlgo(), s);
            startAlgo(s);
        }
    }

    /**
     * RImuove l'algoritmo dal thread in esecuzione
     * @param a runnable dell'algoritmo
     */
    public synchronized void removeAlgoRunnable(AlgoRunnable a) {
        // A runnable with no mapped thread is ignored.
        SchedulableAlgoThread w = algosRunningMap.get(a.getRunningAlgo());
        if (w != null) {
            w.toRemove.add(a);
            w.update = true;
        }
    }

    /**
     * Viene fermato l'algoritmo in spazio r, e rimosso dal Set di algoritmi in esecuzione
     * @param r 
     */
    public synchronized void stopAlgo(RunningAlgoInSpace
            r
            ) {
        SchedulableAlgoThread w = algosRunningMap.get(r);
        if (w != null) {
            // Removes all of this thread's runnables from the set; the thread itself ends after
            // its round.
            algoRunnableSet.removeAll(w.algoThread.getAlgosRunnables());
            stopAlgo(w);
            algosRunningMap.remove(r);
        }
    }

    /**
     * @param algo algoritmo
     */
    public synchronized void forceStopAlgo(Algorithm algo) {
        RunningAlgoInSpace rais = null;
        AlgoRunnable runnable = null;

        // The whole set is scanned, and if several runnables match, the last one seen in HashSet
        // order wins.
        for (AlgoRunnable a : algoRunnableSet) {
            if (a.getAlgo() == algo) {
                rais = a.getRunningAlgo();
                runnable = a;
            }
        }
        if (rais != null) {
            SchedulableAlgoThread sche = algosRunningMap.get(rais);
            // The only runnable stops at once by interrupt; otherwise its removal waits for the
            // next iteration, and it stays in the set until then.
            if (sche.algoThread.getAlgosRunnables().size() == 1) {
                algosRunningMap.remove(rais);
                algoRunnableSet.remove(runnable);
                sche.algoThread.interrupt();
            } else {
                removeAlgoRunnable(runnable);
            }
            // In both cases the space's running algorithm is cleared and an ALGO_STOP space event
            // is fired.
            rais.getSpace().setRunningAlgoInSpace(null);
            Application.instance.getSpaceController().fireSpaceEvent(rais.getSpace(),
                    null, SpaceEvent.Type.ALGO_STOP);
        }
    }

    public synchronized void forceStopAlgos() {
        for (Map.Entry<RunningAlgoInSpace, SchedulableAlgoThread> e : algosRunningMap.entrySet()) {
            // Each thread is interrupted, but the map and the set are left unchanged.
            e.getValue().algoThread.interrupt();
        }
    }

    /**
     * @return lista di algoritmi running
     */
    public Set<AlgoRunnable> getAlgoRunnableSet() {

        // Returns the live set, not a copy.
        return algoRunnableSet;
    }

    public synchronized AlgoThread getAlgoThread(RunningAlgoInSpace runningAlgoInSpace) {
        // Throws NullPointerException when no thread is mapped for the key.
        return algosRunningMap.get(runningAlgoInSpace).algoThread;
    }

    /**
     * Pairs a thread with its pending changes, which are applied at the next ALGO_ITERATION when
     * update is set.
     */
    private class SchedulableAlgoThread {

        private AlgoThread algoThread;
        private boolean update = false;
        private List<AlgoRunnable> toAdd = new ArrayList<AlgoRunnable>();
        private List<AlgoRunnable> toRemove = new ArrayList<AlgoRunnable>();
    }
}
