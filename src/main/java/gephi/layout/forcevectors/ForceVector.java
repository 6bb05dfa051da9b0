package gephi.layout.forcevectors;

import gephi.data.graph.Node;
import gephi.layout.AbstractAlgorithm;

/**
 * Base of the force-vector layouts. Forces are summed in each node's temp.dx/dy: a negative
 * attraction pulls a node toward its target, a repulsion pushes two nodes apart.
 */
public abstract class ForceVector extends AbstractAlgorithm {

	protected double	speed;
	protected double	cooling;

	@Override
	public void setDefaultValues() {
		speed = 1;
		cooling = 1;
	}

	/**
	 * The automatic area grows with the node count: 100 square units per node.
	 */
	protected double getAutoArea() {
		return 100 * space.getNodesCount();
	}

	/**
	 * Pull toward a target at distance dist: never positive, one c-th of the distance, so with
	 * c > 1 the node closes in on the target without overshooting it.
	 */
	protected double attraction(double c, float dist) {
		return -dist / c;
	}

	/**
	 * Pushes n1 and n2 apart with strength c / dist², both nodes getting the force. Coincident
	 * nodes are left alone.
	 */
	protected void fcBiRepulsor(Node n1, Node n2, double c) {
		double xDist = n1.x - n2.x;
		double yDist = n1.y - n2.y;
		double dist = Math.sqrt(xDist * xDist + yDist * yDist);

		if (dist > 0) {
			double f = c / (dist * dist);
			n1.temp.dx += xDist / dist * f;
			n1.temp.dy += yDist / dist * f;

			n2.temp.dx -= xDist / dist * f;
			n2.temp.dy -= yDist / dist * f;
		}
	}
}
