package gephi.io.graphGenerator;

import gephi.data.graph.Edge;
import gephi.data.graph.Node;
import gephi.io.ImportContainer;

import java.util.ArrayList;
import java.util.Hashtable;

public class BiGraphGenerator implements GraphGenerator {

	private ImportContainer datapipe;
	private int	nodesByClass = 500;

	private float innerPi = .95f;

	@Override
	public void importData(ImportContainer datapipe) {
		this.datapipe = datapipe;

		// les noeuds et le nb d'arrêtes possibles
		Hashtable<Node, Integer> degreeByNode = new Hashtable<Node, Integer>();

		// Generation de la classe 1
		ArrayList<Node> c1 = new ArrayList<Node>();
		double degree = nodesByClass*.3f;
		for (int i=0;i<nodesByClass;i++) {
			degree = .5 + degree*.80f;
			Node n = new Node();
			degreeByNode.put(n, (int)Math.round(degree));
			float x = (float)Math.random()*20-10;
			float y = (float)Math.random()*20-10;
			float r = 1;
			float v = 0;
			float b = 0;

			n.setColor(r, v, b);
			n.setX(x/10f);
			n.setY(y/10f);
			n.setLabel("A_"+i+" C1");
			c1.add(n);
			datapipe.addNode(n);
		}

		// Generation de la classe 2
		degree = nodesByClass*.3f;
		ArrayList<Node> c2 = new ArrayList<Node>();
		for (int i=0;i<nodesByClass;i++) {
			degree = .5 + degree*.80f;
			Node n = new Node();
			degreeByNode.put(n, (int)Math.round(degree));
			float x = (float)Math.random()*20-10;
			float y = (float)Math.random()*20-10;
			float r = 0;
			float v = 0;
			float b = 1;

			n.setColor(r, v, b);
			n.setX(x/10f);
			n.setY(y/10f);
			n.setLabel("B_"+i+" C2");
			c2.add(n);
			datapipe.addNode(n);
		}

		// Generation des arêtes
		for (Node n : new ArrayList<Node>(degreeByNode.keySet())) {
			// on decide si l'arete sera dans le log ou hors log
			// si le neoud figure dans c1, c1 est log et c2 hors log
			ArrayList<Node> myC;
			ArrayList<Node> otherC;
			if (c1.contains(n)) {
				myC = c1;
				otherC = c2;
			} else {
				myC = c2;
				otherC  = c1;
			}
			while (degreeByNode.get(n) > 0) {
				boolean inner = Math.random() < innerPi;
				if (inner) {
					// case du log
					// on prend un nouveau noeud dans le log
					boolean success = false;
					for (int tries = 10; !success && tries > 0; --tries) {
						Node nf = myC.get((int)Math.round(Math.floor(myC.size()*Math.random())));
						// si le noeud n'a pas d'arete suffisante, on passe
						if (nf != n && degreeByNode.get(nf) > 0) {
							Edge e = new Edge(nf, n);
							nf.addEdge(e);
							n.addEdge(e);
							int nfd = degreeByNode.remove(nf);
							int nd = degreeByNode.remove(n);
							degreeByNode.put(nf, nfd-1);
							degreeByNode.put(n, nd-1);
							datapipe.addEdge(e);
							success = true;
						}
					}
					if (!success) {
						int nd = degreeByNode.remove(n);
						degreeByNode.put(n, nd-1);
					}
				} else {
					// case hors log
					// on prend un nouveau noeud hros log
					boolean success = false;
					for (int tries = 10; !success && tries > 0; --tries) {
						Node nf = otherC.get((int)Math.round(Math.floor(otherC.size()*Math.random())));
						if (nf != n && degreeByNode.get(nf) > 0) {
							Edge e = new Edge(nf, n);
							nf.addEdge(e);
							n.addEdge(e);
							int nfd = degreeByNode.remove(nf);
							int nd = degreeByNode.remove(n);
							degreeByNode.put(nf, nfd-1);
							degreeByNode.put(n, nd-1);
							datapipe.addEdge(e);
							success = true;
						}
					}
					if (!success) {
						int nd = degreeByNode.remove(n);
						degreeByNode.put(n, nd-1);
					}
				}

				System.out.println(n.getLabel() + " - " + degreeByNode.get(n));
			}
		}
	}

}
