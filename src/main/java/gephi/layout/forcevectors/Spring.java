/*
 * Runs one spring-layout step per goAlgo call: edge springs pull or push linked nodes toward a
 * rest length, every node pair gets a repulsion, and the summed displacement is scaled, capped and
 * cooled before it moves non-fixed nodes. Displacement lives in each node's temp dx and dy and is
 * not cleared, but carried into the next step scaled by inertia times 10.
 */
package gephi.layout.forcevectors;

import gephi.data.graph.Edge;
import gephi.data.graph.Node;
import gephi.layout.Algorithm;
import gephi.layout.AlgorithmConfig;
import gephi.properties.EditableProperty;

@AlgorithmConfig(name = "Spring")
public class Spring extends ForceVector implements Algorithm {

	@EditableProperty(key = "forceVectorSpring_springConstant")
	public double springConstant;

	@EditableProperty(key = "forceVectorSpring_bridging")
	public boolean bridging;

	@EditableProperty(key = "forceVectorSpring_inertia")
	public double inertia;

	// Options
	@EditableProperty(key = "forceVectorSpring_springLength")
	public double springLength;

	@EditableProperty(key = "forceVectorSpring_repulsion")
	public double repulsion;

	// Others
	@EditableProperty(key = "forceVectorSpring_maxDisplacement")
	public double maxDisplacement;

	public boolean initAlgo() {
		return true;
	}

	@Override
	public void setDefaultValues() {
		super.setDefaultValues();
		maxDisplacement = 10;
		springConstant = 1;
		springLength = 0.1;
		speed = 0.5;
		cooling = 10;
		repulsion = 15;
		inertia = 0.5;
		bridging = true;
	}

	/**
	 * Adds equal and opposite pushes to the two nodes along the line between them; a pair farther
	 * apart than the rest length is pulled together, a closer pair is pushed apart.
	 */
	private void springForce(Node N1, Node N2, double k, double restLength) {
		double l;
		if (bridging) {
			// With bridging, nodes with 2 and 3 neighbours and rest length 0.1 get a rest length
			// of 0.6.
			l = N1.getNeighboursCount() * N2.getNeighboursCount() * restLength;
		} else {
			l = restLength;
		}
		double xDist = N1.x - N2.x;
		double yDist = N1.y - N2.y;
		double dist = (float) Math.sqrt(xDist * xDist + yDist * yDist);

		// Coincident nodes get no spring force, which avoids dividing by a zero distance.
		if (dist > 0) {
			double f = -k * (dist - l);
			N1.temp.dx += xDist / dist * f;
			N1.temp.dy += yDist / dist * f;

			N2.temp.dx -= xDist / dist * f;
			N2.temp.dy -= yDist / dist * f;
		}
	}

	public void goAlgo() {

		for (Node n : space.getNodes()) {
			n.temp.dx *= inertia * 10;
			n.temp.dy *= inertia * 10;
		}

		// Spring forces.
		for (Edge e : space.getEdges()) {
			Node nf = e.getNodeFrom();
			Node nt = e.getNodeTo();
			this.springForce(nf, nt, this.springConstant, this.springLength);
		}

		for (Node n1 : space.getNodes()) {
			for (Node n2 : space.getNodes()) {
				if (n1 != n2) {
					// Each pair is visited in both orders; with the defaults the strength is 1000
					// * 15 * 0.1 = 1500.
					this.fcBiRepulsor(n1, n2, 1000 * this.repulsion
							* this.springLength);
				}
			}
		}

		// Speed
		for (Node n : space.getNodes()) {
			n.temp.dx *= speed;
			n.temp.dy *= speed;
		}

		// Apply forces
		for (Node n : space.getNodes()) {
			if (!n.getNodeContext().fixed) {
				double d = 0.0001 + Math.sqrt(n.temp.dx * n.temp.dx + n.temp.dy
						* n.temp.dy);
				// Caps the step length at maxDisplacement: a 50-unit step with the default 10
				// gives ratio 0.2, and cooling 10 then cuts it to 1.
				float ratio = (float) Math.min(1, maxDisplacement / d);
				n.temp.dx *= ratio / cooling;
				n.temp.dy *= ratio / cooling;

				float x = n.x + (n.temp.dx);
				float y = n.y + (n.temp.dy);

				if (Float.isNaN(x) || Float.isNaN(y)) {
					System.out.println("NAN error on " + n.getLabel());
				}

				n.x = x;
				n.y = y;
			}
		}
	}

}
