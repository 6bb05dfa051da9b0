/*
 * These tests exercise ImporterGDF through the application's import, via AppFixture, and directly
 * into an ImportContainer. The round-trip test writes a space with ExporterGDF, using
 * ExportJobsTest's node and edge helpers, imports the file, and compares nodes matched by label
 * field by field. One test reads a hand-written file; another expects each of several malformed
 * files to throw an ImportException naming the importer class. A missing file is checked through
 * the warnings sent to ErrorLogManager's logger. The last test mixes two imports with a generated
 * graph and reads the Node details panel through reflection.
 */
package gephi.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import gephi.AppFixture;
import gephi.Application;
import gephi.data.Space;
import gephi.data.Workspace;
import gephi.data.attributes.AttributeRow;
import gephi.data.graph.Edge;
import gephi.data.graph.Node;
import gephi.io.export.ExporterGDF;
import gephi.model.customproperty.CustomProperty;
import gephi.ui.component.PropertiesPanel.PropertiesPanel;
import gephi.ui.mainframe.MainFrame;
import gephi.ui.view.NodeDetailsView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Before;
import org.junit.Test;

/**
 * File > Import of GDF files: a file the program wrote comes back as the same graph in a new
 * space of the current workspace; a missing or malformed file gives the import error message.
 */
public class ImportGdfTest {

	private Workspace workspace;
	private File dir;

	@Before
	public void setUp() throws Exception {
		workspace = AppFixture.newWorkspace();
		dir = Files.createTempDirectory("import").toFile();
	}

	private static ImporterGDF importer(File file) {
		ImporterGDF importer = new ImporterGDF();
		// The file is set before importData is called.
		importer.setFile(file);
		return importer;
	}

	private static Map<String, Node> byLabel(List<Node> nodes) {
		Map<String, Node> map = new HashMap<String, Node>();
		for (Node n : nodes) {
			// Labels are unique in each test; a repeated label would replace the earlier node.
			map.put(n.getLabel(), n);
		}
		return map;
	}

	private static List<String> edges(List<Edge> edges) {
		List<String> list = new ArrayList<String>();
		for (Edge e : edges) {
			// Each edge as "from>to:cardinal"; a list keeps the order, so comparing two lists also
			// checks the edge order.
			list.add(e.getNodeFrom().getLabel() + ">" + e.getNodeTo().getLabel() + ":" + e.getCardinal());
		}
		return list;
	}

	@Test
	public void gdfWrittenThenImportedGivesTheSameGraphInANewSpace() throws Exception {
		Space source = workspace.getSpaces().get(0);
		// A note holding an apostrophe, a comma and double quotes, to test quoting.
		ExportJobsTest.node(workspace, source, "Alpha", 1.25f, -3, "30", "it's, \"fine\"");
		// Beta's note is "" rather than null, so a value is set. Its colour is changed after the
		// helper set its own.
		ExportJobsTest.node(workspace, source, "Beta", 10, 0, null, "").setColor(0, 0.2f, 1);
		ExportJobsTest.node(workspace, source, "Gamma", 0, 10, "7", null).size = 4;
		Map<String, Node> written = byLabel(source.getNodes());
		ExportJobsTest.edge(source, written.get("Alpha"), written.get("Beta"), 2.5f);
		ExportJobsTest.edge(source, written.get("Gamma"), written.get("Alpha"), 1);
		File file = new File(dir, "graph.gdf");
		new ExporterGDF().export(source, file);

		AppFixture.importFile(file);
		// The import adds a second space to the workspace.
		assertEquals(2, workspace.getSpaces().size());
		Space space = workspace.getSpaces().get(1);
		assertEquals(edges(source.getEdges()), edges(space.getEdges()));
		Map<String, Node> read = byLabel(space.getNodes());
		assertEquals(written.keySet(), read.keySet());
		for (Node w : written.values()) {
			Node r = read.get(w.getLabel());
			// A tolerance of 0: coordinates such as 1.25 and -3 must come back exactly as written.
			assertEquals(w.x, r.x, 0);
			assertEquals(w.y, r.y, 0);
			assertEquals(w.size, r.size, 0);
			assertEquals(w.getColorHTMLCode(), r.getColorHTMLCode());
			AttributeRow row = r.getAttributes();
			assertEquals(w.getAttributes().getAttributeValue("age"), row.getAttributeValue("age"));
			assertEquals(w.getAttributes().getAttributeValue("note"), row.getAttributeValue("note"));
			assertEquals(space, r.getNodeContext().getSpace());
			assertTrue(workspace.getNodes().contains(r));
		}
		// Gamma>Alpha gives Alpha an in-degree of 1.
		assertEquals(1, read.get("Alpha").getNodeContext().inDegree);
	}

	@Test
	public void handWrittenGdfIsReadWithQuotesTypesAndMissingColumns() throws Exception {
		File file = new File(dir, "hand.gdf");
		// The file has a space after "nodedef>", a name column with no type, a VARCHAR(32) size,
		// CRLF line ends and a blank line. Values are double-quoted and single-quoted with a
		// doubled apostrophe, one score is empty, and the edgedef lists node2 before node1 and
		// adds a column.
		Files.write(file.toPath(), ("nodedef> name,label VARCHAR(32),score DOUBLE,ok BOOLEAN\r\n"
				+ "a,\"A, one\",1.5,true\r\n\r\n"
				+ "b,'B''s',,false\r\n"
				+ "edgedef>node2,node1,kind VARCHAR\r\n"
				+ "a,b,ignored\r\n").getBytes("UTF-8"));
		ImportContainer container = new ImportContainer(ImportContainer.DestinationMode.NEW_SPACE);
		importer(file).importData(container);
		Map<String, Node> read = byLabel(container.getNodes());
		Node a = read.get("A, one");
		// The file has no x column, so x stays 0.
		assertEquals(0, a.x, 0);
		assertEquals(1.5, a.getAttributes().getAttributeValue("score"));
		assertEquals(Boolean.TRUE, a.getAttributes().getAttributeValue("ok"));
		// The empty score field gives no value rather than 0.
		assertNull(read.get("B's").getAttributes().getAttributeValue("score"));
		// node1 and node2 are found by name, whatever their order
		assertEquals(read.get("B's"), container.getEdges().get(0).getNodeFrom());
		assertEquals(1, container.getEdges().size());
	}

	@Test
	public void missingOrMalformedFilesRaiseImportException() throws Exception {
		// The cases: an empty file, a quote left open, text in a DOUBLE column, the name a given
		// twice, and an edgedef without node2.
		String[] malformed = {"",
				"nodedef>name VARCHAR,label VARCHAR\na,'open\n",
				"nodedef>name VARCHAR,x DOUBLE\na,left\n",
				"nodedef>name VARCHAR\na\na\n",
				"nodedef>name VARCHAR\na\nedgedef>node1 VARCHAR\n"};
		for (String content : malformed) {
			File file = new File(dir, "bad.gdf");
			Files.write(file.toPath(), content.getBytes("UTF-8"));
			try {
				importer(file).importData(new ImportContainer(ImportContainer.DestinationMode.NEW_SPACE));
				// Reached only if the import did not throw.
				fail("read: " + content);
			} catch (ImportException expected) {
				assertTrue(expected.getMessage().contains(ImporterGDF.class.getName()));
			}
		}
	}

	@Test
	public void missingFileGivesTheImportErrorMessageAndNoSpace() throws Exception {
		final List<String> warnings = new ArrayList<String>();
		// Records each message published to the logger; the list is locked while a message is
		// added.
		Handler handler = new Handler() {

			public void publish(LogRecord record) {
				synchronized (warnings) {
					warnings.add(record.getMessage());
				}
			}

			public void flush() {
			}

			public void close() {
			}
		};
		// The logger named after the ErrorLogManager class, where the import error is expected to
		// be reported.
		Logger logger = Logger.getLogger(ErrorLogManager.class.getName());
		logger.addHandler(handler);
		try {
			File file = new File(dir, "nothere.gdf");
			AppFixture.importData(importer(file));
			AppFixture.waitFor("the import error", new Callable<Boolean>() {

				public Boolean call() {
					return !warnings.isEmpty();
				}
			});
			// The expected message is built from the message format. It is cut just after the file
			// path, so only the head up to the path is compared.
			String head = String.format(AppFixture.text("importException_message"),
					ImporterGDF.class.getName(), "FileNotFoundException", file.getPath(), 0);
			head = head.substring(0, head.indexOf(file.getPath()) + file.getPath().length());
			assertTrue(warnings.get(0), warnings.get(0).startsWith(head));
			// The failed import leaves the workspace with its single space.
			assertEquals(1, workspace.getSpaces().size());
		} finally {
			logger.removeHandler(handler);
		}
	}

	/**
	 * An import, a generation and a second import that adds a column, in one workspace: every
	 * node has one value per column, and Node details shows every column for each kind of node.
	 */
	@Test
	public void nodesOfEveryImportAndGenerationHaveOneValuePerColumnInNodeDetails() throws Exception {
		File first = new File(dir, "first.gdf");
		Files.write(first.toPath(), "nodedef> name VARCHAR,age INT,city VARCHAR\na,30,Paris\n".getBytes("UTF-8"));
		File second = new File(dir, "second.gdf");
		// Across the two files the node columns are age, city and height: three in total.
		Files.write(second.toPath(), "nodedef> name VARCHAR,age INT,height FLOAT\nc,20,1.5\n".getBytes("UTF-8"));
		AppFixture.importFile(first);
		AppFixture.waitForImport(new Runnable() {

			public void run() {
				MainFrame.getInstance().getProjectController().generateDropGraph();
			}
		});
		AppFixture.importFile(second);
		// The Node details view and its properties panel are reached by reflection into the graph
		// controller.
		final PropertiesPanel panel = AppFixture.field(AppFixture.field(Application.instance.getGraphController(), "nodeDetailsView"), "propertiesPanel");
		AppFixture.waitFor("Node details with the new column", new Callable<Boolean>() {

			public Boolean call() {
				// Waits until the panel shows all three columns.
				return panel.getPropertiesTab().size() == 3;
			}
		});
		// The private enableProperties method is called directly for each node, then the values
		// the panel shows are read.
		final Method show = NodeDetailsView.class.getDeclaredMethod("enableProperties", Node.class);
		show.setAccessible(true);
		final List<Object> shown = new ArrayList<Object>();
		for (final Node n : workspace.getNodes()) {
			AppFixture.onEdt(new Runnable() {

				public void run() {
					try {
						show.invoke(AppFixture.field(Application.instance.getGraphController(), "nodeDetailsView"), n);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
					for (CustomProperty property : panel.getPropertiesTab()) {
						shown.add(property.getValue());
					}
				}
			});
		}
		// Three values for every node of the workspace, whichever import or the generation made
		// it.
		assertEquals(3 * workspace.getNodes().size(), shown.size());
		// The first node is a: 30 and Paris, with no height. The last node is c: 20, with no city,
		// and 1.5.
		assertEquals(Arrays.asList(30, "Paris", null), shown.subList(0, 3));
		assertEquals(Arrays.asList(20, null, 1.5f), shown.subList(shown.size() - 3, shown.size()));
	}
}
