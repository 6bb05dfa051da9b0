/*
 * These tests drive File > Export as a user would: a window handler fills the modal wizard, then
 * clicks Next and Finish. Other tests call ExporterSVG directly with a writer, set a preset on the
 * SVG panel, and run the space controller's exportGDF. setUp makes a new workspace with a space
 * "Graph" holding three nodes (Alpha, Beta, Gamma) and three weighted edges, plus a temporary
 * folder for the output. Because the export ends outside the caller, export() waits for the STOP
 * event of a progress task whose note starts with "Export". The written files are parsed with DOM
 * or read as lines and compared with sets of ids built from the nodes and edges. The static node,
 * edge, parse and typePath helpers are also used by ImportGdfTest.
 */
package gephi.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gephi.AppFixture;
import gephi.Application;
import gephi.controller.desktop.DesktopSpaceController;
import gephi.data.Space;
import gephi.data.Workspace;
import gephi.data.attributes.AttributeClass;
import gephi.data.attributes.AttributeRow;
import gephi.data.attributes.AttributeType;
import gephi.data.graph.Edge;
import gephi.data.graph.Node;
import gephi.io.export.ExporterSVG;
import gephi.ui.ExportWizard.ExportGDFPanel;
import gephi.ui.ExportWizard.ExportSVGPanel;
import gephi.ui.mainframe.MainFrame;
import gephi.utils.progress.ProgressEvent;
import gephi.utils.progress.ProgressListener;

import java.awt.Container;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.jvnet.flamingo.common.PopupMenuListener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * File > Export (the wizard's home step, its SVG, GDF and GEXF branches and the exporters they
 * return) and the space view's "Export GDF", on a space that was never displayed.
 */
public class ExportJobsTest {

	private Workspace workspace;
	private Space space;
	private Node alpha, beta, gamma;
	private File dir;

	@Before
	public void setUp() throws Exception {
		workspace = AppFixture.newWorkspace();
		// Added after the workspace's first, empty space, so the wizard lists it at index 1 and
		// the empty space at index 0.
		space = addSpace("Graph");
		// Alpha's note has an apostrophe and a comma to test quoting. Beta has no note and Gamma
		// has no age, to test empty fields.
		alpha = node(workspace, space, "Alpha", 0, 0, "30", "it's, fine");
		beta = node(workspace, space, "Beta", 10, 0, "41", null);
		gamma = node(workspace, space, "Gamma", 0, 10, null, "last");
		// A weight of 2 sets this edge apart from the two edges of weight 1.
		edge(space, alpha, beta, 2);
		edge(space, beta, gamma, 1);
		edge(space, alpha, gamma, 1);
		dir = Files.createTempDirectory("export").toFile();
	}

	/** A new space of the workspace, added on the event thread */
	private Space addSpace(final String name) {
		// The one-element array lets the event-thread runnable hand back the space; this relies on
		// onEdt having run the runnable by the time it returns.
		final Space[] added = new Space[1];
		AppFixture.onEdt(new Runnable() {

			public void run() {
				added[0] = Application.instance.getSpaceController().addEmptySpace(workspace, name);
			}
		});
		return added[0];
	}

	/** A node of the space with the workspace's "age" (INT) and "note" (STRING) attributes; null leaves a value unset */
	static Node node(Workspace workspace, Space space, String label, float x, float y, String age, String note) {
		AttributeClass nodeClass = workspace.getAttributeManager().getNodeClass();
		// Both columns are added together, the first time only, keyed on the age column.
		if (!nodeClass.hasColumn("age")) {
			nodeClass.addAttributeColumn("age", AttributeType.INT);
			nodeClass.addAttributeColumn("note", AttributeType.STRING);
		}
		Node n = AppFixture.node(workspace, space, label, x, y);
		// For the green channel, 0.5 of 255 is 127.5, which the GDF check expects as 128 in
		// '255,128,0'.
		n.setColor(1f, 0.5f, 0f);
		n.size = 1.5f;
		AttributeRow row = new AttributeRow(nodeClass, n);
		if (age != null) {
			row.setValue(age, nodeClass.getColumn("age", AttributeType.INT));
		}
		if (note != null) {
			row.setValue(note, nodeClass.getColumn("note", AttributeType.STRING));
		}
		n.setAttributes(row);
		return n;
	}

	static Edge edge(Space space, Node from, Node to, float weight) {
		Edge e = AppFixture.edge(space, from, to);
		// The cardinal is the edge weight; the GDF and GEXF checks expect a weight of 2 as 2.0.
		e.setCardinal(weight);
		return e;
	}

	/** Types the path into a recent path panel's field, as the user does */
	static void typePath(Container panel, String path) {
		((JTextField) AppFixture.find(panel, JComboBox.class).getEditor().getEditorComponent()).setText(path);
	}

	/**
	 * File > Export as the user does it: exportFile's wizard gets the spaces, the type and the path
	 * (Next only once a path is typed), then Next and Finish; waits for the export exportFile runs.
	 */
	private void export(String type, String path, int... selected) throws Exception {
		// Starts as true, so the assertion fails if the handler never reached the wizard; an array
		// so the lambda can write it.
		boolean[] nextWithoutPath = {true};
		CountDownLatch exported = new CountDownLatch(1);
		ProgressListener listener = event -> {
			// Only the STOP of a task whose note starts with "Export" counts, so other tasks
			// cannot release the latch.
			if (event.getType() == ProgressEvent.Type.STOP && event.getTask().getNote().startsWith("Export")) {
				exported.countDown();
			}
		};
		MainFrame.getInstance().getMainProgressManager().addProgressListener(listener);
		AppFixture.onEdt(() -> {
			// The wizard is modal: the handler runs inside its event loop and closes it.
			AppFixture.onShowingWindow(w -> {
				AbstractButton next = AppFixture.button(w, "Next >");
				// A window without a "Next >" button is left alone, and the handler returns false
				// for it.
				if (next != null) {
					AppFixture.find(w, JList.class).setSelectedIndices(selected);
					AppFixture.button(w, type).doClick();
					// An empty path is typed first, so the test can check that Next stays disabled
					// until a path is given.
					typePath(w, "");
					nextWithoutPath[0] = next.isEnabled();
					typePath(w, path);
					next.doClick();
					AppFixture.button(w, "Finish").doClick();
					w.dispose();
				}
				return next != null;
			});
			MainFrame.getInstance().getProjectController().exportFile();
		});
		// This is checked after onEdt returns; the wizard is modal, so exportFile returns only
		// once the handler has closed it.
		assertFalse(nextWithoutPath[0]);
		assertTrue(exported.await(20, TimeUnit.SECONDS));
		MainFrame.getInstance().getMainProgressManager().removeProgressListener(listener);
	}

	static Document parse(File file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// This Xerces feature stops the parser from loading the DTD that an SVG DOCTYPE names.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newDocumentBuilder().parse(file);
	}

	static Document parse(String svg) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(svg)));
	}

	private static Set<String> values(NodeList elements, String attribute) {
		Set<String> values = new HashSet<String>();
		for (int i = 0; i < elements.getLength(); i++) {
			values.add(((Element) elements.item(i)).getAttribute(attribute));
		}
		return values;
	}

	/**
	 * For example, prefix "n" and a node with id 7 give "n7", the form of the circle ids; GEXF ids
	 * use an empty prefix.
	 */
	private Set<String> ids(String prefix, Object... items) {
		Set<String> ids = new HashSet<String>();
		for (Object o : items) {
			// Anything that is not a Node is cast to Edge.
			ids.add(prefix + (o instanceof Node ? ((Node) o).getId() : ((Edge) o).getId()));
		}
		return ids;
	}

	@Test
	public void svgExportShowsEveryNodeAndEdgeOfANeverDisplayedSpace() throws Exception {
		// No 3D object means the space has never been displayed.
		assertNull(alpha.getNodeContext().getObject3d());
		File file = new File(dir, "graph");
		// A path without an extension: the file is expected as graph.svg. Index 1 selects the
		// Graph space.
		export("SVG", file.getPath(), 1);
		// The rich graph drawing: a circle per node, a line per edge (none is bidirectional here)
		Document doc = parse(new File(dir, "graph.svg"));
		assertEquals(ids("n", alpha, beta, gamma), values(doc.getElementsByTagName("circle"), "id"));
		// One line for each of the three edges.
		assertEquals(3, doc.getElementsByTagName("line").getLength());

		// The other drawing, SVG_HTML's, names each edge's path
		export("SVG_HTML", new File(dir, "plain").getPath(), 1);
		doc = parse(new File(dir, "plain.svg"));
		assertEquals(ids("n", alpha, beta, gamma), values(doc.getElementsByTagName("circle"), "id"));
		Set<String> paths = values(doc.getElementsByTagName("path"), "id");
		assertEquals(ids("e", space.getEdges().toArray()), paths);
	}

	@Test
	public void svgExportIntoAFolderWritesEachSpaceAndItsPages() throws Exception {
		// The workspace's first space holds no node.
		Space empty = workspace.getSpaces().get(0);
		// With a folder as the path and both spaces selected, each space is written to a file
		// named after that space.
		export("SVG", dir.getPath(), 0, 1);
		assertEquals(0, parse(new File(dir, empty.getName() + ".svg")).getElementsByTagName("circle").getLength());
		assertEquals(ids("n", alpha, beta, gamma), values(parse(new File(dir, "Graph.svg")).getElementsByTagName("circle"), "id"));

		File html = new File(dir, "html");
		// A subfolder keeps the HTML export's files apart from the SVG files written just before.
		html.mkdir();
		export("SVG_HTML", html.getPath(), 0, 1);
		assertPagesAreTheirSources(html, empty.getName());
		assertPagesAreTheirSources(html, "Graph");
		// and into a file named by the user
		export("SVG_HTML", new File(html, "map").getPath(), 1);
		assertPagesAreTheirSources(html, "map");
	}

	/** The frame page of the HTML export named base, and what it shows, are the files written beside it */
	private static void assertPagesAreTheirSources(File folder, String base) throws Exception {
		// For the base "Graph", the frame page is Graphsvg.html, and it must load Graphsvg_t.html
		// and Graphsvg_c.html, which must exist beside it.
		String frames = new String(Files.readAllBytes(new File(folder, base + "svg.html").toPath()));
		for (String page : Arrays.asList("svg_t.html", "svg_c.html")) {
			assertTrue(frames.contains("src='" + base + page + "'"));
			assertTrue(new File(folder, base + page).exists());
		}
		String page = new String(Files.readAllBytes(new File(folder, base + "svg_c.html").toPath()));
		// The content page embeds the drawing through a data attribute, for example
		// data='Graph.svg'.
		assertTrue(page.contains("data='" + base + ".svg'"));
		assertTrue(new File(folder, base + ".svg").exists());
	}

	@Test
	public void svgExportToAWriterOfOneNodeOrWithoutTooltips() throws Exception {
		// The rich drawing computes its parameters from the distances between nodes: one node has none.
		Space single = addSpace("Single");
		Node solo = node(workspace, single, "Solo", 0, 0, null, null);
		StringWriter writer = new StringWriter();
		// Sent to a writer and not a file, for a space with a single node.
		new ExporterSVG(writer, Arrays.asList(single)).exportData();
		assertEquals(ids("n", solo), values(parse(writer.toString()).getElementsByTagName("circle"), "id"));

		// The HTML drawing sent to a writer, without tooltips: it calls no script it lacks.
		writer = new StringWriter();
		ExporterSVG exporter = new ExporterSVG(writer, Arrays.asList(space));
		// With the rich preset off, the HTML drawing is used.
		exporter.richGraphPreset = false;
		exporter.setSvgExportType(ExporterSVG.SVGExportType.HTML);
		exporter.setTooltip(false);
		exporter.exportData();
		String svg = writer.toString();
		assertEquals(ids("n", alpha, beta, gamma), values(parse(svg).getElementsByTagName("circle"), "id"));
		// The output either calls Init and defines it, or does neither.
		assertEquals(svg.contains("Init(evt)"), svg.contains("function Init("));

		// With tooltips but without edges, edges are coloured only where their script is written.
		writer = new StringWriter();
		exporter = new ExporterSVG(writer, Arrays.asList(space));
		exporter.richGraphPreset = false;
		exporter.setSvgExportType(ExporterSVG.SVGExportType.BROWSABLE);
		// Edges are hidden while tooltips stay at their default.
		exporter.showEdges = false;
		exporter.exportData();
		svg = writer.toString();
		assertTrue(svg.contains("function Init("));
		// colorEdges may be set to true only if DecolorEdges is also written.
		assertEquals(svg.contains("var colorEdges = true"), svg.contains("function DecolorEdges("));
	}

	@Test
	public void gdfExportHoldsEveryNodeEdgeAndAttribute() throws Exception {
		File file = new File(dir, "graph.gdf");
		export("GDF", file.getPath(), 1);
		List<String> lines = Files.readAllLines(file.toPath());
		// The header lists the fixed columns, then age as INTEGER and note as VARCHAR.
		assertEquals("nodedef>name VARCHAR,label VARCHAR,x DOUBLE,y DOUBLE,z DOUBLE,color VARCHAR,width DOUBLE,age INTEGER,note VARCHAR", lines.get(0));
		// The apostrophe is doubled inside the quotes. Beta's missing note leaves a trailing
		// comma, and Gamma's missing age leaves an empty field. The edges follow in the order they
		// were added, each with directed true.
		assertEquals(Arrays.asList(
				alpha.getId() + ",'Alpha',0.0,0.0,0.0,'255,128,0',1.5,30,'it''s, fine'",
				beta.getId() + ",'Beta',10.0,0.0,0.0,'255,128,0',1.5,41,",
				gamma.getId() + ",'Gamma',0.0,10.0,0.0,'255,128,0',1.5,,'last'",
				"edgedef>node1 VARCHAR,node2 VARCHAR,weight DOUBLE,directed BOOLEAN",
				alpha.getId() + "," + beta.getId() + ",2.0,true",
				beta.getId() + "," + gamma.getId() + ",1.0,true",
				alpha.getId() + "," + gamma.getId() + ",1.0,true"), lines.subList(1, lines.size()));
	}

	@Test
	public void gexfExportHoldsEveryNodeEdgeAndAttribute() throws Exception {
		File file = new File(dir, "graph.gexf");
		export("GEXF", file.getPath(), 1);
		Document doc = parse(file);
		NodeList attributes = doc.getElementsByTagName("attribute");
		// The attribute declarations follow the column order: age first, then note.
		assertEquals("age", ((Element) attributes.item(0)).getAttribute("title"));
		assertEquals("integer", ((Element) attributes.item(0)).getAttribute("type"));
		assertEquals("note", ((Element) attributes.item(1)).getAttribute("title"));
		NodeList nodes = doc.getElementsByTagName("node");
		assertEquals(ids("", alpha, beta, gamma), values(nodes, "id"));
		Element alphaE = (Element) nodes.item(0);
		assertEquals("Alpha", alphaE.getAttribute("label"));
		assertEquals(new HashSet<String>(Arrays.asList("30", "it's, fine")), values(alphaE.getElementsByTagName("attvalue"), "value"));
		// Gamma has only a note, so it has a single attvalue.
		assertEquals(1, ((Element) nodes.item(2)).getElementsByTagName("attvalue").getLength());
		// The red channel 1f is written as 255.
		assertEquals("255", ((Element) alphaE.getElementsByTagName("viz:color").item(0)).getAttribute("r"));
		NodeList edges = doc.getElementsByTagName("edge");
		Set<String> pairs = new HashSet<String>();
		for (int i = 0; i < edges.getLength(); i++) {
			Element e = (Element) edges.item(i);
			// Each edge is reduced to "source>target:weight"; a set makes the check ignore the
			// order of the edges.
			pairs.add(e.getAttribute("source") + ">" + e.getAttribute("target") + ":" + e.getAttribute("weight"));
		}
		assertEquals(new HashSet<String>(Arrays.asList(alpha.getId() + ">" + beta.getId() + ":2.0",
				beta.getId() + ">" + gamma.getId() + ":1.0", alpha.getId() + ">" + gamma.getId() + ":1.0")), pairs);
	}

	@Test
	public void aPresetChosenOnTheSvgPageSetsTheValuesAndAnEditThenCanBeSaved() {
		AppFixture.onEdt(new Runnable() {

			public void run() {
				// Built with a target file, on the event thread, as the page expects.
				ExporterSVG exporter = new ExporterSVG(new File(dir, "graph"), Arrays.asList(space));
				ExportSVGPanel page = new ExportSVGPanel(exporter);
				AbstractButton presets = AppFixture.button(page, AppFixture.text("propertiesView_presetsButton"));
				// The property sheet writes an edit straight into the exporter
				exporter.arrowSize = 5;
				// Choosing "Arrows2" (of the tests' presets folder) in the list beside the button
				AppFixture.find(presets.getParent(), JComboBox.class).setSelectedIndex(0);
				// The preset overwrote the edited arrow size, setting it to 2.
				assertEquals(2, exporter.arrowSize, 0);

				// The value is edited again after the preset is chosen, and the Save item is then
				// expected to be enabled.
				exporter.arrowSize = 5;
				// What the Presets button does to fill its popup
				JPopupMenu popup = new JPopupMenu();
				// The button's listeners are read through reflection and each is called with the
				// popup, as the button does when it opens.
				for (PopupMenuListener l : AppFixture.<List<PopupMenuListener>>field(presets, "popupListeners")) {
					l.menuAboutToShow(popup);
				}
				assertTrue(AppFixture.button(popup, AppFixture.text("propertiesView_presetsMenu_savePresetItem")).isEnabled());
			}
		});
	}

	@Test
	public void spaceExportGdfWritesTheTypedPath() throws Exception {
		final File file = new File(dir, "typed.gdf");
		AppFixture.onEdt(new Runnable() {

			public void run() {
				// The panel is never shown; the path is typed into its field.
				ExportGDFPanel panel = new ExportGDFPanel();
				typePath(panel, file.getPath());
				((DesktopSpaceController) Application.instance.getSpaceController()).exportGDF(panel, space);
			}
		});
		List<String> lines = Files.readAllLines(file.toPath());
		// Eight lines: the nodedef header, three nodes, the edgedef header and three edges.
		assertEquals(8, lines.size());
		assertTrue(lines.get(1).startsWith(alpha.getId() + ",'Alpha',"));
		// The last line is the third edge added in setUp.
		assertEquals(alpha.getId() + "," + gamma.getId() + ",1.0,true", lines.get(7));
		// The typed path is kept among the recent export locations in the user preferences.
		assertTrue(Application.instance.getUserPreferences().getRecentExportDirectory().contains(file.getPath()));
	}
}
