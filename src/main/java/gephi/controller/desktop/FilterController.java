/*
 * Creates filters for FilterBox widgets through the shared FilterFactory and turns a filter result
 * into the graph's node selection. init registers this controller with the factory, builds and
 * docks the FilterView, and subscribes it to space and workspace events. Each filter is wired in a
 * fixed order: created at the box's position, given the box as its listener, put in a filter
 * group, and only then announced with READY.
 */
package gephi.controller.desktop;

import gephi.Application;
import gephi.controller.Controller;
import gephi.controller.eventlistener.FilterEvent;
import gephi.data.Space;
import gephi.data.attributes.AttributeColumn;
import gephi.data.graph.Node;
import gephi.filters.AbstractNodeSet;
import gephi.filters.DependentFilter;
import gephi.filters.Filter;
import gephi.filters.FilterFactory;
import gephi.filters.NodeSet;
import gephi.filters.ParameterDepedent;
import gephi.filters.StartFilter;
import gephi.ui.docking.MyDockableFactory;
import gephi.ui.filter.FilterBox;
import gephi.ui.mainframe.MainFrame;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.ToolBar;
import gephi.ui.view.FilterView;
import gephi.visualization.swing.GraphDrawable;

import java.util.List;

import javax.swing.JPanel;

public class FilterController implements Controller{
	private FilterView filterView;
	private FilterFactory filterFactory;

	@Override
	public void init() {
		filterFactory = FilterFactory.getInstance();
		filterFactory.setFilterController(this);
		
		filterView = new FilterView(this);
		filterView.initDocking();
		
		MyDockableFactory df = MyDockableFactory.getInstance();
		df.registerComponentsFromViews(filterView);
		
		//Listener :
		MainFrame.getInstance().getSpaceController().addSpaceListener(filterView);
		Application.instance.getWorkspaceController().addWorkspaceListener(filterView);
	}
	
	/**
	 * Second step for parameter-dependent filters: the new filter must be a DependentFilter,
	 * receives the chosen column and inherits its group from father. Any exception, including a
	 * failed cast, is only printed.
	 */
	public void createParameterDependentFilter(Class<?> filterClass, Filter<?, ?> father, AttributeColumn parameter, FilterBox uiBox) {
		try {
			Filter<?, ?> f = filterFactory.createFilter(filterClass, father, uiBox.getPosition());
			f.setFilterListener(uiBox);
			
			((DependentFilter)f).setNodeParameter(parameter);
			
			f.setFilterGroup(father.getFilterGroup());
			f.fireFilterEvent(f, FilterEvent.Type.READY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void createFilter(Filter<?, ?> father, Class<?> filterClass, FilterBox uiBox) {
		try {
			//Filtre dépendant d'un paramètre : choix du paramètre d'abord, sinon instanciation
			if (filterClass.isAnnotationPresent(ParameterDepedent.class)) {
				JPanel panel = filterFactory.getDepedentPropertyUI(filterClass, father, uiBox);
				uiBox.initParameterChoice(panel);
			} else {
			
				Filter<?, ?> f = filterFactory.createFilter(filterClass, father, uiBox.getPosition());
				
				//Listener
				f.setFilterListener(uiBox);
				
				// A StartFilter reads the nodes of the active space and becomes the start filter
				// of the box's group. Any other filter joins its father's group, so father must
				// not be null.
				if (filterClass.equals(StartFilter.class)) {
					StartFilter st = (StartFilter) f;
					Space s = MainFrame.getInstance().getSpaceController().getActiveSpace();
					NodeSet n = new AbstractNodeSet();			
					n.setNodeSet(s.getNodes());
				
					st.setInput(n);
		
					f.setFilterGroup(uiBox.getFilterBoxGroup().getGroup());
					uiBox.getFilterBoxGroup().getGroup().setStartFilter(st);
				}else{
					f.setFilterGroup(father.getFilterGroup());
				}
				f.fireFilterEvent(f, FilterEvent.Type.READY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void selectNode(NodeSet n){
		List<Node> l = n.getNodeSet();
		GraphDrawable gp = Application.instance.getGraphController().getGraphPanel();
		// Replaces the current selection rather than adding to it, then redraws once.
		gp.getEngine().clearNodesSelection();
		gp.getEngine().selectNodes(l);
		gp.getScheduler().displayOnce();
	}
	

	@Override
	public void configureMenuBar(MenuBar menubar) {
		
	}

	@Override
	public void configureToolBar(ToolBar toolbar) {
		
	}

	@Override
	public void onExiting() {
		
	}

	public FilterView getFilterView() {
		return filterView;
	}

	public FilterFactory getFilterFactory() {
		return filterFactory;
	}
}
