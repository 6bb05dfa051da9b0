package gephi.graphactions;

import gephi.data.Space;
import gephi.data.graph.Node;

import java.util.Random;

/**
 * Places the nodes that are not fixed at random positions in a square centred on zero, whose
 * area is 100 square units per node.
 */
public class Randomize implements GraphAction {

	private Random	random	= new Random();

	@Override
	public String getKey() {
		return "graphAction_randomize";
	}

	@Override
	public void doAction(Space space) {
		float side = (float) Math.sqrt(100 * space.getNodesCount());
		for (Node n : space.getNodes()) {
			if (!n.getNodeContext().fixed) {
				n.x = (random.nextFloat() - 0.5f) * side;
				n.y = (random.nextFloat() - 0.5f) * side;
			}
		}
	}
}
