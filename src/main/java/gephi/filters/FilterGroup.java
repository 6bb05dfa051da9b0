package gephi.filters;

import gephi.Application;
import gephi.controller.SpaceController;
import gephi.controller.eventlistener.FilterEvent;
import gephi.controller.eventlistener.SpaceEvent;
import gephi.data.Space;
import gephi.data.Workspace;
import gephi.ui.UserPreferences;
import gephi.ui.mainframe.MainFrame;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JOptionPane;

/**
 * Runs and edits the filter tree rooted at a StartFilter, and moves nodes from filter outputs into
 * new spaces.
 */
public class FilterGroup {

	private StartFilter startFilter;
	private static boolean initialized=false;

	public FilterGroup(Space space){
		
		// The flag is static, so only the first construction in the process touches the factory.
		// The space argument is unused, and the start filter must be set through setStartFilter.
		if(initialized)
			return;
		initialized=true;
		FilterFactory.getInstance();
	}

	public void moveToSubSpace(final Filter<?, ?> filter) {

        UserPreferences prefs = Application.instance.getUserPreferences();
		// Only clustering outputs are handled; any other output makes this a no-op.
		if (filter.getOutput() instanceof ClusteringSet) {
			final ClusteringSet<?> cset = (ClusteringSet<?>)filter.getOutput();
            // clustering() runs before the list is read, so the count in the dialog matches the
            // clusters iterated.
            cset.clustering();
			final List<?> csetList = cset.getClusterList();
			int numClusters = csetList.size();
			String question = String.format(prefs.getStringLocale("filters_MoveToSubSpaces_confirmDialog"), numClusters);
			int userAnswer = JOptionPane.showConfirmDialog(MainFrame.getInstance(), question, prefs.getStringLocale("filters_MoveToSubSpaces_confirmDialog_title"), JOptionPane.YES_NO_OPTION);
			// The dialog runs on the calling thread, while the moves run on a new thread.
			if (userAnswer == JOptionPane.YES_OPTION) {
				(new Thread(new Runnable() {
					public void run() {
                        Workspace ws = Application.instance.getWorkspaceController().getCurrentWorkspace();
						SpaceController sc = Application.instance.getSpaceController();
						
						// The active space stays locked for the whole loop and is unlocked only
						// after the minimap and 3D objects are rebuilt.
						sc.fireSpaceEvent(sc.getActiveSpace(), null, SpaceEvent.Type.LOCK);
						Iterator<?> itr = csetList.iterator();
						while (itr.hasNext()) {
							ClusteringSetEntry<?> entry = (ClusteringSetEntry<?>)itr.next();
							SpaceController spaceC = MainFrame.getInstance().getSpaceController();
							Space source = spaceC.getActiveSpace();
							
							// Empty clusters create no space, so fewer spaces than the dialog's
							// count may appear.
							if (entry.cluster.size() > 0) {
								Space dest = spaceC.addEmptySpace(ws);
								dest.setName(entry.data.toString());
								
								Application.instance.getSpaceController().fireSpaceEvent(dest, null, SpaceEvent.Type.MODIFIED);
								spaceC.moveToSpace(source, dest, entry.cluster, ws, null);
							}
						}
						Application.instance.getGraphController().getGraphPanel().getEngine().buildMinimap();
						Application.instance.getGraphController().getGraphPanel().getEngine().reinit3DObjects(true);
						sc.fireSpaceEvent(sc.getActiveSpace(), null, SpaceEvent.Type.UNLOCK);
					}
				})).start();
			}
		}
	}
	
	public void moveToSpace(final Filter<?, ?> filter) {
		(new Thread(new Runnable() {
			public void run() {
				Workspace ws = Application.instance.getWorkspaceController().getCurrentWorkspace();
				SpaceController sc = Application.instance.getSpaceController();
				sc.fireSpaceEvent(sc.getActiveSpace(), null, SpaceEvent.Type.LOCK);
				// The output must be a NodeSet. All its nodes go to one new space, and no name is
				// set on it.
				NodeSet ns = (NodeSet)filter.getOutput();
				Space dest = sc.addEmptySpace(ws);
				sc.moveToSpace(sc.getActiveSpace(), dest, ns.getNodeSet(), ws, null);
				Application.instance.getGraphController().getGraphPanel().getEngine().buildMinimap();
				Application.instance.getGraphController().getGraphPanel().getEngine().reinit3DObjects(true);
				sc.fireSpaceEvent(sc.getActiveSpace(), null, SpaceEvent.Type.UNLOCK);
			}
		})).start();
	}
	
	public void removeFilter(Filter<?, ?> filter) {
		// The filter must have a father. It is detached first, then each descendant in turn. The
		// children are listed before they are detached, since detaching changes a partition
		// filter's child list under its iterator.
		filter.father.removeChild(filter);
		List<Filter<?, ?>> childs = new LinkedList<Filter<?, ?>>();
		while (filter.hasChild())
			childs.add(filter.nextChild());
		for (Filter<?, ?> child : childs)
			removeFilter(child);
	}

	public void splitIntoSpace(PartitionFilter<?, NodeSet> partitionFilter,
			Space space) {
		List<NodeSet> list = partitionFilter.getOutputs();
		SpaceController spaceC=Application.instance.getSpaceController();
		// One new space is created per non-empty partition output, named after it. The nodes are
		// selected in the source space first, because this moveToSpace takes no node list.
		for (NodeSet n : list) {
			System.out.println("Separation cluster");
			if (n.getNodeSet().size() > 0) {
				Space dest = spaceC.addEmptySpace();
				dest.setName(n.getName());
				spaceC.fireSpaceEvent(dest, null, SpaceEvent.Type.MODIFIED);
				space.setSelectedNodes(n.getNodeSet());
				spaceC.moveToSpace(space, dest);
			}
		}
	}

	/**
	 * Fonction de parcours du filtre pour lancer les traitements. Si la variable
	 * "father" du filtre n'est pas null, "filter" n'est calculé que s'il est
	 * valide avec ce pere ; sinon "filter" correspond à la racine, donc le
	 * "StartFilter". Une fois le calcul effectué, les enfants de "filter" sont
	 * recursivement parcourus.
	 * 
	 * @param filter
	 *                filtre instancié
	 */
	public void computeFilter(Filter<?, ?> filter) {
		System.out.println("compute filter "
				+ filter.getClass().getSimpleName());
		// An invalid filter stops the descent: neither it nor any descendant is computed.
		if (filter.father != null)
			if (!(verifyFilter(filter, filter.father)))
				return;

		// Children receive the fresh output through transferToChilds before they are computed, and
		// busy covers only compute itself.
		filter.fireFilterEvent(this, FilterEvent.Type.BEFORE_COMPUTE);
		filter.setBusy(true);
		filter.compute();
		filter.setBusy(false);
		filter.transferToChilds();
		filter.fireFilterEvent(this, FilterEvent.Type.AFTER_COMPUTE);
		while (filter.hasChild()) {
			computeFilter(filter.nextChild());
		}
	}

	/**
	 * Vérifie la compatiblité entre le filtre et l'entrée spécifiée.
	 * 
	 * @param filter
	 *                le filtre
	 * @param father
	 *                le filtre donnant l'entrée
	 * @return true si le filtre supporte l'entrée spécifiée, false sinon.
	 */
	public boolean verifyFilter(Filter<?, ?> filter, Filter<?, ?> father) {

		if (filter.isFilterValid(father))
			return true;

		else {
			System.err.println("Filtre " + filter.getClass().getSimpleName()
					+ " invalide avec l'entr\u00e9e "
					+ father.getOutputClass().getSimpleName());
			filter.fireFilterEvent(this, FilterEvent.Type.INVALID);
			// Only direct children are flagged invalid. The loop runs to the end, which also
			// resets the child iterator.
			while (filter.hasChild()) {
				Filter<?, ?> child = filter.nextChild();
				child.fireFilterEvent(this, FilterEvent.Type.INVALID);
			}
		}
		return false;
	}

	/**
	 * Effectue un parcours de l'arbre representant les filtres
	 * en largeur pour créer un liste (LinkedList) contenant tous les éléments 
	 * de l'arbre.
	 * 
	 * @return retourne une liste de tous les filtres contenus dans l'arbre
	 */
	public List<Filter<?, ?>> getAllFilter() {
		List<Filter<?, ?>> result = new LinkedList<Filter<?, ?>>();
		Filter<?, ?> currentFilter;
		Queue<Filter<?, ?>> queue = new LinkedBlockingQueue<Filter<?, ?>>();

		// startFilter must be set, because the queue rejects null. The walk is breadth-first, so
		// the start filter comes first, then each level in order.
		queue.add(startFilter);
		while (!queue.isEmpty()) {
			currentFilter = queue.poll();
			result.add(currentFilter);
			while (currentFilter.hasChild())
				queue.add(currentFilter.nextChild());
		}
		return result;
	}

	/**
	 * @return filtre de départ
	 */
	public StartFilter getStartFilter() {
		return startFilter;
	}

	/**
	 * @param startFilter
	 *                filtre départ à affecter
	 */
	public void setStartFilter(StartFilter startFilter) {
		this.startFilter = startFilter;
	}
}
