package gephi.utils.progress;

import java.util.EventObject;

/**
 * Evenement de progression de tâche.
 */
public class ProgressEvent extends EventObject
{

    /**
     * Type d'évènement
     */
    public enum Type
    {

        /**
         * STOP is sent both when a task completes and when it is cancelled.
         */
        START, PROGRESS, STOP, SET_NOTE, START_MODAL
    };
    // La tache
    private ProgressManager.ProgressTask task;
    //Type d'évènement
    private Type type;

    /**
     * @param source Objet emettant l'évènement.
     * @param task Tâche qui vient déclancher l'évènement
     * @param t Type de l'évènement
     */
    public ProgressEvent(Object source, ProgressManager.ProgressTask task, Type t)
    {
        // The source is the ProgressManager whose listeners receive the event.
        super(source);
        this.task = task;
        this.type = t;
    }

    public ProgressManager.ProgressTask getTask()
    {
        return task;
    }

    public Type getType()
    {
        return type;
    }
}
