/*
 * Pulls each node toward a grid cell set by its in- and out-degree, pushes apart nodes that share
 * both degrees, and moves non-fixed nodes by a per-axis step capped at twice the square root of
 * getAutoArea.
 */
package gephi.layout.forcevectors;

import gephi.data.graph.Node;
import gephi.layout.Algorithm;
import gephi.layout.AlgorithmConfig;

@AlgorithmConfig(name = "Tablizer")
public class Tablizer extends ForceVector implements Algorithm {

	public boolean initAlgo() {
		return true;
	}

	public void goAlgo() {
		float maxd = (float) (Math.sqrt(getAutoArea()) * 2);

		// Displacement is cleared every call, so nothing carries over between steps.
		for (Node N : space.getNodes()) {
			N.temp.dx = 0;
			N.temp.dy = 0;
		}

		for (Node N : space.getNodes()) {
			// Targets sit on a log-scaled grid of in and out degree. In-degree 0 gives x = -50 and
			// in-degree 9 gives x = 150.
			float xTarget = -50 + 200 * (float) Math.log10(N.getNodeContext().inDegree + 1);
			float yTarget = -50 + 200 * (float) Math.log10(N.getNodeContext().outDegree + 1);
			float xDist = N.x - xTarget;
			float yDist = N.y - yTarget;
			float dist = (float) Math.sqrt(xDist * xDist + yDist * yDist);
			if (dist > 0) {
				double f = this.attraction(10, dist);
				N.temp.dx += xDist / dist * f;
				N.temp.dy += yDist / dist * f;
			}
		}

		// Repulsion
		for (Node N1 : space.getNodes()) {
			for (Node N2 : space.getNodes()) {
				// Repulsion is applied only between nodes with the same in- and out-degree, that
				// is with the same target.
				if (N1 != N2 && N1.getNodeContext().inDegree == N2.getNodeContext().inDegree && N1.getNodeContext().outDegree == N2.getNodeContext().outDegree) {
					this.fcBiRepulsor(N1, N2, 100);
				}
			}
		}

		// Apply
		for (Node N : space.getNodes()) {
			if (!N.getNodeContext().fixed) {
				// A step of 500 with maxd 100 moves 100, in the sign of the force.
				N.x = N.x + Math.signum(N.temp.dx)
						* Math.min(Math.abs(N.temp.dx), maxd);
				N.y = N.y + Math.signum(N.temp.dy)
						* Math.min(Math.abs(N.temp.dy), maxd);
			}
		}
	}

}
