/*
 * Runs rounds of algorithm passes until its running flag is cleared. Each round submits every
 * registered AlgoRunnable to a pausable executor, whose afterExecute releases one semaphore permit
 * per finished task. In parallel mode the loop submits all of them and then waits for as many
 * permits as there are runnables; otherwise it waits after each one. In controlled mode it pauses
 * the executor every controlStep+1 rounds and fires ALGO_ITERATION, and a listener is then
 * expected to resume the executor. ALGO_STOP is fired when the loop ends.
 */
package gephi.visualization.scheduler;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

/**
 * AlgoThread estende Thread per poter disporre di metodi come start, interrupt.
 * AlgoThread ha un Executor che esegue i runnable, il quale a fine esecuzione
 * rilascia un semaforo.
 */
public class AlgoThread extends Thread {

    boolean isAlgoRunning = false;
    /**
     * Starts with zero permits, so each acquire waits for a task to finish.
     */
    Semaphore algoSemaphore;
PausableThreadPoolExecutor algosExecutor;
    private Queue<SchedulingEventListener> schedulingListeners = new ConcurrentLinkedQueue<SchedulingEventListener>();
    private List<AlgoRunnable> algosRunnables = new LinkedList<AlgoRunnable>();
    private boolean parallel;
    private boolean controlled;
    private int controlStep = 0;
    private int currentControlStep = 0;

    public AlgoThread(boolean parallel,boolean controlled, int controlStep) {
        super("AlgoThread");
        algoSemaphore = new Semaphore(0);
        this.parallel = parallel;
        this.controlled = controlled;
        this.controlStep = controlStep;

        algosExecutor = new PausableThreadPoolExecutor(0, 10, 1, TimeUnit.MINUTES,
                new SynchronousQueue<Runnable>()) {

            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                // One permit is released for every finished task, whatever t holds, so a failing
                // algorithm does not leave the loop waiting.
                super.afterExecute(r, t);
                try {
                    algoSemaphore.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


    }

    public void addSchedulerListener(SchedulingEventListener listener) {
        schedulingListeners.add(listener);
    }

    public void removeSchedulerListner(SchedulingEventListener listener) {
        schedulingListeners.remove(listener);
    }

    void fireSchedulingEvent(SchedulingEventListener.SchedelingEvent evt) {
        // The queue is concurrent, so listeners can be added or removed while an event is being
        // fired.
        for (SchedulingEventListener l : schedulingListeners) {
            l.schedelingEvent(evt);
        }
    }

    public void addAlgoRunnable(AlgoRunnable algoRunnable) {
        algosRunnables.add(algoRunnable);
    }

    public void removeAlgoRunnable(Runnable algoRunnable) {
        // Removal matches by equals, so any Runnable equal to a stored one removes it.
        algosRunnables.remove(algoRunnable);
    }

    @Override
    public void run() {
        while (isAlgoRunning) {

            for (Runnable algo : algosRunnables) {
                try {
                    algosExecutor.execute(algo);
                    //se non si vuole l'esecuzione parallela
                    //viene effettuata un'acquisizione di semaforo
                    // solo per ogni algoritmo
                    if (!parallel) {
                        // Sequential mode waits for this task's permit before it submits the next
                        // runnable.
                        algoSemaphore.acquire();
                    }
                } catch (Exception e) {
                    System.out.println("An algorithm execution failed");
                }
            }
            //acquisizione di semaforo per tutti gli algoritmi
            if (parallel) {
                try {
                    // For example, with 3 runnables acquire(3) returns only after all three have
                    // released.
                    algoSemaphore.acquire(algosRunnables.size());
                } catch (Exception e) {
                    System.out.println("An algorithm has been interrupted");
                }
            }

            if (controlled) {
                // With controlStep 0 the executor pauses after every round; with 2 the counter
                // runs 0, 1, 2 and the pause comes on every third round.
                if (currentControlStep == controlStep) {
                    // The executor is paused before the listeners run, so they can change the
                    // runnable list and then resume it.
                    algosExecutor.pause();
                    fireSchedulingEvent(SchedulingEventListener.SchedelingEvent.ALGO_ITERATION);
                    currentControlStep=0;

                } else {
                    currentControlStep++;
                }
            }

        }
        fireSchedulingEvent(SchedulingEventListener.SchedelingEvent.ALGO_STOP);
    }

    

    @Override
    public synchronized void start() {
        // The flag is set before the thread starts, so the first loop check in run sees true.
        isAlgoRunning = true;
        super.start();
    }

    @Override
    public void interrupt() {
        // The flag is cleared in both cases, so run() leaves its loop and fires ALGO_STOP. When
        // not paused, ALGO_STOP is also fired here and the thread is interrupted, which ends a
        // blocked semaphore acquire.
        isAlgoRunning = false;
        if (algosExecutor.isPaused) {
            algosExecutor.shutdownNow();
        } else {
            algosExecutor.shutdownNow();
            fireSchedulingEvent(SchedulingEventListener.SchedelingEvent.ALGO_STOP);
            super.interrupt();
        }
    }

    public List<AlgoRunnable> getAlgosRunnables() {
        // Returns the live list; AlgorithmScheduler adds to it and removes from it directly.
        return algosRunnables;
    }

    public void setAlgosRunnables(List<AlgoRunnable> algosRunnables) {
        this.algosRunnables = algosRunnables;
        for (AlgoRunnable a : algosRunnables) {
            // Every runnable in the new list gets a back-link to this thread.
            a.setAlgoThread(this);
        }
    }

    public boolean isControlled() {
        return controlled;
    }

    public void setControlled(boolean controlled) {
        this.controlled = controlled;
        // Turning control off resumes a paused executor; once the loop stops pausing, no further
        // event would do it.
        if(!controlled&&algosExecutor.isPaused)algosExecutor.resume();
    }

    public boolean isAlgoRunning() {
        return isAlgoRunning;
    }
}
