/*
 * Builds a random layered graph of node classes and pushes every node and edge into the container.
 * Level 0 holds one root class, and each later level has roughly three classes per class on the
 * level above. Every class gets 10 or 11 nodes with random positions in [-1, 1] and random
 * colours. Four edge passes follow: inside each class, from each class to one random class a level
 * up, from every non-root node to the root class, and from each node to a random class on its own
 * level. The chances on the same level shrink with depth as 1/(4*level+1).
 */
package gephi.io.graphGenerator;

import gephi.data.graph.Edge;
import gephi.data.graph.Node;
import gephi.io.ImportContainer;

import java.util.ArrayList;
import java.util.Hashtable;

public class DropGraphGenerator implements GraphGenerator {

	private ImportContainer datapipe;
	/**
	 * Running node number used in labels; as a field it keeps counting across calls, so one
	 * generator never repeats a label number.
	 */
	private int				nc								= 0;
	/**
	 * Maps level index to class id to that class's nodes; class ids on each level run from 0
	 * without gaps, which the random index picks below rely on.
	 */
	private Hashtable<Integer, Hashtable<Integer, ArrayList<Node>>>	classes					= new Hashtable<Integer, Hashtable<Integer, ArrayList<Node>>>();

	private int				classesLevels					= 4;
	private int				childhoodMultiplier		= 3;
	private double		childhoodVariance			= .8;

	private int				nodesByClass					= 10;
	private double		nodeByClassVariance		= .5;

	@Override
	public void importData(ImportContainer datapipe) {
		this.datapipe = datapipe;

		// init
		int level = 0;

		// Gen of nodes per class and per level
		double maxNodeCount = (Math.random()-.5)*nodeByClassVariance + nodesByClass;
		ArrayList<Node> classNodesList = new ArrayList<Node>();
		// maxNodeCount lies in 9.75..10.25, so the strict comparison yields 10 nodes, or 11 when
		// it exceeds 10.
		for (int nodeCount = 0;nodeCount < maxNodeCount;nodeCount++) {
			Node n = new Node();
			float x = (float)Math.random()*20-10;
			float y = (float)Math.random()*20-10;
			float r = .3f+.7f*(float)Math.random();
			float v = .3f+.7f*(float)Math.random();
			float b = .3f+.7f*(float)Math.random();

			n.setColor(r, v, b);
			n.setX(x/10f);
			n.setY(y/10f);
			n.setLabel("n" + nc++ + " L" + level + " C0");
			classNodesList.add(n);
			datapipe.addNode(n);
		}
		Hashtable<Integer, ArrayList<Node>> level0 = new Hashtable<Integer, ArrayList<Node>>();
		level0.put(0, classNodesList); // only 1 root class
		classes.put(0, level0);

		for (level = 1;level < classesLevels;level++) {
			// Each class on the level above yields 2.6 to 3.4 children: from the single root, 2.8
			// makes classId 0..2 (3 classes) and 3.2 makes 0..3 (4 classes).
			double classesByLevel = classes.get(level-1).keySet().size()*((Math.random()-.5)*childhoodVariance+childhoodMultiplier);
			Hashtable<Integer, ArrayList<Node>> levelHT = new Hashtable<Integer, ArrayList<Node>>();
			for (int classId = 0;classId < classesByLevel;classId++) {
				maxNodeCount = (Math.random()-.5)*nodeByClassVariance + nodesByClass;
				classNodesList = new ArrayList<Node>();
				for (int nodeCount = 0;nodeCount < maxNodeCount;nodeCount++) {
					Node n = new Node();
					float x = (float)Math.random()*20-10;
					float y = (float)Math.random()*20-10;
					float r = .3f+.7f*(float)Math.random();
					float v = .3f+.7f*(float)Math.random();
					float b = .3f+.7f*(float)Math.random();
	
					n.setColor(r, v, b);
					n.setX(x/10f);
					n.setY(y/10f);
					n.setLabel("n" + nc++ + " L" + level + " C" + classId);
					classNodesList.add(n);
					datapipe.addNode(n);
				}
				levelHT.put(classId, classNodesList);
			}
			classes.put(level, levelHT);
		}

		// Gen intraclass
		for (Integer levelId : classes.keySet()) {
			for (Integer classId : classes.get(levelId).keySet()) {
				for (Node n1 : classes.get(levelId).get(classId)) {
					for (Node n2 : classes.get(levelId).get(classId)) {
						// Ordered pairs are visited, so both directions of a pair can each get an
						// edge; the chance per ordered pair is 0.5 at level 0, 0.1 at level 1 and
						// about 0.038 at level 3.
						if (n1 != n2 && Math.random() < (1f/(4*levelId+1f))) {
							if (Math.random() < .5) {
								Edge e = new Edge(n1, n2);
								n1.addEdge(e);
								n2.addEdge(e);
								datapipe.addEdge(e);
							}
						}
					}
				}
			}
		}

		// Gen interclass with nearest ancestor
		for (Integer levelId : classes.keySet()) {
			if (levelId > 0) {
				Hashtable<Integer, ArrayList<Node>> upperLevel = classes.get(levelId-1);
				for (Integer classId : classes.get(levelId).keySet()) {
					// floor(random*size) gives 0..size-1, always an existing class id on the level
					// above; each class draws one parent.
					Integer randomUpperClassIndex = (int)Math.round(Math.floor(Math.random()*upperLevel.keySet().size()));
					ArrayList<Node> upperClass = upperLevel.get(randomUpperClassIndex);
					for (Node n1 : upperClass) {
						for (Node n2 : classes.get(levelId).get(classId)) {
							if (n1 != n2 && Math.random() < .1) {
								Edge e = new Edge(n1, n2);
								n1.addEdge(e);
								n2.addEdge(e);
								datapipe.addEdge(e);
							}
						}
					}
				}
			}
		}

		// Gen interclass with the root class
		for (Integer levelId : classes.keySet()) {
			if (levelId > 0) {
				for (Integer classId : classes.get(levelId).keySet()) {
					for (Node n1 : classes.get(levelId).get(classId)) {
						// Every node below level 0 is tried against each root node with a 3%
						// chance.
						for (Node n2 : classes.get(0).get(0)) {
							if (n1 != n2 && Math.random() < .03) {
								Edge e = new Edge(n1, n2);
								n1.addEdge(e);
								n2.addEdge(e);
								datapipe.addEdge(e);
							}
						}
					}
				}
			}
		}

		// Gen interclass within the same level
		for (Integer levelId : classes.keySet()) {
			for (Integer classId : classes.get(levelId).keySet()) {
				for (Node n1 : classes.get(levelId).get(classId)) {
					// Drawn again for each node and may be the node's own class; level 0 has only
					// class 0, so there this adds intraclass edges at 0.1 per ordered pair.
					Integer randomClassIndex = (int)Math.round(Math.floor(Math.random()*classes.get(levelId).keySet().size()));
					for (Node n2 : classes.get(levelId).get(randomClassIndex)) {
						if (n1 != n2 && Math.random() < (1f/(4*levelId+1f))) {
							if (Math.random() < .1) {
								Edge e = new Edge(n1, n2);
								n1.addEdge(e);
								n2.addEdge(e);
								datapipe.addEdge(e);
							}
						}
					}
				}
			}
		}

	}

}
