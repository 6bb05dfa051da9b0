package gephi.visualization.scheduler;

/**
 * Listener of an AlgoThread: told after each controlled round and when the thread ends.
 */
public interface SchedulingEventListener {

    public static enum SchedelingEvent {

        /**
         * A round is over; the executor is paused until a listener resumes it.
         */
        ALGO_ITERATION,
        /**
         * The thread has ended its loop.
         */
        ALGO_STOP
    };

    public void schedelingEvent(SchedelingEvent evt);
}
