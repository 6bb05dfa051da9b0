/*
 * Creates progress tasks and broadcasts each change in a task to the registered listeners. Each
 * ProgressTask is an inner object bound to the manager that created it, and every change it makes
 * goes through fireProgressEvent. That method delivers one ProgressEvent on the caller's thread to
 * each listener, in the order they were added. The static helpers let code whose task may be null
 * skip its own checks. A task is used as: setMax, then startTask or startTaskModal, then setNote
 * and incProgress; STOP follows when progress reaches max, or on cancelTask.
 */
package gephi.utils.progress;

import gephi.Application;
import gephi.ui.UserPreferences;

import java.util.LinkedList;
import java.util.List;

/**
 * Gestionnaire de la progression des tâches.
 */
public class ProgressManager {

    /**
     * A list, so a listener added twice receives each event twice, and each remove call drops one
     * occurrence.
     */
    private List<ProgressListener> progressListerners = new LinkedList<ProgressListener>();
    /**
     * Read when the manager is built, so Application.instance must already exist by then.
     */
    private UserPreferences prefs = Application.instance.getUserPreferences();

    /**
     * Cette méthode crée une tâche de progression. La tâche retourné sera utilisable
     * par les tâches de progressions.
     * @return ProgressTask
     */
    public ProgressTask createTask() {
        ProgressTask task = new ProgressTask();
        return task;
    }

    /**
     * Méthode static qui simplifie l'utilisation des opérations sur la tâche.
     * @param task la tâche, ignorée si elle est null
     */
    public static void startTask(ProgressTask task) {
        if (task != null) {
            task.startTask();
        }
    }

    public static void startTaskModal(ProgressTask task) {
        if (task != null) {
            task.startTaskModal();
        }
    }

    public static void incTaskProgress(ProgressTask task) {
        if (task != null) {
            task.incProgress();
        }
    }

    public static void setTaskProgress(ProgressTask task, int progress) {
        if (task != null) {
            task.setProgress(progress);
        }
    }

    public static void setTaskMax(ProgressTask task, int max) {
        if (task != null) {
            task.setMax(max);
        }
    }

    public static void setTaskNote(ProgressTask task, String note) {
        if (task != null) {
            task.setNote(note);
        }
    }

    public static void cancelTask(ProgressTask task) {
        if (task != null) {
            task.cancelTask();
        }
    }

    public static int getTaskMax(ProgressTask task) {
        if (task != null) {
            // The outer class can read the inner task's private field directly.
            return task.max;
        }
        // A null task reads as a maximum of 0.
        return 0;
    }

    public void addProgressListener(ProgressListener listener) {
        progressListerners.add(listener);
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListerners.remove(listener);
    }

    private void fireProgressEvent(ProgressTask task, ProgressEvent.Type eventType) {
        // No event object is created when no listener is registered.
        if (!progressListerners.isEmpty()) {
            ProgressEvent eEvent = new ProgressEvent(this, task, eventType);

            for (ProgressListener listener : progressListerners) {
                listener.progressChanged(eEvent);
            }
        }
    }

    public class ProgressTask {

        /**
         * Both start at 0; max must be set before incProgress for the automatic STOP to fire.
         */
        private int progress,  max;
        private String note;

        public void startTask() {
            fireProgressEvent(this, ProgressEvent.Type.START);
            // The note is cleared only after listeners have been notified, so a START listener
            // calling getNote sees the previous note (null for a new task).
            note = "";
        }

        public void startTaskModal() {
            fireProgressEvent(this, ProgressEvent.Type.START_MODAL);
            note = "";
        }

        public void incProgress() {
            progress++;
            fireProgressEvent(this, ProgressEvent.Type.PROGRESS);
            // Example: with max 3, the third call raises progress to 3 and fires PROGRESS then
            // STOP; with max left at 0, progress goes to 1 on the first call and STOP never fires.
            if (progress == max) {
                fireProgressEvent(this, ProgressEvent.Type.STOP);
            }
        }

        public void cancelTask() {
            // Leaves progress unchanged; if incProgress already reached max, listeners receive a
            // second STOP.
            fireProgressEvent(this, ProgressEvent.Type.STOP);
        }

        public void setProgress(int progress) {
            // Fires no event and does not check max, so setting progress equal to max does not
            // fire STOP.
            this.progress = progress;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public int getProgress() {
            return progress;
        }

        public int getMax() {
            return max;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            setNote(note, false);
        }

        public void setNote(String note, boolean localized) {
            if (localized) {
                // When localized is true, note is treated as a key and replaced with its localized
                // text from the user preferences.
                this.note = prefs.getStringLocale(note);
            } else {
                this.note = note;
            }
            fireProgressEvent(this, ProgressEvent.Type.SET_NOTE);
        }
    }
}
