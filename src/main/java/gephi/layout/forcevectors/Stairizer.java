/*
 * Pulls each node toward a spiral point chosen by its neighbour count, pushes apart nodes that
 * share a count, sets z from the count, and moves non-fixed nodes by a per-axis capped step;
 * displacement is cleared at the start of each call.
 */
package gephi.layout.forcevectors;

import gephi.data.graph.Node;
import gephi.layout.Algorithm;
import gephi.layout.AlgorithmConfig;

@AlgorithmConfig(name = "Stairizer")
public class Stairizer extends ForceVector implements Algorithm {

	public boolean initAlgo() {
		return true;
	}

	public void goAlgo() {
		float maxd = (float) (Math.sqrt(getAutoArea()) * 2);

		for (Node N : space.getNodes()) {
			N.temp.dx = 0;
			N.temp.dy = 0;
		}

		for (Node N : space.getNodes()) {
			// Degree 0 gives length 0 and target (20, 0); degree 9 gives length 200, radius 120
			// and an angle of 10 radians.
			float length = 200 * (float) Math.log10(N.getNeighboursCount() + 1);
			float xTarget = (20 + 0.5f * length)
					* (float) Math.cos(length / 20);
			float yTarget = (20 + 0.5f * length)
					* (float) Math.sin(length / 20);
			float xDist = N.x - xTarget;
			float yDist = N.y - yTarget;
			float dist = (float) Math.sqrt(xDist * xDist + yDist * yDist);
			if (dist > 0) {
				double f = this.attraction(10, dist);
				N.temp.dx += xDist / dist * f;
				N.temp.dy += yDist / dist * f;
			}

			N.z = 4 * N.getNeighboursCount();
		}

		// Repulsion
		for (Node N1 : space.getNodes()) {
			for (Node N2 : space.getNodes()) {
				if (N1 != N2 && N1.getNeighboursCount() == N2.getNeighboursCount()) {
					this.fcBiRepulsor(N1, N2, 100);
				}
			}
		}

		// Apply
		for (Node N : space.getNodes()) {
			if (!N.getNodeContext().fixed) {
				// Each axis moves by at most maxd, keeping the sign of the force.
				N.x = N.x + Math.signum(N.temp.dx)
						* Math.min(Math.abs(N.temp.dx), maxd);
				N.y = N.y + Math.signum(N.temp.dy)
						* Math.min(Math.abs(N.temp.dy), maxd);
			}
		}
	}

}
