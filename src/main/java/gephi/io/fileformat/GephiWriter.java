/*
 * Serialises a Project into a new DOM Document in the format GephiReader reads, tagging elements
 * with the same version string. writeEverything first counts the progress units the write will
 * report and adds them to the task maximum, then builds the tree: writeCore makes the root and a
 * core header carrying that count, and writeProject nests the workspaces, each with attributes,
 * text model, nodes, edges, trash space and spaces. createDocument must run before the other write
 * methods, since they all create elements through the doc field it sets. Spaces refer to nodes and
 * edges only by id, while the full data sits once in the workspace.
 */
package gephi.io.fileformat;

import gephi.Application;
import gephi.data.Project;
import gephi.data.Space;
import gephi.data.Workspace;
import gephi.data.graph.Edge;
import gephi.data.graph.Node;
import gephi.model.TextConfigViewModel;
import gephi.ui.UserPreferences;
import gephi.utils.progress.ProgressManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GephiWriter {

    private Document doc;
    /**
     * Also passed as the XML version in createDocument, so it must stay a version the DOM
     * implementation accepts.
     */
    private String currentVersion = "1.0";
    /**
     * Must be set before writeEverything, which reads its current maximum and reports every
     * written item to it.
     */
    private ProgressManager.ProgressTask progressTask;
    /** Counted anew by each writeEverything */
    private int tasks = 0;

    public GephiWriter() {
    }

    /**
     * Counting example: one workspace with 3 nodes, 2 edges and one non-group space holding all of
     * them gives 3+2+3+2+1+1 = 12 units.
     */
    public Document writeEverything(Project p) throws Exception {
        UserPreferences prefs = Application.instance.getUserPreferences();
        
        //Pre-calculate task number     
        int max = ProgressManager.getTaskMax(progressTask);
        tasks = 0;
        for(Workspace w : p.getWorkspaces()) {
            tasks+=w.getNodes().size();
            tasks+=w.getEdges().size();
            for(Space s : w.getSpaces()) {
                // A group lists no node or edge: its lists are views of its children's lists.
                tasks+=s.isGroup() ? 0 : s.getNodes().size();
                tasks+=s.isGroup() ? 0 : s.getEdges().size();
                tasks++;	//One unit for the space
            }
            tasks++;	//One unit for the workspace
        }
        // Added to the existing maximum rather than replacing it, so work already counted on the
        // same task keeps its share.
        ProgressManager.setTaskMax(progressTask, max+tasks);
        
        //Start progress indicator
        ProgressManager.startTask(progressTask);
        ProgressManager.setTaskNote(progressTask, prefs.getStringLocale("gephi_Writer_task"));
        
        //Begin
        Document doc = createDocument();
        Element root = writeCore();
        Element projectE = writeProject(p);
        root.appendChild(projectE);
        doc.appendChild(root);
        return doc;
    }

    public Document createDocument() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.newDocument();
        document.setXmlVersion(currentVersion);
        document.setXmlStandalone(true);
        // Kept in the field so the other write methods create their elements in this same
        // document.
        doc = document;
        return document;
    }

    public Element writeCore() throws Exception {
        Element root = doc.createElement("gephiFile");
        root.setAttribute("version", currentVersion);
        root.appendChild(doc.createComment("File saved from Gephi"));
        Element core = doc.createElement("core");
        core.setAttribute("version", currentVersion);
        // The reader adds this count to its own progress maximum before reading.
        core.setAttribute("tasks", String.valueOf(tasks));
        Element keywords = doc.createElement("keywords");
        Element description = doc.createElement("description");
        Element creator = doc.createElement("creator");
        Element lastModifiedDate = doc.createElement("lastModifiedDate");
        // This fills the "creator" element with the OS user name.
        creator.setTextContent(System.getProperty("user.name"));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        lastModifiedDate.setTextContent(sdf.format(cal.getTime()));
        // Records the date pattern inside the element for anyone reading the file.
        lastModifiedDate.appendChild(doc.createComment("yyyy-MM-dd HH:mm:ss"));
        core.appendChild(keywords);
        core.appendChild(description);
        core.appendChild(creator);
        core.appendChild(lastModifiedDate);
        root.appendChild(core);
        return root;
    }

    public Element writeProject(Project project) {
        Element projectE = doc.createElement("project");
        projectE.setAttribute("version", currentVersion);
        projectE.setAttribute("name", project.getName());
        Element idsInfoE = doc.createElement("idsInfo");
        // The reader advances the id counters to these values; it also uses maxSpaceId as an upper
        // bound for its space arrays.
        idsInfoE.setAttribute("maxNodeId", String.valueOf(Node.getAUTOID()));
        idsInfoE.setAttribute("maxEdgeId", String.valueOf(Edge.getAUTOID()));
        idsInfoE.setAttribute("maxSpaceId", String.valueOf(Space.getAUTOID()));
        Element workspacesE = doc.createElement("workspaces");
        for (Workspace w : project.getWorkspaces()) {
            workspacesE.appendChild(writeWorkSpace(w));
            // One unit per workspace, reported after its content is written.
            ProgressManager.incTaskProgress(progressTask);
        }
        projectE.appendChild(idsInfoE);
        projectE.appendChild(workspacesE);
        return projectE;
    }

    public Element writeWorkSpace(Workspace workspace) {
        Element workspaceE = doc.createElement("workspace");
        workspaceE.setAttribute("version", currentVersion);
        workspaceE.setAttribute("id", String.valueOf(workspace.getId()));
        workspaceE.setAttribute("name", workspace.getName());
        
        // The current space must be non-null; only its id is stored, and the reader resolves it
        // through its space table.
        workspaceE.setAttribute("currentSpace", String.valueOf(workspace.getCurrentSpace().getId()));

        //Attributes
        Element managerE = workspace.getAttributeManager().writeXML(doc);
        managerE.setAttribute("version", currentVersion);
        workspaceE.appendChild(managerE);

        //Nodes
        Element nodes = doc.createElement("nodes");
        for (Node n : workspace.getNodes()) {
            Element nodeE = doc.createElement("node");
            nodeE.setAttribute("version", currentVersion);
            nodeE.setAttribute("id", n.getId() + "");
            nodeE.setAttribute("x", String.valueOf(n.getX()));
            nodeE.setAttribute("y", String.valueOf(n.getY()));
            nodeE.setAttribute("z", String.valueOf(n.getZ()));
            nodeE.setAttribute("label", String.valueOf(n.getLabel()));
            nodeE.setAttribute("r", String.valueOf(n.getR()));
            nodeE.setAttribute("g", String.valueOf(n.getG()));
            nodeE.setAttribute("b", String.valueOf(n.getB()));
            nodeE.setAttribute("size", String.valueOf(n.getSize()));
            // The attribute values are nested inside the node element, where the reader looks for
            // them.
            Element attrE = n.getAttributes().writeXML(doc);
            nodeE.appendChild(attrE);
            nodes.appendChild(nodeE);

            ProgressManager.incTaskProgress(progressTask);
        }

        //Edges
        Element edges = doc.createElement("edges");
        for (Edge e : workspace.getEdges()) {
            Element edgeE = doc.createElement("edge");
            edgeE.setAttribute("version", currentVersion);
            edgeE.setAttribute("id", String.valueOf(e.getId()));
            // Endpoints are stored as node ids, so the reader can resolve them only if those nodes
            // are written in a workspace's nodes.
            edgeE.setAttribute("from", e.getNodeFrom().getId() + "");
            edgeE.setAttribute("to", e.getNodeTo().getId() + "");
            edgeE.setAttribute("cardinal", String.valueOf(e.getCardinal()));
            edges.appendChild(edgeE);

            ProgressManager.incTaskProgress(progressTask);
        }

        //TrashSpace
        Element trashSpace = doc.createElement("trashSpace");
        // The trash space goes through writeSpace like any other space, but gets no separate space
        // unit here.
        trashSpace.appendChild(writeSpace(workspace.getTrashSpace()));

        //Spaces
        Element spacesE = doc.createElement("spaces");
        for (Space s : workspace.getSpaces()) {
            spacesE.appendChild(writeSpace(s));

            // One unit per space, matching the tasks++ for each space in writeEverything.
            ProgressManager.incTaskProgress(progressTask);
        }

        //Text model
            TextConfigViewModel textModel = workspace.getTextConfigViewModel();
        Element textModelE = doc.createElement("textModel");
            Element fontE = doc.createElement("font");
            fontE.setAttribute("name", textModel.getFont().getName());
            fontE.setAttribute("size", Integer.toString(textModel.getFont().getSize()));
            fontE.setAttribute("style", Integer.toString(textModel.getFont().getStyle()));
        textModelE.appendChild(fontE);
        textModelE.setAttribute("alpha", Integer.toString(textModel.getAlpha()));
        textModelE.setAttribute("shadow", Boolean.toString(textModel.isShadow()));
        // getRGB packs alpha into the top byte; the reader rebuilds the colour with Color(int),
        // which keeps only the RGB part.
        textModelE.setAttribute("color", Integer.toString(textModel.getColor().getRGB()));
        // Enum values are stored by constant name, which is what the reader's valueOf expects.
        textModelE.setAttribute("colorMode", textModel.getColorMode().name());
        textModelE.setAttribute("displayMode", textModel.getDisplayMode().name());
        workspaceE.appendChild(textModelE);

        // Children end up in this order: attributes, text model, nodes, edges, trash space,
        // spaces.
        workspaceE.appendChild(nodes);
        workspaceE.appendChild(edges);
        workspaceE.appendChild(trashSpace);
        workspaceE.appendChild(spacesE);
        return workspaceE;
    }

    /**
     * Writes one space with its father's id, its camera vectors and id-only references to its
     * nodes and edges.
     */
    public Element writeSpace(Space space) {
        Element spaceE = doc.createElement("space");
        spaceE.setAttribute("version", currentVersion);
        spaceE.setAttribute("id", String.valueOf(space.getId()));
        spaceE.setAttribute("name", space.getName());
        // Root spaces get no father attribute, which the reader takes as having no parent.
        if (space.getFather() != null) {
            spaceE.setAttribute("father", String.valueOf(space.getFather().getId()));
        }

        //Camera target & location
        Element cameraLocation = doc.createElement("cameraLocation");
        // A missing camera vector is written as the origin, so the reader always finds all three
        // coordinates.
        if (space.getCameraLocation() != null) {
            cameraLocation.setAttribute("x", String.valueOf(space.getCameraLocation()[0]));
            cameraLocation.setAttribute("y", String.valueOf(space.getCameraLocation()[1]));
            cameraLocation.setAttribute("z", String.valueOf(space.getCameraLocation()[2]));
        } else {
            cameraLocation.setAttribute("x", String.valueOf(0));
            cameraLocation.setAttribute("y", String.valueOf(0));
            cameraLocation.setAttribute("z", String.valueOf(0));
        }

        Element cameraTarget = doc.createElement("cameraTarget");
        if (space.getCameraTarget() != null) {
            cameraTarget.setAttribute("x", String.valueOf(space.getCameraTarget()[0]));
            cameraTarget.setAttribute("y", String.valueOf(space.getCameraTarget()[1]));
            cameraTarget.setAttribute("z", String.valueOf(space.getCameraTarget()[2]));
        } else {
            cameraTarget.setAttribute("x", String.valueOf(0));
            cameraTarget.setAttribute("y", String.valueOf(0));
            cameraTarget.setAttribute("z", String.valueOf(0));
        }

        //Nodes
        Element nodesE = doc.createElement("nodes");
        // A group's nodes and edges are listed by its children, which the reader links it to.
        for (Node n : space.isGroup() ? Collections.<Node>emptyList() : space.getNodes()) {
            Element nodeE = doc.createElement("node");
            nodeE.setAttribute("version", currentVersion);
            nodeE.setAttribute("id", n.getId() + "");
            nodesE.appendChild(nodeE);

            ProgressManager.incTaskProgress(progressTask);
        }

        //Edges
        Element edgesE = doc.createElement("edges");
        for (Edge e : space.isGroup() ? Collections.<Edge>emptyList() : space.getEdges()) {
            Element edgeE = doc.createElement("edge");
            edgeE.setAttribute("version", currentVersion);
            edgeE.setAttribute("id", String.valueOf(e.getId()));
            edgesE.appendChild(edgeE);

            ProgressManager.incTaskProgress(progressTask);
        }
        // Nodes come before edges in the file, though the reader attaches edges first; it finds
        // both lists by path, not by position.
        spaceE.appendChild(nodesE);
        spaceE.appendChild(edgesE);
        spaceE.appendChild(cameraLocation);
        spaceE.appendChild(cameraTarget);
        return spaceE;
    }

    public void setProgressTask(ProgressManager.ProgressTask progressTask) {
        this.progressTask = progressTask;
    }
}
