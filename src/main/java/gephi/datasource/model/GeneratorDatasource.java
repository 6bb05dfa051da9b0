package gephi.datasource.model;

import gephi.data.graph.Edge;
import gephi.data.graph.Node;
import gephi.dynamic.operation.Add;
import gephi.dynamic.operation.Operation;
import gephi.io.ImportContainer;
import gephi.io.graphGenerator.BiGraphGenerator;
import gephi.io.graphGenerator.DropGraphGenerator;
import gephi.io.graphGenerator.GraphGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Clears its output, then runs the graph generators one after the other and sends what each
 * builds as Add operations, nodes first then edges, a batch at a time, until done or interrupted.
 */
@Properties(shortName = "Graph generators")
public class GeneratorDatasource extends Datasource {

    private static final int BATCH_SIZE = 50;
    private static final long BATCH_DELAY = 200;

    @Override
    public String getFullName() {
        return "Graph generators (drop, bipartite)";
    }

    public void run() {
        GraphGenerator[] generators = {new DropGraphGenerator(), new BiGraphGenerator()};
        // A new run replaces the graph of the run before, so its output is cleared first.
        getOutput().clear();
        try {
            for (GraphGenerator generator : generators) {
                String name = generator.getClass().getSimpleName();
                setStatus(Status.WORKING);
                setTask("Generating " + name);
                ImportContainer container = new ImportContainer(ImportContainer.DestinationMode.CURRENT_SPACE);
                generator.importData(container);

                // The generators link each edge to both its ends, so edges come after their nodes.
                List<Operation> operations = new ArrayList<Operation>();
                for (Node node : container.getNodes()) {
                    operations.add(new Add(node));
                }
                for (Edge edge : container.getEdges()) {
                    operations.add(new Add(edge));
                }

                for (int i = 0; i < operations.size(); i += BATCH_SIZE) {
                    int end = Math.min(i + BATCH_SIZE, operations.size());
                    setTask("Sending " + name + " " + end + "/" + operations.size());
                    if (!getOutput().send(new ArrayList<Operation>(operations.subList(i, end)))) {
                        setStatus(Status.ALERT);
                        setTask("No workspace to send to");
                        return;
                    }
                    Thread.sleep(BATCH_DELAY);
                }
            }
            setStatus(Status.OK);
            setTask("Done");
        } catch (InterruptedException e) {
            setStatus(Status.ALERT);
            setTask("Stopped");
        }
    }
}
