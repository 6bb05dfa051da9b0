package gephi.filters;

import static org.junit.Assert.assertNotNull;
import gephi.AppFixture;
import gephi.Application;
import gephi.controller.desktop.DesktopProjectController;
import gephi.data.Space;
import gephi.data.graph.Node;
import gephi.io.FilterXMLManager;
import gephi.io.Importer;
import gephi.io.ImporterGDF;
import gephi.ui.filter.FilterBox;
import gephi.ui.filter.FilterBoxGroup;
import gephi.ui.filter.FilterBoxPanel;
import gephi.ui.mainframe.MainFrame;
import gephi.ui.view.FilterView;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Imports a small GDF graph as File > Import does, and drives the filter view as a user does: the
 * NEW action, the arrow menus, the column choice, the box buttons.
 */
final class FilterFixture {

	/** a..f: group red,red,blue,blue,green,green; score 1..6; member true,false,...; a<->b mutual */
	static final String GDF = "nodedef>name VARCHAR,label VARCHAR,group VARCHAR,score DOUBLE,member BOOLEAN\n"
			+ "a,A,red,1.0,true\nb,B,red,2.0,false\nc,C,blue,3.0,true\nd,D,blue,4.0,false\ne,E,green,5.0,true\nf,F,green,6.0,false\n"
			+ "edgedef>node1 VARCHAR,node2 VARCHAR\na,b\nb,a\nb,c\nc,d\nd,e\ne,f\nf,a\na,c\n";

	private FilterFixture() {
	}

	/** New project, then the GDF imported through the project controller; gives the active space */
	static Space importGraph() throws Exception {
		File file = AppFixture.tempFile("filters", ".gdf");
		FileWriter w = new FileWriter(file);
		w.write(GDF);
		w.close();
		ImporterGDF importer = new ImporterGDF();
		importer.setFile(file);
		return load(importer);
	}

	/** New project, then File > Generate random graph (nodes without attributes) */
	static Space generateGraph() throws Exception {
		return load(null);
	}

	private static Space load(Importer importer) throws Exception {
		AppFixture.newProject();
		DesktopProjectController pc = (DesktopProjectController) Application.instance.getProjectController();
		AppFixture.waitForImport(importer == null ? pc::generateDropGraph : () -> AppFixture.importData(importer));
		AppFixture.flushEdt();
		return Application.instance.getSpaceController().getActiveSpace();
	}

	static FilterView view() {
		return MainFrame.getInstance().getFilterController().getFilterView();
	}

	static List<FilterBoxGroup> groups() {
		List<FilterBoxGroup> list = new ArrayList<FilterBoxGroup>();
		for (Component c : view().boxesPanel.getComponents()) {
			list.add((FilterBoxGroup) c);
		}
		return list;
	}

	/** The NEW action of the view; gives the root box of the new group */
	static FilterBox newGroup() {
		AppFixture.onEdt(() -> view().getActionMap().get(FilterView.ActionType.NEW).actionPerformed(null));
		List<FilterBoxGroup> groups = groups();
		return groups.get(groups.size() - 1).getRootFilter();
	}

	/** The item of this filter class in the arrow menu of the slot, null when not offered */
	static AbstractButton menuItem(FilterBox father, int position, Class<?> filterClass) {
		AbstractButton[] found = new AbstractButton[1];
		AppFixture.onEdt(() -> {
			for (FilterFactory.JMenuItemFilter item : AppFixture.findAll(father.getArrowMenu(position), FilterFactory.JMenuItemFilter.class)) {
				if (item.getFilterClass() == filterClass) {
					found[0] = item;
					break;
				}
			}
		});
		return found[0];
	}

	/** Chooses the filter in the arrow menu of the slot; gives the new box */
	static FilterBox add(FilterBox father, int position, Class<?> filterClass) {
		AbstractButton item = menuItem(father, position, filterClass);
		assertNotNull(filterClass.getSimpleName() + " offered", item);
		click(item);
		return (FilterBox) father.getChildAtPosition(position);
	}

	/** Chooses a column-based filter, then its column in the combo, then OK */
	static FilterBox add(FilterBox father, int position, Class<?> filterClass, String column) {
		FilterBox box = add(father, position, filterClass);
		choose(box, column);
		click(AppFixture.button(box, "OK"));
		return box;
	}

	/** Selects the column in the first combo of the box */
	static void choose(FilterBox box, String column) {
		AppFixture.onEdt(() -> {
			JComboBox<?> combo = find(box, JComboBox.class, 0);
			for (int i = 0; i < combo.getItemCount(); i++) {
				if (combo.getItemAt(i).toString().startsWith(column + " ")) {
					combo.setSelectedIndex(i);
				}
			}
		});
	}

	static void click(AbstractButton button) {
		AppFixture.onEdt(() -> button.doClick());
	}

	/** The index-th component of that type in the tree, depth first */
	static <T extends Component> T find(Container root, Class<T> type, int index) {
		List<T> all = AppFixture.findAll(root, type);
		return index < all.size() ? all.get(index) : null;
	}

	/** The refresh button of the box band: recompute from this box */
	static AbstractButton refresh(FilterBox box) {
		for (AbstractButton b : AppFixture.findAll(box, AbstractButton.class)) {
			Object icon = b.getIcon();
			if (icon instanceof ImageIcon && String.valueOf(((ImageIcon) icon).getDescription()).contains("filter_refresh")) {
				return b;
			}
		}
		return null;
	}

	/** The filter's own panel in the box */
	static JPanel panel(FilterBox box) {
		return find(box, FilterBoxPanel.class, 0).getFilterPanel();
	}

	/** Saves the group in a new file, as SAVE does with the chosen file */
	static File saveGroup(FilterBoxGroup group) throws Exception {
		File file = AppFixture.tempFile("filters", ".xml");
		new FilterXMLManager().saveFilterXML(group.getGroup(), file.getPath());
		return file;
	}

	/** What LOAD does with the chosen file: the group read for the space, shown in a new box group */
	static FilterGroup loadGroup(File file, Space space) throws Exception {
		FilterGroup loaded = new FilterXMLManager().loadFilterXML(file.getPath(), space);
		AppFixture.onEdt(() -> {
			FilterBoxGroup g = new FilterBoxGroup(view().boxesPanel);
			g.setCompleteGroup(loaded);
			view().boxesPanel.add(g);
		});
		return loaded;
	}

	/** Labels of the nodes in list order, e.g. "ABC" */
	static String labels(List<Node> nodes) {
		StringBuilder sb = new StringBuilder();
		for (Node n : nodes) {
			sb.append(n.getLabel());
		}
		return sb.toString();
	}
}
