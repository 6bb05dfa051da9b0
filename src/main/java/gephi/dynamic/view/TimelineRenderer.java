/*
 * Base type for timeline views: a JPanel that receives its own mouse, wheel and component events
 * as well as repository change notices. Each subclass must accept a TimelineRepository and keep
 * the listeners that are told of selected positions.
 */
package gephi.dynamic.view;

import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

import javax.swing.JPanel;

public abstract class TimelineRenderer extends JPanel implements MouseListener, MouseMotionListener, MouseWheelListener, TimelineRepositoryListener, ComponentListener
{
	private static final long serialVersionUID = 1L;

	public abstract void setTimelineRepository(TimelineRepository timelineRepository);

	public abstract void addTimelineRendererListener(TimelineRendererListener listener);

	public abstract void removeTimelineRendererListener(TimelineRendererListener listener);
}
