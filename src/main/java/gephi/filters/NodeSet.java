package gephi.filters;

import gephi.data.graph.Node;

import java.util.List;

/**
 * Named list of nodes used as a filter's input and output, as in StartFilter.
 */
public interface NodeSet {
	
	/**
	 * @return le nom associé à ce NodeSet
	 */
	
	public String getName();
	
	/**
	 * @param name le nom à associer à ce NodeSet
	 */
	
	public void setName(String name);
	
	/**
	 * Retourne une description du NodeSet qui pourra etre afficher dans l'interface.
	 * 
	 * @return descriptif du NodeSet
	 */
	
	public String getDescription();
	
	/**
	 * @return La collection des noeuds du NodeSet.
	 */
	
	public List<Node> getNodeSet();
	
	/**
	 * @param nodeSet à affecter
	 */
	public void setNodeSet(List<Node> nodeSet);
}
