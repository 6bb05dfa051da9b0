/*
 * Rebuilds a Project from a parsed DOM tree of the save format, selecting only elements whose
 * version attribute equals currentVersion. readEverything first adds the file's stored task count
 * to the progress maximum, then readProject sizes the space tables and reads each workspace in
 * turn. readWorkSpace reads nodes, then edges, then spaces, then the trash space, because each
 * step looks up objects by id in the maps and arrays the previous step filled. Parent links
 * between spaces are kept as ids while reading and resolved only after every workspace is done, so
 * a father may appear after its child. setProgressTask must be called first, since every step
 * reports to that task.
 */
package gephi.io.fileformat;

import gephi.Application;
import gephi.data.Project;
import gephi.data.Space;
import gephi.data.Workspace;
import gephi.data.attributes.AttributeManager;
import gephi.data.attributes.AttributeRow;
import gephi.data.attributes.IndexedAttributeManager;
import gephi.data.graph.Edge;
import gephi.data.graph.EdgeContext;
import gephi.data.graph.Node;
import gephi.data.graph.NodeContext;
import gephi.model.TextConfigViewModel;
import gephi.ui.UserPreferences;
import gephi.utils.progress.ProgressManager;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GephiReader {

    /**
     * Version matched by every XPath query; elements carrying another version attribute are simply
     * not selected.
     */
    private String currentVersion = "1.0";
    /**
     * Id-to-object maps filled while nodes and edges are read and later used to resolve edge
     * endpoints and space listings. They are created once per readProject and shared by all its
     * workspaces, so a later object with the same id replaces the earlier entry.
     */
    private Map<Integer, Node> nodeIdTab;
    private Map<Integer, Edge> edgeIdTab;
    /**
     * Indexed by space id and filled at the end of readSpace; used to resolve currentSpace and
     * fathers. Its length is one more than the highest space id found in the file.
     */
    private Space[] spaceIdTab;
    /**
     * Pending parent links, indexed by the child space's id; each entry holds the child and its
     * father's id until readProject links them.
     */
    private GephiReader.SpacePlusId[] fathersIdTab;
    /**
     * Must be set before readEverything: readCore reads its maximum and every read step advances
     * it.
     */
    private ProgressManager.ProgressTask progressTask;

    public GephiReader() {
    }

        /**
         * Expects the file's root element, which holds both the core and the project children.
         */
        public Project readEverything(Element root) throws Exception {
        UserPreferences prefs = Application.instance.getUserPreferences();
        XPathFactory factory = XPathFactory.newInstance();
        XPath xpath = factory.newXPath();
        // Runs before the task starts so the maximum already includes the file's task count when
        // progress begins.
        readCore(xpath, root);

        //Start progress indicator
        ProgressManager.startTask(progressTask);
        ProgressManager.setTaskNote(progressTask, prefs.getStringLocale("gephi_Reader_task"));

        //Begin
        XPathExpression exp = xpath.compile("./project[@version=\"" + currentVersion + "\"]");
        Element projectE = (Element) exp.evaluate(root, XPathConstants.NODE);
        Project project = readProject(xpath, projectE);

        return project;
    }

    public void readCore(XPath xpath, Element root) throws Exception {
        XPathExpression exp = xpath.compile("./core[@version=\"" + currentVersion + "\"]");
        Element coreE = (Element) exp.evaluate(root, XPathConstants.NODE);

        //Correct task number
        int max = progressTask.getMax() + Integer.parseInt(coreE.getAttribute("tasks"));
        ProgressManager.setTaskMax(progressTask, max);
    }

    public Project readProject(XPath xpath, Element projectE) throws Exception {
        Project project = new Project();
        project.setName(projectE.getAttribute("name"));

        // Only the first idsInfo descendant is used. The id counters are advanced past the stored
        // maxima, so objects made after the load get ids unused by the loaded ones.
        Element idsInfoE = (Element) projectE.getElementsByTagName("idsInfo").item(0);
        Node.setAUTOID(Math.max(Node.getAUTOID(), Integer.parseInt(idsInfoE.getAttribute("maxNodeId"))));
        Edge.setAUTOID(Math.max(Edge.getAUTOID(), Integer.parseInt(idsInfoE.getAttribute("maxEdgeId"))));
        nodeIdTab = new HashMap<Integer, Node>();
        edgeIdTab = new HashMap<Integer, Edge>();
        int spaceMaxId = Integer.parseInt(idsInfoE.getAttribute("maxSpaceId"));
        Space.setAUTOID(Math.max(Space.getAUTOID(), spaceMaxId));
        // The arrays are sized to the highest id actually present plus one, whatever the stored
        // maximum. For example, highest id 4 gives length 5, with maxSpaceId 10 or 4.
        spaceMaxId = highestSpaceId(xpath, projectE) + 1;
        spaceIdTab = new Space[spaceMaxId];
        fathersIdTab = new SpacePlusId[spaceMaxId];

        // A path starting with // searches from the document root, so this matches workspace
        // elements anywhere in the document, not only under projectE.
        XPathExpression exp = xpath.compile("//workspace[@version=\"" + currentVersion + "\"]");
        NodeList workSpaceList = (NodeList) exp.evaluate(projectE, XPathConstants.NODESET);
        for (int i = 0; i < workSpaceList.getLength(); i++) {
            Element workspaceE = (Element) workSpaceList.item(i);
            project.addWorkspace(readWorkSpace(xpath, workspaceE));
        }

        //Set parents spaces for all spaces
        for (int i = 0; i < fathersIdTab.length; i++) {
            SpacePlusId spid = null;
            if ((spid = fathersIdTab[i]) != null) {
                Space father = spaceIdTab[spid.id];
                spid.space.setFather(father);
                father.addChild(spid.space);
            }
        }
        return project;
    }

    public Workspace readWorkSpace(XPath xpath, Element workspaceE) throws Exception {
        Workspace workspace = new Workspace();
        workspace.setId(Integer.parseInt(workspaceE.getAttribute("id")));
        // No maximum is stored for workspaces: the counter is advanced past each id read.
        Workspace.setAUTOID(Math.max(Workspace.getAUTOID(), workspace.getId() + 1));
        workspace.setName(workspaceE.getAttribute("name"));

        // Picks the attributes element that has a NODE attributeClass child; the trailing .. steps
        // back up from that child to its parent.
        XPathExpression exp = xpath.compile("./attributes[@version=\"" + currentVersion + "\"]/attributeClass[@identity=\"NODE\"]/..");
        Element attributeManagerE = (Element) exp.evaluate(workspaceE, XPathConstants.NODE);
        AttributeManager attributeManager = new IndexedAttributeManager();
        attributeManager.readXML(attributeManagerE);

        //READ NODES
        exp = xpath.compile("./nodes/node[@version=\"" + currentVersion + "\"]");
        NodeList nodeList = (NodeList) exp.evaluate(workspaceE, XPathConstants.NODESET);
        for (int i = 0; i < nodeList.getLength(); i++) {
            Element nodeE = (Element) nodeList.item(i);
            Node nodeO = new Node(Float.parseFloat(nodeE.getAttribute("x")), Float.parseFloat(nodeE.getAttribute("y")), Float.parseFloat(nodeE.getAttribute("z")), nodeE.getAttribute("label"));
            nodeO.setColor(Float.parseFloat(nodeE.getAttribute("r")), Float.parseFloat(nodeE.getAttribute("g")), Float.parseFloat(nodeE.getAttribute("b")));
            // The display text starts out equal to the label.
            nodeO.text = nodeO.getLabel();
            nodeO.size = Float.parseFloat(nodeE.getAttribute("size"));
            nodeO.setNodeContext(new NodeContext());
            // Back link from the context to its node; the context's space is set later, in
            // readSpace.
            nodeO.getNodeContext().setNode(nodeO);
            int id = Integer.parseInt(nodeE.getAttribute("id"));
            nodeO.setId(id);
            // Only the first attvalues descendant supplies this node's attribute values.
            Element attrE = (Element) nodeE.getElementsByTagName("attvalues").item(0);
            AttributeRow row = new AttributeRow(attributeManager.getNodeClass(), nodeO, attrE);
            nodeO.setAttributes(row);
            workspace.getNodes().add(nodeO);
            nodeIdTab.put(id, nodeO);

            // One progress unit per node, matching the writer's count.
            ProgressManager.incTaskProgress(progressTask);
        }

        //Set attributes to all nodes
        attributeManager.getNodeClass().setAttribuableList(workspace.getNodes());

        //Put attributemanager to workspace
        workspace.setAttributeManager(attributeManager);

        //READ EDGES
        exp = xpath.compile("./edges/edge[@version=\"" + currentVersion + "\"]");
        NodeList edgeList = (NodeList) exp.evaluate(workspaceE, XPathConstants.NODESET);
        for (int i = 0; i < edgeList.getLength(); i++) {
            Element edgeE = (Element) edgeList.item(i);
            Node nodeFrom = nodeIdTab.get(Integer.parseInt(edgeE.getAttribute("from")));
            Node nodeTo = nodeIdTab.get(Integer.parseInt(edgeE.getAttribute("to")));
            Edge edgeO = new Edge(nodeFrom, nodeTo);
            edgeO.setCardinal(Float.parseFloat(edgeE.getAttribute("cardinal")));
            int id = Integer.parseInt(edgeE.getAttribute("id"));
            edgeO.setId(id);
            // The edge is not yet in its nodes' in and out lists; that happens when a space lists
            // it.
            edgeO.setEdgeContext(new EdgeContext());
            workspace.getEdges().add(edgeO);
            edgeIdTab.put(id, edgeO);

            ProgressManager.incTaskProgress(progressTask);
        }

        // Each readSpace also records the space in spaceIdTab and its pending father link.
        exp = xpath.compile("./spaces/space[@version=\"" + currentVersion + "\"]");
        NodeList spaceList = (NodeList) exp.evaluate(workspaceE, XPathConstants.NODESET);
        for (int i = 0; i < spaceList.getLength(); i++) {
            Element spaceE = (Element) spaceList.item(i);
            workspace.getSpaces().add(readSpace(xpath, spaceE));
        }

        //Trashspace creation
        exp = xpath.compile("./trashSpace/space[@version=\"" + currentVersion + "\"]");
        Element trashE = (Element) exp.evaluate(workspaceE, XPathConstants.NODE);
        // The trash space goes through the same readSpace, so it is also registered by id and may
        // have a father.
        workspace.setTrashSpace(readSpace(xpath, trashE));

        //Set current space
        workspace.setCurrentSpace(spaceIdTab[Integer.parseInt(workspaceE.getAttribute("currentSpace"))]);
        //Theres is no need for create graph because readSpace do it for each space

        //Text model
        NodeList nl = workspaceE.getElementsByTagName("textModel");
        if (nl.getLength() > 0) {
            Element textModelE = (Element) nl.item(0);
                TextConfigViewModel textModel = workspace.getTextConfigViewModel();
            Element fontE = (Element) textModelE.getElementsByTagName("font").item(0);
            String fontName = fontE.getAttribute("name");
            int fontSize = Integer.parseInt(fontE.getAttribute("size"));
            int fontStyle = Integer.parseInt(fontE.getAttribute("style"));
            Font font = new Font(fontName, fontStyle, fontSize);
            textModel.setFont(font);
            textModel.setAlpha(Integer.parseInt(textModelE.getAttribute("alpha")));
            // Color(int) keeps only the low 24 bits as RGB with full opacity; the model's alpha
            // comes from its own attribute above.
            textModel.setColor(new Color(Integer.parseInt(textModelE.getAttribute("color"))));
            textModel.setShadow(Boolean.parseBoolean(textModelE.getAttribute("shadow")));
            // valueOf needs the exact constant name the writer stored with name(); an unknown name
            // throws IllegalArgumentException.
            textModel.setColorMode(TextConfigViewModel.TextInfoColorMode.valueOf(textModelE.getAttribute("colorMode")));
            textModel.setDisplayMode(TextConfigViewModel.TextInfoDisplayMode.valueOf(textModelE.getAttribute("displayMode")));
        }

        // One unit for the workspace itself.
        ProgressManager.incTaskProgress(progressTask);

        return workspace;
    }

    /**
     * Registers the father link, attaches listed edges and nodes by id, sets the camera, then
     * stores the space in spaceIdTab.
     */
    public Space readSpace(XPath xpath, Element spaceE) throws Exception {
        Space space = new Space();
        space.setId(Integer.parseInt(spaceE.getAttribute("id")));
        space.setName(spaceE.getAttribute("name"));

        //Parent space
        String fatherA = spaceE.getAttribute("father");
        // An absent father attribute reads as empty and marks a root space; the writer omits it
        // when the space has no father.
        if (!"".equals(fatherA)) {
            SpacePlusId spid = new GephiReader.SpacePlusId();
            spid.id = Integer.parseInt(fatherA);
            spid.space = space;
            // Indexed by the child's own id, so each space holds at most one pending father.
            fathersIdTab[space.getId()] = spid;
        }

        //Edges
        XPathExpression exp = xpath.compile("./edges/edge[@version=\"" + currentVersion + "\"]");
        NodeList eisList = (NodeList) exp.evaluate(spaceE, XPathConstants.NODESET);
        for (int i = 0; i < eisList.getLength(); i++) {
            Element eisE = (Element) eisList.item(i);
            Edge edgeO = edgeIdTab.get(Integer.parseInt(eisE.getAttribute("id")));
            space.getEdges().add(edgeO);

            // Adjacency lists are filled here, once for each space listing of the edge, not when
            // the edge is created.
            Node nodeFrom = edgeO.getNodeFrom();
            Node nodeTo = edgeO.getNodeTo();
            nodeFrom.getEdgesOut().add(edgeO);
            nodeTo.getEdgesIn().add(edgeO);

            ProgressManager.incTaskProgress(progressTask);
        }

        //Nodes
        exp = xpath.compile("./nodes/node[@version=\"" + currentVersion + "\"]");
        NodeList nisList = (NodeList) exp.evaluate(spaceE, XPathConstants.NODESET);
        for (int i = 0; i < nisList.getLength(); i++) {
            Element nisE = (Element) nisList.item(i);
            Node nodeO = nodeIdTab.get(Integer.parseInt(nisE.getAttribute("id")));
            space.getNodes().add(nodeO);
            // Each listing overwrites the node's space, so the context ends up on the space read
            // last that lists this node.
            nodeO.getNodeContext().setSpace(space);
            nodeO.getNodeContext().initSpaceEnvironment();

            ProgressManager.incTaskProgress(progressTask);
        }

        //Camera target & location
        Element cameraTargetE = (Element) spaceE.getElementsByTagName("cameraTarget").item(0);
        space.setCameraTarget(new float[]{
                    Float.parseFloat(cameraTargetE.getAttribute("x")),
                    Float.parseFloat(cameraTargetE.getAttribute("y")),
                    Float.parseFloat(cameraTargetE.getAttribute("z"))
                });
        Element cameraLocationE = (Element) spaceE.getElementsByTagName("cameraLocation").item(0);
        space.setCameraLocation(new float[]{
                    Float.parseFloat(cameraLocationE.getAttribute("x")),
                    Float.parseFloat(cameraLocationE.getAttribute("y")),
                    Float.parseFloat(cameraLocationE.getAttribute("z"))
                });

        // Registered last, so a space appears in spaceIdTab only once it is fully read.
        spaceIdTab[space.getId()] = space;
        
        // One unit for the space, on top of one per listed node and edge.
        ProgressManager.incTaskProgress(progressTask);
        return space;
    }

    /**
     * Scans space elements anywhere in the document for the highest id, returning -1 when there
     * are none, which sizes the tables to length 0.
     */
    private int highestSpaceId(XPath xpath, Element projectE) throws Exception {
        XPathExpression exp = xpath.compile("//space[@version=\"" + currentVersion + "\"]");
        NodeList spaceList = (NodeList) exp.evaluate(projectE, XPathConstants.NODESET);
        int highest = -1;
        for (int i = 0; i < spaceList.getLength(); i++) {
            Element spaceE = (Element) spaceList.item(i);
            highest = Math.max(highest, Integer.parseInt(spaceE.getAttribute("id")));
        }
        return highest;
    }

    /**
     * Pairs a child space with its father's id until the father can be looked up.
     */
    private class SpacePlusId {

        private Space space;
        private int id;
    }

    public void setProgressTask(ProgressManager.ProgressTask progressTask) {
        this.progressTask = progressTask;
    }
}
