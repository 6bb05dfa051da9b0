/*
 * Keeps track of the project's workspaces and the current workspace. It adds, selects, removes,
 * clears and duplicates workspaces, merges imported nodes, edges and attributes into them, and
 * applies dynamic graph changes delivered as Envelop events. Every change is announced through
 * fireWorkspaceEvent to the registered WorkspaceListeners, the WorkspaceView among them, and space
 * handling is handed to a SpaceController. init must run before any other call, since it builds
 * the view, reads the localized default name and registers listeners with the project, plugin and
 * dynamic data controllers.
 */
package gephi.controller.desktop;

import gephi.Application;
import gephi.controller.AlgosController;
import gephi.controller.Controller;
import gephi.controller.ProjectController;
import gephi.controller.SpaceController;
import gephi.controller.WorkspaceController;
import gephi.controller.eventlistener.EnvelopEvent;
import gephi.controller.eventlistener.EnvelopListener;
import gephi.controller.eventlistener.WorkspaceEvent;
import gephi.controller.eventlistener.WorkspaceListener;
import gephi.data.Space;
import gephi.data.Workspace;
import gephi.data.graph.Node;
import gephi.dynamic.envelop.EdgeEntry;
import gephi.dynamic.envelop.Envelop;
import gephi.dynamic.envelop.NodeEntry;
import gephi.io.ImportContainer;
import gephi.model.TextConfigViewModel;
import gephi.plugins.PluginManager;
import gephi.ui.docking.MyDockableFactory;
import gephi.ui.mainframe.MainFrame;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;
import gephi.ui.view.WorkspaceView;
import gephi.utils.progress.ProgressManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

public class DesktopWorkspaceController implements Controller, WorkspaceController, EnvelopListener{
	
	private List<WorkspaceListener> workspaceListerners = new ArrayList<WorkspaceListener>();

	private Workspace currentWorkspace;
	private WorkspaceView workspaceView;
	/**
	 * Localized prefix for workspace names, read in init; each name is this prefix, a space and
	 * id+1.
	 */
	private String defaultName;
	
	@Override
	@PostConstruct
	public void init() {
		workspaceView = new WorkspaceView(this);
		workspaceView.initDocking();
		
		MyDockableFactory df = MyDockableFactory.getInstance();
		df.registerComponentsFromViews(workspaceView);
		
		defaultName = Application.instance.getUserPreferences().getStringLocale("envController_defaultName");
		
		addWorkspaceListener(workspaceView);
		
		Application.instance.getProjectController().addProjectListener(workspaceView);
		PluginManager.instance.addWorkspaceListeners(this);

		//Listener
		Application.instance.getDynamicDataController().addEnvelopListener(this);
	}

	@Override
	public void addWorkspace(Workspace env, boolean select) {
		ProjectController projectController = Application.instance.getProjectController();
		// A workspace with id 0 is named "<prefix> 1". It is added to the project and announced
		// with ADD before its empty space exists, and selection, if requested, comes last.
		env.setName(defaultName+" "+(env.getId()+1));
		projectController.getCurrentProject().addWorkspace(env);
		
		fireWorkspaceEvent(env, WorkspaceEvent.Type.ADD);
		
		//Empty space for the window :
		Application.instance.getSpaceController().addEmptySpace(env);
		
		if(select){
			currentWorkspace = env;
			fireWorkspaceEvent(currentWorkspace, WorkspaceEvent.Type.SELECTED);
			
			MainFrame.getInstance().getSpaceController().workspaceSelected(env);
		}
	}

	@Override
	public void addDatasToWorkspace(ImportContainer dataPipe) {
		//ProjectController
		ProjectController projectController = Application.instance.getProjectController();
		
		// Workspaces not yet in the project are added unselected and get their text view
		// attributes set up from the merged attributes; workspaces already in the project only get
		// the attributes appended.
		for (Workspace env : dataPipe.getWorkspaces()) {
			
			//Workspace vérification
			if (!projectController.getCurrentProject().getWorkspaces().contains(env)) {
				addWorkspace(env, false);
				env.getAttributeManager().appendAttributeManager(dataPipe.getAttributeManager());
				env.getTextConfigViewModel().initAttributes(env.getAttributeManager());
			} else {
				env.getAttributeManager().appendAttributeManager(dataPipe.getAttributeManager());
			}
			// Every workspace in the container receives all of the container's nodes and edges,
			// and each node is given a row through giveNodeRow.
			env.getNodes().addAll(dataPipe.getNodes());
			env.getEdges().addAll(dataPipe.getEdges());;
			for (Node node : dataPipe.getNodes()) {
				env.giveNodeRow(node);
			}
		}
	}

	@Override
	public void selectWorkspace(Workspace env) {
		currentWorkspace = env;
		fireWorkspaceEvent(currentWorkspace, WorkspaceEvent.Type.SELECTED);
		
		Application.instance.getSpaceController().workspaceSelected(env);	
	}

	@Override
	public void removeWorkspace(Workspace env) {
		ProjectController projectController = Application.instance.getProjectController();
		AlgosController algosController = Application.instance.getAlgosController();
		
		//Stop algos
		for (Space space : env.getSpaces()) {
			// Algorithms running in the workspace's spaces are stopped before anything is
			// announced or removed.
			if (space.getRunningAlgoInSpace() != null) {
				algosController.stopAlgorithm(space.getRunningAlgoInSpace());
			}
		}
		
		// REMOVE is fired while the workspace is still in the project, so listeners can still find
		// it there.
		fireWorkspaceEvent(env, WorkspaceEvent.Type.REMOVE);
		projectController.getCurrentProject().getWorkspaces().remove(env);
		
		//Plus aucun workspace : désactive (only a selected workspace was ever shown, with an INIT)
		if (projectController.getCurrentProject().getWorkspaces().size() == 0 && currentWorkspace != null) {
			// The DISABLE event carries currentWorkspace, which is not necessarily env.
			fireWorkspaceEvent(currentWorkspace, WorkspaceEvent.Type.DISABLE);
			currentWorkspace = null;
		}
	}
	
	@Override
	public void clearWorkspace(Workspace workspace){
		//Nettoie les données
		workspace.getEdges().clear();
		workspace.getAttributeManager().clear();
		workspace.getNodes().clear();
		// A new TextConfigViewModel replaces the old one rather than resetting it, and the spaces
		// are cleared only after the data.
		workspace.setTextConfigViewModel(new TextConfigViewModel());
		
		//Nettoie les espaces
		SpaceController spaceController = Application.instance.getSpaceController();
		spaceController.clearAllSpaces(workspace);
	}
	
	@Override
	public int countSpaces(Workspace workspace) {
		int i = 0;
		for (Space space : workspace.getSpaces()) {
			// Only root spaces (those with no father) are counted, so a root with two child spaces
			// counts as 1.
			if (space.getFather() == null) i++;
		}
		return i;
	}

	@Override
	public void duplicateWorkspace(Workspace source) {
		try {
			ProgressManager.ProgressTask progressTask = MainFrame.getInstance().getMainProgressManager().createTask();
			// clone reports through a task from the main progress manager. If cloning throws,
			// nothing is added or announced, and the exception is only printed.
			Workspace copy = (Workspace) source.clone(progressTask);
			//Name
			copy.setName(defaultName+" "+(copy.getId()+1));
			
			//ProjectController
			ProjectController projectController = Application.instance.getProjectController();
			projectController.getCurrentProject().addWorkspace(copy);
			
			fireWorkspaceEvent(copy, WorkspaceEvent.Type.ADD);
			
			currentWorkspace = copy;
			fireWorkspaceEvent(currentWorkspace, WorkspaceEvent.Type.SELECTED);
			
			// The copy becomes current and is selected, just as addWorkspace does with select
			// true.
			MainFrame.getInstance().getSpaceController().workspaceSelected(copy);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public TextConfigViewModel getTextConfigViewProperties() {
		// Requires a current workspace; after the last workspace is removed, currentWorkspace is
		// null.
		return currentWorkspace.getTextConfigViewModel();
	}
	

	@Override
	public void configureMenuBar(MenuBar menubar) {
		workspaceView.configureMenuBar(menubar);
	}

	@Override
	public void configureToolBar(ToolBar toolbar) {
		
	}

	@Override
	public void addWorkspaceListener(WorkspaceListener listener) {
		workspaceListerners.add(listener);
	}

	@Override
	public void removeWorkspaceListener(WorkspaceListener listener) {
		workspaceListerners.remove(listener);
	}

	@Override
	public void fireWorkspaceEvent(Workspace workspace, WorkspaceEvent.Type eventType) {
		// No event object is built when there are no listeners.
		if (workspaceListerners.isEmpty()) return;
		WorkspaceEvent eEvent = new WorkspaceEvent(this, workspace, eventType);
		// Listeners are copied to an array first, so a listener can add or remove listeners from
		// workspaceChanged without breaking the loop.
		WorkspaceListener[] listeners = workspaceListerners.toArray(new WorkspaceListener[workspaceListerners.size()]);
		for (WorkspaceListener listener : listeners) {
			listener.workspaceChanged(eEvent);
		}
	}

	
	@Override
	public void onExiting() {
		
	}

	@Override
	public void envelopChanged(EnvelopEvent event) {
		//Vide le graphe si l'enveloppe le demande
		Envelop envelop = (Envelop)event.getSource();
		Workspace envelopWorkspace = envelop.getWorkspace();
		if (envelop.needClear()) {
			envelopWorkspace.getNodes().clear();
			envelopWorkspace.getEdges().clear();
		}
		
		//Update les noeuds du graphe
		for (NodeEntry nodeEntry : envelop.getNodes()) {
			// Entries are applied in list order, and any action other than ADD or DELETE does
			// nothing.
			switch (nodeEntry.getAction()) {
				case ADD:
					envelopWorkspace.getNodes().add(nodeEntry.getNode());
					break;
				case DELETE:
					envelopWorkspace.getNodes().remove(nodeEntry.getNode());
					break;
			}
		}
		
		//Update les liens du graphe
		for (EdgeEntry edgeEntry : envelop.getEdges()) {
			switch (edgeEntry.getAction()) {
				case ADD:
					envelopWorkspace.getEdges().add(edgeEntry.getEdge());
					break;
				case DELETE:
					envelopWorkspace.getEdges().remove(edgeEntry.getEdge());
					break;
			}
		}
		
		//Force le releasing
		envelop.trash();
	}

	public WorkspaceView getWorkspaceView() {
		return workspaceView;
	}

	@Override
	public Workspace getCurrentWorkspace() {
		return currentWorkspace;
	}
}
