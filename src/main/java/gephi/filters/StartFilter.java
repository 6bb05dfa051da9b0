package gephi.filters;

import gephi.Application;
import gephi.data.graph.Node;
import gephi.ui.UserPreferences;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Ce filtre est le filtre de départ. Il s'applique sur un NodeSet et en retourne un NodeSet identique.
 * Son interface utilisateur affiche le nombre de noeuds du NodeSet traité par la chaîne de filtres.
 */


@DeclaredFilter(name = "StartFilter")
public class StartFilter extends Filter<NodeSet, NodeSet> {
		
	/**
	 * Created in getPanel, so getPanel must run before afterCompute writes to it.
	 */
	private JLabel countLabel;
	
	/**
	 * Construit le StartFilter
	 */
	public StartFilter() {
		super(NodeSet.class, NodeSet.class);
	}

	/*
	 * (non-Javadoc)
	 * @see gephi.filters.Filter#compute()
	 */
	@Override
	public void compute() {
		// On contruit un AbstractNodeSet pour contenir le résultat
		NodeSet nodeSet = new AbstractNodeSet();
		// Préparation de la liste des noeuds
		List<Node> nodeList = new ArrayList<Node>(input.getNodeSet());
		// On affecte la liste des noeuds au NodeSet de sortie
		nodeSet.setNodeSet(nodeList);
		// On affecte la sortie au filtre
		setOutput(nodeSet);
	}
	
	/*
	 * (non-Javadoc)
	 * @see gephi.filters.Filter#getPanel()
	 */
	@Override
	public JPanel getPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		countLabel = new JLabel();
		panel.add(countLabel);
		return panel;
	}
	/*
	 * (non-Javadoc)
	 * @see gephi.filters.Filter#beforeCompute()
	 */
	@Override
	public void beforeCompute() {
		// Rien à faire ici
	}
	/*
	 * (non-Javadoc)
	 * @see gephi.filters.Filter#afterCompute()
	 */
	@Override
	public void afterCompute() {
		// Shows the input size, which equals the output size, since compute copies every node into
		// a new list.
		UserPreferences prefs = Application.instance.getUserPreferences();
		// On indique le nombre de noeuds sur le NodeSet en entrée
		countLabel.setText(prefs.getStringLocale("filters_GeneralNodeSetInfo_countNode")
				+ input.getNodeSet().size());
	}
}
