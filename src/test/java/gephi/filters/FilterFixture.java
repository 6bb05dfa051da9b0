package gephi.filters;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import gephi.AppFixture;
import gephi.Application;
import gephi.controller.desktop.DesktopProjectController;
import gephi.controller.eventlistener.ProjectEvent;
import gephi.data.Space;
import gephi.data.graph.Node;
import gephi.io.Importer;
import gephi.io.ImporterGDF;
import gephi.ui.filter.FilterBox;
import gephi.ui.filter.FilterBoxGroup;
import gephi.ui.filter.FilterBoxPanel;
import gephi.ui.view.FilterView;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JMenu;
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
		File file = File.createTempFile("filters", ".gdf");
		file.deleteOnExit();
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
		AppFixture.start();
		final DesktopProjectController pc = (DesktopProjectController) Application.instance.getProjectController();
		AppFixture.onEdt(() -> pc.newProject());
		CountDownLatch imported = new CountDownLatch(1);
		pc.addProjectListener(ev -> {
			if (ev.getType() == ProjectEvent.Type.IMPORTED) {
				imported.countDown();
			}
		});
		if (importer == null) {
			pc.generateDropGraph();
		} else {
			// what importFile does once the chooser has given the file
			Method importData = DesktopProjectController.class.getDeclaredMethod("importData", Importer.class);
			importData.setAccessible(true);
			importData.invoke(pc, importer);
		}
		assertTrue(imported.await(20, TimeUnit.SECONDS));
		AppFixture.onEdt(() -> {
		});
		return Application.instance.getSpaceController().getActiveSpace();
	}

	static FilterView view() {
		return Application.instance.getFilterController().getFilterView();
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
		AppFixture.onEdt(() -> found[0] = findItem(father.getArrowMenu(position).getComponents(), filterClass));
		return found[0];
	}

	private static AbstractButton findItem(Component[] components, Class<?> filterClass) {
		for (Component c : components) {
			AbstractButton b = null;
			if (c instanceof JMenu) {
				b = findItem(((JMenu) c).getMenuComponents(), filterClass);
			} else if (c instanceof FilterFactory.JMenuItemFilter && ((FilterFactory.JMenuItemFilter) c).getFilterClass() == filterClass) {
				b = (AbstractButton) c;
			}
			if (b != null) {
				return b;
			}
		}
		return null;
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
		click(button(box, "OK"));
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

	static String text(String key) {
		return Application.instance.getUserPreferences().getStringLocale(key);
	}

	/** The index-th component of that type in the tree, depth first */
	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container root, Class<T> type, int index) {
		List<Component> all = all(root, type);
		return index < all.size() ? (T) all.get(index) : null;
	}

	private static List<Component> all(Container root, Class<?> type) {
		List<Component> all = new ArrayList<Component>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				all.add(c);
			}
			if (c instanceof Container) {
				all.addAll(all((Container) c, type));
			}
		}
		return all;
	}

	static AbstractButton button(Container root, String text) {
		for (Component c : all(root, AbstractButton.class)) {
			if (text.equals(((AbstractButton) c).getText())) {
				return (AbstractButton) c;
			}
		}
		return null;
	}

	/** The refresh button of the box band: recompute from this box */
	static AbstractButton refresh(FilterBox box) {
		for (Component c : all(box, AbstractButton.class)) {
			Object icon = ((AbstractButton) c).getIcon();
			if (icon instanceof ImageIcon && String.valueOf(((ImageIcon) icon).getDescription()).contains("filter_refresh")) {
				return (AbstractButton) c;
			}
		}
		return null;
	}

	/** The filter's own panel in the box */
	static JPanel panel(FilterBox box) {
		return find(box, FilterBoxPanel.class, 0).getFilterPanel();
	}

	/** Labels of the nodes in list order, e.g. "ABC" */
	static String labels(List<Node> nodes) {
		StringBuilder sb = new StringBuilder();
		for (Node n : nodes) {
			sb.append(n.getLabel());
		}
		return sb.toString();
	}

	static Node node(Space space, String label) {
		for (Node n : space.getNodes()) {
			if (label.equals(n.getLabel())) {
				return n;
			}
		}
		return null;
	}
}
