/*
 * Divides the clusters of a clustering set into two node sets, according to which side of a
 * two-list swap component each cluster value sits on. The panel's list models report additions to
 * listeners, which move the value between two lists held in fields. compute reads those lists and
 * gathers the nodes of every cluster into one side or the other. It names each side after the
 * values it holds.
 */
package gephi.filters.user;

import gephi.Application;
import gephi.data.graph.Node;
import gephi.filters.AbstractNodeSet;
import gephi.filters.ClusteringSet;
import gephi.filters.ClusteringSetEntry;
import gephi.filters.DeclaredFilter;
import gephi.filters.FilterCustomizableUI;
import gephi.filters.NodeSet;
import gephi.filters.PartitionFilter;
import gephi.ui.UserPreferences;
import gephi.ui.component.JSwapList;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

@DeclaredFilter(name = "filters_BinaryPartition_title", category = "filters_category_partition")
public class BinaryPartition<T> extends PartitionFilter<ClusteringSet,NodeSet> implements FilterCustomizableUI{
    /**
     * Values assigned to the first side; compute puts every cluster whose value is in this list
     * into the first set.
     */
    private List<T> partition1Array;
    /**
     * Values on the second side. compute never reads this list, since any cluster value missing
     * from the first list lands in the second set.
     */
    private List<T> partition2Array;
    private JSwapList swapList;

    public BinaryPartition() {
        super(ClusteringSet.class,NodeSet.class);
        partition1Array = new ArrayList<T>();
        partition2Array = new ArrayList<T>();
    }

    public void compute() {
        UserPreferences prefs = Application.instance.getUserPreferences();
        ClusteringSet<T> cs = (ClusteringSet<T>)getInput();

        outputs = new ArrayList<NodeSet>();

        NodeSet part1 = new AbstractNodeSet();
        NodeSet part2 = new AbstractNodeSet();
        List<Node> part1List = new LinkedList<Node>();
        List<Node> part2List = new LinkedList<Node>();
        part1.setNodeSet(part1List);
        part2.setNodeSet(part2List);

        String part1Name = prefs.getStringLocale("filters_BinaryPartition_values");
        String part2Name = prefs.getStringLocale("filters_BinaryPartition_values");

        // Example: with values A, B and C and only A on the first side, part1 gets the nodes of A
        // and part2 gets those of B and C.
        for(ClusteringSetEntry<?> s : cs.getClusterList()) {
            if(partition1Array.contains(s.data)) {
                part1List.addAll(s.cluster);
                part1Name += (s.data + ", ");
            } else {
                part2List.addAll(s.cluster);
                part2Name += (s.data + ", ");
            }
        }
        part1Name.substring(0,part1Name.length()-2);
        part2Name.substring(0,part2Name.length()-2);

        // An empty side gets the no-values label; otherwise the trailing comma and space added in
        // the loop are cut off.
        if(part1List.isEmpty())
            part1Name = prefs.getStringLocale("filters_BinaryPartition_noValues");
        else
            part1Name = part1Name.substring(0,part1Name.length()-2);
        if(part2List.isEmpty())
            part2Name = prefs.getStringLocale("filters_BinaryPartition_noValues");
        else
            part2Name = part2Name.substring(0,part2Name.length()-2);

        part1.setName(part1Name);
        part2.setName(part2Name);

        outputs.add(part1);
        outputs.add(part2);
    }

    public JPanel getPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        UserPreferences prefs = Application.instance.getUserPreferences();

        String partition = prefs.getStringLocale("filters_BinaryPartition_partition");
        swapList = new JSwapList(partition+" 1", partition+" 2");
        final DefaultListModel listModelLeft = swapList.getLeftListModel();
        final DefaultListModel listModelRight = swapList.getRightListModel();

        // Only additions are handled. Adding a value to one model registers it on that side and
        // removes it from the other. Only the first index of the added interval is read, which
        // matches the one-item additions made by addElement.
        listModelLeft.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
                T obj = (T)listModelLeft.get(e.getIndex0());
                partition1Array.add(obj);
                partition2Array.remove(obj);
            }
            public void contentsChanged(ListDataEvent e) {
            }
            public void intervalRemoved(ListDataEvent e) {
            }
        });
        listModelRight.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
                T obj = (T)listModelRight.get(e.getIndex0());
                partition2Array.add(obj);
                partition1Array.remove(obj);
            }
            public void contentsChanged(ListDataEvent e) {
            }
            public void intervalRemoved(ListDataEvent e) {
            }
        });

        ClusteringSet<T> cs = (ClusteringSet<T>)getInput();
        // The listeners are attached before the models are filled, so every value starts out
        // registered on the first side.
        for(T val : cs.getValues()) {
            listModelLeft.addElement(val);
        }

        panel.add(swapList,BorderLayout.CENTER);

        return panel;
    }

    public void beforeCompute() {
    }
    public void afterCompute() {
    }
}
