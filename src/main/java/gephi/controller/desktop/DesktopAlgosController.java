package gephi.controller.desktop;

import gephi.Application;
import gephi.controller.AlgosController;
import gephi.controller.eventlistener.SpaceEvent;
import gephi.data.Space;
import gephi.layout.AbstractAlgorithm;
import gephi.layout.AlgorithmDefinition;
import gephi.layout.RunningAlgoInSpace;
import gephi.layout.forcevectors.Spring;
import gephi.layout.forcevectors.Stairizer;
import gephi.layout.forcevectors.Tablizer;
import gephi.model.SpatialiseAlgorithmModel;
import gephi.properties.PropertiesModel;
import gephi.ui.docking.MyDockableFactory;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;
import gephi.ui.view.AlgorithmView;
import gephi.visualization.opengl.AbstractEngine;
import gephi.visualization.scheduler.AlgoRunnable;
import gephi.visualization.scheduler.AlgorithmScheduler;
import gephi.visualization.scheduler.SchedulingEventListener;
import gephi.visualization.swing.GraphDrawable;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

/**
 * Controller of the layout algorithms for the GUI version. It builds the algorithm model and view,
 * and runs the algorithms through the AlgorithmScheduler: one AlgoThread per RunningAlgoInSpace.
 *
 * - Start: the algorithm is initialised and its runnable scheduled; ALGO_START is fired.
 * - Pause: the thread ends after its current round ("pausing"), then the algorithm is "paused"
 *   with no thread; Start resumes it on a new thread without initialising it again.
 * - Stop: the thread ends after its current round ("stopping"), then the space loses its running
 *   algorithm and ALGO_STOP is fired. A paused algorithm is stopped at once.
 * After every round the graph view is told that the nodes of the displayed space moved.
 */
public class DesktopAlgosController implements AlgosController {

    private SpatialiseAlgorithmModel algorithmModel;
    private AlgorithmView algorithmView;
    private AlgorithmScheduler algorithmScheduler = new AlgorithmScheduler();
    private Space activeSpace;
    /**
     * Algorithms whose thread runs, with the listener of that thread. Entries are removed on the
     * event thread, once the thread has ended.
     */
    private Map<RunningAlgoInSpace, AlgoThreadListener> runningThreads = new ConcurrentHashMap<RunningAlgoInSpace, AlgoThreadListener>();
    /**
     * Paused algorithms: they have no thread and resume without initAlgo.
     */
    private Set<RunningAlgoInSpace> pausedAlgos = Collections.synchronizedSet(new HashSet<RunningAlgoInSpace>());

    public DesktopAlgosController() {
    }

    @Override
    public void init() {
        MyDockableFactory df = MyDockableFactory.getInstance();

        algorithmModel = new SpatialiseAlgorithmModel(this);
        algorithmModel.addElement(new AlgorithmDefinition(Spring.class));
        algorithmModel.addElement(new AlgorithmDefinition(Stairizer.class));
        algorithmModel.addElement(new AlgorithmDefinition(Tablizer.class));
        // The presets saved in the default presets folder are listed, not selected; a file there
        // that is no algorithm preset (a properties preset, say) is skipped.
        File[] presetFiles = new File(PropertiesModel.defaultPresetsPath).listFiles();
        for (File file : presetFiles != null ? presetFiles : new File[0]) {
            try {
                if (file.getName().endsWith(".xml")) {
                    algorithmModel.loadDefaultPreset(file);
                }
            } catch (Exception e) {
            }
        }

        algorithmView = new AlgorithmView(this, algorithmModel);
        algorithmView.initDocking();
        df.registerComponentsFromViews(algorithmView);
        // The model follows the selected space and tells this controller through setActiveSpace.
        Application.instance.getSpaceController().addSpaceListener(algorithmModel);
    }

    @Override
    public void startAlgorithm(RunningAlgoInSpace runningAlgo) {
        AbstractAlgorithm algo = runningAlgo.getAlgorithm();
        algo.setSpace(runningAlgo.getSpace());
        // A paused algorithm resumes where it stopped; only a new one is initialised.
        if (!pausedAlgos.remove(runningAlgo) && !algo.initAlgo()) {
            runningAlgo.getSpace().setRunningAlgoInSpace(null);
            algorithmModel.fireChangeEvent();
            return;
        }
        AlgoRunnable runnable = new AlgoRunnable(algo);
        runnable.setRunningAlgo(runningAlgo);
        AlgoThreadListener listener = new AlgoThreadListener(runningAlgo);
        runningThreads.put(runningAlgo, listener);
        runningAlgo.setRunning(true);

        algorithmScheduler.addAlgoRunnable(runnable);
        algorithmScheduler.getAlgoThread(runningAlgo).addSchedulerListener(listener);

        Application.instance.getSpaceController().fireSpaceEvent(runningAlgo.getSpace(), null, SpaceEvent.Type.ALGO_START);
    }

    @Override
    public void startAlgorithms(List<RunningAlgoInSpace> runningAlgos) {
        for (RunningAlgoInSpace r : runningAlgos) {
            startAlgorithm(r);
        }
    }

    @Override
    public void pauseAlgorithm(RunningAlgoInSpace runningAlgo) {
        if (runningThreads.containsKey(runningAlgo)) {
            algorithmModel.algoPausing(runningAlgo);
            // The thread ends after its current round; algoThreadEnded then marks it paused.
            algorithmScheduler.stopAlgo(runningAlgo);
        }
    }

    @Override
    public void stopAlgorithm(RunningAlgoInSpace runningAlgo) {
        if (runningThreads.containsKey(runningAlgo)) {
            algorithmModel.algoStopping(runningAlgo);
            // The thread ends after its current round; algoThreadEnded then clears the space.
            algorithmScheduler.stopAlgo(runningAlgo);
        } else {
            // Paused or never started: there is no thread to wait for.
            pausedAlgos.remove(runningAlgo);
            algoStopped(runningAlgo);
        }
    }

    @Override
    public void stopAlgorithms(List<RunningAlgoInSpace> runningAlgos) {
        for (RunningAlgoInSpace r : runningAlgos) {
            if (r != null) {
                stopAlgorithm(r);
            }
        }
    }

    @Override
    public void setActiveSpace(Space space) {
        this.activeSpace = space;
    }

    /**
     * Runs on the event thread once the AlgoThread of runningAlgo has ended.
     */
    private void algoThreadEnded(RunningAlgoInSpace runningAlgo) {
        runningThreads.remove(runningAlgo);
        if (runningAlgo.isPausing() && !runningAlgo.isStopping()) {
            pausedAlgos.add(runningAlgo);
            algorithmModel.algoPaused(runningAlgo);
            Application.instance.getSpaceController().fireSpaceEvent(runningAlgo.getSpace(), null, SpaceEvent.Type.ALGO_STOP);
        } else {
            algoStopped(runningAlgo);
        }
    }

    private void algoStopped(RunningAlgoInSpace runningAlgo) {
        Space space = runningAlgo.getSpace();
        if (space.getRunningAlgoInSpace() == runningAlgo) {
            space.setRunningAlgoInSpace(null);
        }
        Application.instance.getSpaceController().fireSpaceEvent(space, null, SpaceEvent.Type.ALGO_STOP);
        // The selection of the model is cleared only when the stopped algorithm is the one it
        // shows; otherwise the view just recounts the running algorithms.
        if (activeSpace == space) {
            algorithmModel.algoStopped();
        } else {
            algorithmModel.fireChangeEvent();
        }
    }

    /**
     * Called on the AlgoThread between two rounds: when the engine displays this space or a group
     * holding it, it is told that positions change and asked for a redraw.
     */
    private void nodesMoved(Space space) {
        GraphDrawable graphDrawable = Application.instance.getGraphController().getGraphPanel();
        if (graphDrawable != null) {
            AbstractEngine engine = graphDrawable.getEngine();
            for (Space s = space; s != null; s = s.getFather()) {
                if (s == engine.getSpace()) {
                    engine.setDynamicFlag();
                    graphDrawable.getScheduler().displayOnce();
                    return;
                }
            }
        }
    }

    @Override
    public void configureMenuBar(MenuBar menuBar) {
        algorithmView.configureMenuBar(menuBar);
    }

    @Override
    public void configureToolBar(ToolBar toolBar) {
        algorithmView.configureToolBar(toolBar);
    }

    @Override
    public void onExiting() {
    }

    /**
     * Listener of the AlgoThread of one RunningAlgoInSpace.
     */
    private class AlgoThreadListener implements SchedulingEventListener {

        private final RunningAlgoInSpace runningAlgo;
        private boolean ended = false;

        public AlgoThreadListener(RunningAlgoInSpace runningAlgo) {
            this.runningAlgo = runningAlgo;
        }

        @Override
        public void schedelingEvent(SchedelingEvent evt) {
            switch (evt) {
                case ALGO_ITERATION:
                    nodesMoved(runningAlgo.getSpace());
                    break;
                case ALGO_STOP:
                    // An interrupted AlgoThread may fire ALGO_STOP twice.
                    synchronized (this) {
                        if (ended) {
                            return;
                        }
                        ended = true;
                    }
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            algoThreadEnded(runningAlgo);
                        }
                    });
                    break;
            }
        }
    }
}
