/*
 * The one instance is built at start and initialised third, after the view and project
 * controllers; as a TimelineListener it can also be registered with timelines, while envelop
 * listeners register here.
 */
package gephi.controller;

import gephi.controller.eventlistener.EnvelopEvent;
import gephi.controller.eventlistener.EnvelopListener;
import gephi.controller.eventlistener.TimelineListener;
import gephi.dynamic.commit.CommitSession;
import gephi.dynamic.envelop.Envelop;

/**
 * Sends the envelops of the timelines to their listeners and records the commits.
 */
public interface DynamicDataController extends Controller, TimelineListener {

	public void sendEnvelop(Envelop envelop);

	public void addEnvelopListener(EnvelopListener listener);

	public void removeEnvelopListener(EnvelopListener listener);

	public void fireEnvelopEvent(Object obj, EnvelopEvent.Type eventType);

	public CommitSession getCurrentSession();
}
