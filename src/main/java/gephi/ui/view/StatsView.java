/*
 * Shows node count, edge count, average degree and density for the space last selected.
 * spaceChanged stores that space and shows any statistics it already holds. The Compute action
 * hands the stored space to the graph controller on a new thread. graphDataChanged shows a result
 * only if it belongs to the space still shown. Removing the shown space, or disabling the
 * workspace, goes through clear(), which drops the space, blanks the values and disables Compute.
 * Every label update goes through showStats, which posts it to the event thread.
 */
package gephi.ui.view;

import gephi.Application;
import gephi.controller.desktop.DesktopGraphController;
import gephi.controller.eventlistener.GraphDataEvent;
import gephi.controller.eventlistener.GraphDataListener;
import gephi.controller.eventlistener.SpaceEvent;
import gephi.controller.eventlistener.SpaceListener;
import gephi.controller.eventlistener.WorkspaceEvent;
import gephi.controller.eventlistener.WorkspaceListener;
import gephi.data.Space;
import gephi.data.statistics.GraphStats;
import gephi.ui.ResourceAction;
import gephi.ui.UserPreferences;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Dockable panel showing the statistics of the active space. The compute action asks the graph
 * controller to (re)compute them; the result arrives as a STATS_AVAILABLE event.
 */
public class StatsView extends View implements SpaceListener, GraphDataListener, WorkspaceListener {

    /**
     * Key of the compute action in this component's ActionMap; initView builds the Compute button
     * from the same key.
     */
    public enum ActionType {

        COMPUTE
    }
    private DesktopGraphController graphController;
    /**
     * Space whose statistics are shown; null before the first selection and after clear().
     */
    private Space space;
    private JPanel globalPanel;
    private JLabel nodeCountLabel;
    private JLabel edgeCountLabel;
    private JLabel averageDegreeLabel;
    private JLabel densityLabel;

    /**
     * createActions must run before initView, because initView fetches the COMPUTE action from the
     * action map to build its button.
     */
    public StatsView(DesktopGraphController graphController) {
        this.graphController = graphController;
        createActions();
        initView();
    }

    @Override
    public void initDocking() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        // The first argument is the flexdock id that places the view; the localized title is used
        // both as the tab title and as the component name.
        org.flexdock.view.View statsView = new org.flexdock.view.View("right.top.3", prefs.getStringLocale("view_Stats"));
        statsView.setPreferredSize(new Dimension(200, 200));
        statsView.setContentPane(globalPanel);
        statsView.addAction("close");
        statsView.setName(prefs.getStringLocale("view_Stats"));
        componentsList.add(statsView);
    }

    private void createActions() {
        ActionMap actions = getActionMap();
        actions.put(ActionType.COMPUTE, new ResourceAction("statsView_compute") {

            public void actionPerformed(ActionEvent ev) {
                // The space is captured before the thread starts, so a selection made while
                // computing cannot change which space is computed.
                final Space computedSpace = space;
                if (computedSpace == null) {
                    return;
                }
                // Computing may take a while on large graphs, so it runs off the event thread.
                new Thread(new Runnable() {

                    public void run() {
                        graphController.computeGraphStats(computedSpace);
                    }
                }).start();
            }
        });
        // Enabled only while a space is selected.
        actions.get(ActionType.COMPUTE).setEnabled(false);
    }

    private void initView() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        nodeCountLabel = new JLabel();
        edgeCountLabel = new JLabel();
        averageDegreeLabel = new JLabel();
        densityLabel = new JLabel();

        JPanel valuesPanel = new JPanel(new GridLayout(4, 2, 5, 5));
        valuesPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        valuesPanel.add(new JLabel(prefs.getStringLocale("statsView_nodeCount")));
        valuesPanel.add(nodeCountLabel);
        valuesPanel.add(new JLabel(prefs.getStringLocale("statsView_edgeCount")));
        valuesPanel.add(edgeCountLabel);
        valuesPanel.add(new JLabel(prefs.getStringLocale("statsView_averageDegree")));
        valuesPanel.add(averageDegreeLabel);
        valuesPanel.add(new JLabel(prefs.getStringLocale("statsView_density")));
        valuesPanel.add(densityLabel);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(new JButton(getActionMap().get(ActionType.COMPUTE)));

        globalPanel = new JPanel(new BorderLayout());
        globalPanel.add(valuesPanel, BorderLayout.NORTH);
        globalPanel.add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Shows the given statistics, or empties the values when null (not computed yet).
     */
    private void showStats(final GraphStats stats) {
        // Posting to the event thread keeps label changes there, whichever thread calls showStats,
        // including the one that started the computation.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (stats == null) {
                    nodeCountLabel.setText("");
                    edgeCountLabel.setText("");
                    averageDegreeLabel.setText("");
                    densityLabel.setText("");
                } else {
                    nodeCountLabel.setText(String.valueOf(stats.getNodeCount()));
                    edgeCountLabel.setText(String.valueOf(stats.getEdgeCount()));
                    // Average degree gets three decimals and density five, in the default locale's
                    // number format; e.g. 2.5 shows as 2.500 and 0.0125 as 0.01250.
                    averageDegreeLabel.setText(String.format("%.3f", stats.getAverageDegree()));
                    densityLabel.setText(String.format("%.5f", stats.getDensity()));
                }
            }
        });
    }

    public void graphDataChanged(GraphDataEvent ev) {
        switch (ev.getType()) {
            case STATS_AVAILABLE:
                // The cast relies on STATS_AVAILABLE events carrying a GraphStats whose getSource
                // is the space it was computed for.
                GraphStats stats = (GraphStats) ev.getData();
                // Statistics of another space than the shown one are only stored on that space.
                if (stats.getSource() == space) {
                    showStats(stats);
                }
                break;
        }
    }

    public void spaceChanged(SpaceEvent event) {
        switch (event.getType()) {
            // Statistics already stored on the space show at once; a null result blanks the values
            // until Compute is used.
            case SELECTED:
                space = event.getSpace();
                showStats(space.getGraphStats());
                getActionMap().get(ActionType.COMPUTE).setEnabled(true);
                break;
            case REMOVE:
                // Removal of any other space leaves the shown values and the action state as they
                // are.
                if (event.getSpace() == space) {
                    clear();
                }
                break;
        }
    }

    public void workspaceChanged(WorkspaceEvent event) {
        // Closing the project disables the workspaces without removing their spaces one by one.
        if (event.getType() == WorkspaceEvent.Type.DISABLE) {
            clear();
        }
    }

    /** No space shown: empty values, Compute disabled. */
    private void clear() {
        space = null;
        showStats(null);
        getActionMap().get(ActionType.COMPUTE).setEnabled(false);
    }

    /**
     * This view adds nothing to the menu bar or the toolbar.
     */
    public void configureMenuBar(MenuBar menuBar) {
    }

    public void configureToolBar(ToolBar toolBar) {
    }
}
