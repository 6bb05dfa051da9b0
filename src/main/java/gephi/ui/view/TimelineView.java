package gephi.ui.view;

import gephi.Application;
import gephi.controller.eventlistener.WorkspaceEvent;
import gephi.controller.eventlistener.WorkspaceListener;
import gephi.dynamic.envelop.Envelop;
import gephi.dynamic.timeline.Timeline;
import gephi.dynamic.view.TimelineRenderer;
import gephi.dynamic.view.TimelineRendererListener;
import gephi.dynamic.view.TimelineRepository;
import gephi.dynamic.view.TimelineRepositoryListener;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;

/**
 * Links the timeline bar to the timeline of the selected workspace. The bar's repository follows
 * that timeline; a position selected on the bar sends the snapshot of the graph at that position.
 * The bar itself is docked by DynamicView.
 */
public class TimelineView extends View implements WorkspaceListener, TimelineRendererListener, TimelineRepositoryListener {

    private TimelineRenderer timelineRenderer;
    private TimelineRepository timelineRepository = new TimelineRepository();

    public TimelineView(TimelineRenderer timelineRenderer) {
        this.timelineRenderer = timelineRenderer;
        timelineRenderer.setTimelineRepository(timelineRepository);
        // The renderer rebuilds its layers first, then this view repaints it.
        timelineRepository.addTimelineRepositoryListener(timelineRenderer);
        timelineRepository.addTimelineRepositoryListener(this);
        timelineRenderer.addTimelineRendererListener(this);
    }

    public void initDocking() {
    }

    public void configureMenuBar(MenuBar menuBar) {
    }

    public void configureToolBar(ToolBar toolBar) {
    }

    public void workspaceChanged(WorkspaceEvent event) {
        if (event.getType() == WorkspaceEvent.Type.SELECTED) {
            timelineRepository.sync(event.getWorkspace().getTimeline());
        }
    }

    public void timelineRepositoryUpdated() {
        timelineRenderer.repaint();
    }

    public void timelineRendererSelectedComparable(Comparable<?> selected) {
        Timeline timeline = timelineRepository.getTimeline();
        if (timeline == null) {
            return;
        }
        Envelop envelop = timeline.getEnvelopByComparable(timelineRepository.convertPositionToTimelineComparable(selected));
        Application.instance.getDynamicDataController().sendEnvelop(envelop);
    }
}
