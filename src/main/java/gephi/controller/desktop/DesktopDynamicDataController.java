package gephi.controller.desktop;

import gephi.Application;
import gephi.controller.DynamicDataController;
import gephi.controller.eventlistener.EnvelopEvent;
import gephi.controller.eventlistener.EnvelopListener;
import gephi.controller.eventlistener.TimelineEvent;
import gephi.dynamic.commit.Commit;
import gephi.dynamic.commit.CommitSession;
import gephi.dynamic.envelop.Envelop;
import gephi.io.ErrorLogManager;
import gephi.ui.docking.MyDockableFactory;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;
import gephi.ui.view.DynamicView;
import gephi.ui.view.TimelineView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implementation of the DynamicDataController interface for the GUI mode. It is used to send envelops.
 * All envelops passes through a ThreadPool of one only thread.
 *
 * - The "init" method of the controller inits the DynamicView and registers it as a project listener.
 * - The "sendEnvelop" method runs on the envelop thread. It sends a "NEW" envelop event to all
 * registered listeners and waits for them to finish their operation on the envelop.
 * - The count down of the envelop is initialized with the number of registered listeners; each
 *   listener must decrease it when it has finished its work on the envelop.
 */
public class DesktopDynamicDataController implements DynamicDataController {

    private ThreadPoolExecutor envelopSender;
    private List<EnvelopListener> envelopListeners;
    private CommitSession commitSession = new CommitSession();
    //Views
    private DynamicView dynamicView;
    private TimelineView timelineView;

    public DesktopDynamicDataController() {
        envelopListeners = new ArrayList<EnvelopListener>();
        // Core size 0, max 1 and an unbounded queue give at most one worker thread, so envelops
        // are handled one at a time in submission order. An idle worker exits after 10 seconds,
        // and a new one is started when the next envelop is queued.
        envelopSender = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
    }

    @Override
    public void init() {
        MyDockableFactory.getInstance();
        dynamicView = new DynamicView();
        Application.instance.getProjectController().addProjectListener(dynamicView);       
        dynamicView.initDocking();
        MyDockableFactory.getInstance().registerComponentsFromViews(dynamicView);
        timelineView = new TimelineView(dynamicView.getTimelineRenderer());
        Application.instance.getWorkspaceController().addWorkspaceListener(timelineView);
    }

    @Override
    public void sendEnvelop(final Envelop envelop) {
        // The task runs on the sender thread and blocks it until every listener is done. The next
        // queued envelop cannot start before this one is released.
        Runnable sendOneEnvelop = new Runnable() {

            @Override
            public void run() {
                //Set the number of threads to the value of envelopListeners size
                envelop.initCountDown(envelopListeners.size());
                // The count is taken when the task runs, not when it is queued. Listeners are
                // called on the sender thread, and each must count the envelop down exactly once.
                fireEnvelopEvent(envelop, EnvelopEvent.Type.NEW);
                //Here we wait all the registered listeners to be finished with the envelop (by the decreasing count down)
                try {
                    envelop.await();
                } catch (InterruptedException err) {
                    // After an interrupt, the error is logged and the task returns, so the next
                    // queued envelop starts without this one being released.
                    ErrorLogManager.getInstance().error("Error, interrupted exception, cannot wait for the envelop !");
                }
            }
        };
        // Returns at once; delivery happens later on the sender thread.
        envelopSender.execute(sendOneEnvelop);
    }


    @Override
    public void addEnvelopListener(EnvelopListener listener) {
        envelopListeners.add(listener);
    }

    @Override
    public void removeEnvelopListener(EnvelopListener listener) {
        envelopListeners.remove(listener);
    }

    @Override
    public void fireEnvelopEvent(Object obj, EnvelopEvent.Type eventType) {
        if (!envelopListeners.isEmpty()) {
            EnvelopEvent event = new EnvelopEvent(obj, eventType);
            for (EnvelopListener listener : envelopListeners) {
                listener.envelopChanged(event);
            }
        }
    }

    @Override
    public void configureMenuBar(MenuBar menubar) {
        // Requires init() to have run first, since dynamicView is created there.
        dynamicView.configureMenuBar(menubar);
    }

    @Override
    public void configureToolBar(ToolBar toolbar) {
        dynamicView.configureToolBar(toolbar);
    }

    @Override
    public void onExiting() {
        commitSession.close();
    }

    @Override
    public CommitSession getCurrentSession() {
        return commitSession;
    }

    @Override
    public void timelineEventHandler(TimelineEvent event) {
        switch (event.getType()) {
            case NEW_COMMIT: {
                System.out.println("DesktopDynamicDataController: record a new commit");
                // The event object must be a Commit, otherwise the cast throws ClassCastException.
                commitSession.add((Commit)event.getObject());
                break;
            }
            case SEND_ENVELOP: {
                System.out.println("DesktopDynamicDataController: sending an envelop");
                // The event object must be an Envelop. This call only queues it and does not wait
                // for the listeners.
                sendEnvelop((Envelop)event.getObject());
                break;
            }
            default:
                break;
        }
    }
}
