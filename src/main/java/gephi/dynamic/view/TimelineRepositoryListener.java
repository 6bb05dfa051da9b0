/*
 * Callback that TimelineRepository calls after each sync that reloads its data.
 */
package gephi.dynamic.view;

public interface TimelineRepositoryListener {

    public void timelineRepositoryUpdated();
}
