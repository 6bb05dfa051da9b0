package gephi.filters;

import gephi.Application;
import gephi.controller.desktop.FilterController;
import gephi.data.Workspace;
import gephi.data.attributes.AttributeClass;
import gephi.data.attributes.AttributeColumn;
import gephi.data.attributes.AttributeOrigin;
import gephi.filters.user.AttributeEqual;
import gephi.filters.user.AttributeNotEqual;
import gephi.filters.user.AveragePartition;
import gephi.filters.user.BinaryPartition;
import gephi.filters.user.ClusterByParameter;
import gephi.filters.user.ColorClusters;
import gephi.filters.user.ColorEachCluster;
import gephi.filters.user.GeneralClusteringSetInfo;
import gephi.filters.user.GeneralNodeSetInfo;
import gephi.filters.user.GeneralValueListInfo;
import gephi.filters.user.OrderByInDegree;
import gephi.filters.user.OrderByMutualLinks;
import gephi.filters.user.OrderByOutDegree;
import gephi.filters.user.OrderByParameter;
import gephi.filters.user.OrderBySize;
import gephi.filters.user.OrderByTotalDegree;
import gephi.filters.user.PaintAllColors;
import gephi.filters.user.PaintAllSize;
import gephi.filters.user.PaintGradient;
import gephi.filters.user.RangeSet;
import gephi.filters.user.SizeEachCluster;
import gephi.filters.user.SizeGradient;
import gephi.filters.user.TotalPartition;
import gephi.filters.user.ViewDistribution;
import gephi.filters.user.ViewRepartition;
import gephi.ui.IconLoader;
import gephi.ui.UserPreferences;
import gephi.ui.filter.FilterBox;
import gephi.ui.mainframe.MainFrame;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Cette classe est une fabrique singleton et permet de construire les filtres
 * prévus par l'application.
 * 
 */

public class FilterFactory {

    /** Instance singleton. */
    private static FilterFactory instance;
    /** Liste les classes des filtres utilisables. */
    private Class<?>[] userFilters = new Class<?>[25];
    /** Liste les menus de filtres initialisés. */
    private List<JMenuItemFilter> menuItems;
    /** Filter Controller */
    private FilterController filterController;

    /**
     * Herite de JMenuItem, met en cache l'image et provient avec la classe
     * correspondante au filtre
     */

    public class JMenuItemFilter extends JMenuItem {

        /** Catégorie du filtre. */
        private String category;
        /** Cles qui donne le nom du filtre. */
        private String key;
        /** Classe du filtre. */
        private Class<?> filterClass;
        /** action */
        private ActionListener filterAction;
        /** Icône */
        private ImageIcon icon;

        /**
         * Constructeur prenant en parametre le nom du filtre, sa categorie et
         * sa classe. Le constructeur initialise l'icone, et le menu.
         * 
         * @param key
         *                cles du nom du filtre
         * @param category
         *                categorie du filtre
         * @param filterClass
         *                classe du filtre
         */
        public JMenuItemFilter(String key, String category, Class<?> filterClass) {
            // The annotation name is both the locale key for the label and the icon resource name,
            // so the two must agree.
            UserPreferences prefs = Application.instance.getUserPreferences();
            this.category = category;
            this.key = key;
            this.filterClass = filterClass;
            icon = IconLoader.getInstance().getIconResourcePNG(key);
            setText(prefs.getStringLocale(this.key));
        }

        /**
         * Permet de lier une action
         * 
         * @param al
         *                lien vers l'ecouteur d'evenement
         */
        public void setActionListener(ActionListener al) {
            // At most one listener set through this method is installed at a time. The previous
            // one is detached first, so calling this twice does not fire two actions.
            if (filterAction != null)
                removeActionListener(filterAction);
            addActionListener(al);
            filterAction = al;
        }

        /**
         * @return la categorie du filtre.
         */
        public String getCategory() {
            return category;
        }

        /**
         * @return la classe du filtre.
         */
        public Class<?> getFilterClass() {
            return filterClass;
        }

        /**
         * @return l'icône du filtre.
         */
        @Override
        public ImageIcon getIcon() {
            // Returns the icon cached at construction, so a later setIcon does not change what
            // this method reports.
            return icon;
        }
    }

    /**
     * Retourne l'unique instance de la fabrique. Créé l'instance si necessaire.
     * 
     * @return une instance de la fabrique
     */
    public static synchronized FilterFactory getInstance() {
        // Lazy creation under the class lock. The first call builds the menu items and reads the
        // filter controller from the main frame. That controller stays in use until
        // setFilterController replaces it.
        if (FilterFactory.instance == null) {
            FilterFactory.instance = new FilterFactory();
        }
        return FilterFactory.instance;
    }

    /**
     * Créée une instance de la fabrique et initialise la liste des menus de
     * fitres et la liste des classes de filtre
     */
    private FilterFactory() {
        // Renseigne les classes des filtres
        userFilters[0] = ClusterByParameter.class;
        // Index order here is the menu order. The array length is fixed at 25, so every slot must
        // be assigned: the loop below calls a method on each entry, and a null slot throws.
        userFilters[1] = OrderByParameter.class;
        userFilters[2] = TotalPartition.class;
        userFilters[3] = AveragePartition.class;
        userFilters[4] = PaintGradient.class;
        userFilters[5] = GeneralValueListInfo.class;
        userFilters[6] = OrderBySize.class;
        userFilters[7] = OrderByTotalDegree.class;
        userFilters[8] = OrderByInDegree.class;
        userFilters[9] = OrderByOutDegree.class;
        userFilters[10] = BinaryPartition.class;
        userFilters[11] = GeneralNodeSetInfo.class;
        userFilters[12] = PaintAllColors.class;
        userFilters[13] = PaintAllSize.class;
        userFilters[14] = ColorClusters.class;
        userFilters[15] = ColorEachCluster.class;
        userFilters[16] = ViewDistribution.class;
        userFilters[17] = SizeEachCluster.class;
        userFilters[18] = SizeGradient.class;
        userFilters[19] = ViewRepartition.class;
        userFilters[20] = GeneralClusteringSetInfo.class;
        userFilters[21] = RangeSet.class;
        userFilters[22] = AttributeEqual.class;
        userFilters[23] = AttributeNotEqual.class;
        userFilters[24] = OrderByMutualLinks.class;

        menuItems = new ArrayList<JMenuItemFilter>();

        // Crée les items des menus correspondants aux filtres
        for (Class<?> c : userFilters) {
            // Only classes carrying DeclaredFilter get a menu item; any others listed above are
            // skipped.
            if (c.isAnnotationPresent(DeclaredFilter.class)) {
                DeclaredFilter ann = c.getAnnotation(DeclaredFilter.class);
                JMenuItemFilter jmf = new JMenuItemFilter(ann.name(), ann
                        .category(), c);

                menuItems.add(jmf);
            }
        }
        filterController = MainFrame.getInstance().getFilterController();
    }

    /**
     * Builds a combo of the workspace's node attribute columns plus an OK button. OK creates a
     * parameter-dependent filter for the chosen column under father.
     */
    public JPanel getDepedentPropertyUI(
            final Class<?> filterClass, final Filter<?, ?> father,
            final FilterBox uiBox) {
        ParameterType ann = filterClass
                .getAnnotation(ParameterType.class);
        // Without a ParameterType annotation the exclude string stays empty and no column type is
        // dropped.
        String exclude = "";
        if (ann != null) {
            exclude = ann.exclude();
        }
        final Workspace env = Application.instance.getWorkspaceController()
                .getCurrentWorkspace();
        final AttributeClass attributeClass = env.getAttributeManager()
                .getNodeClass();
        final JComboBox parametersCombo = new JComboBox();
        // The empty first entry stands for "nothing chosen" and keeps OK disabled until a real
        // column is selected.
        parametersCombo.addItem("");
        final JButton okBtn = new JButton("OK");
        okBtn.setEnabled(false);
        for (AttributeColumn entry : attributeClass.getColumnsList()) {

            // Columns of origin PROPERTY are never offered.
            if (entry.getAttributeOrigin() != AttributeOrigin.PROPERTY) {
                String className = entry.getAttributeType()
                        .toString();
                // This is a substring match on the type's name. An exclude of "ab,cd" drops types
                // named "ab" and "cd", but also one named "b".
                if (exclude.contains(className))
                    continue;
                parametersCombo.addItem(entry);
            }
        }
        parametersCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Reference comparison with the same "" literal added as the first item, so only
                // that placeholder disables OK.
                if (parametersCombo.getSelectedItem() != "")
                    okBtn.setEnabled(true);
                else
                    okBtn.setEnabled(false);
            }
        });
        okBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The cast holds because OK is enabled only while a column, not the placeholder,
                // is selected.
                filterController.createParameterDependentFilter(filterClass,
                        father, (AttributeColumn) parametersCombo
                                .getSelectedItem(), uiBox);
            }
        });
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(parametersCombo, BorderLayout.CENTER);
        panel.add(okBtn, BorderLayout.EAST);
        return panel;
    }

    /**
     * Instancie une classe de filtre et l'attache comme enfant du filtre
     * "father". Si un filtre précédent existe à cette position et n'a qu'un
     * seul enfant, cet enfant est transféré au nouveau filtre ; s'il en a
     * plusieurs, ils sont retirés. Le filtre précédent est ensuite retiré.
     * 
     * @param filterClass
     *                classe du filtre a creer
     * @param father
     *                filtre pere
     * @param position
     *                position du filtre par rapport au filtre pere
     * @return null si une exception a été lancée
     */
    public Filter<?, ?> createFilter(Class<?> filterClass, Filter father,
            int position) {
        Filter filter;
        // Any exception is printed and makes the method return null. This includes a class without
        // an accessible no-argument constructor, or one that is not a Filter.
        try {
            // Instancie le filtre
            filter = (Filter<?, ?>) filterClass.newInstance();
            // Initialise la propriété de position
            filter.setPosition(position);
            // Si un pere est spécifié, attacher le filtre comme enfant
            if (father != null) {
                // Position and father are set before father.addChild, since a PartitionFilter
                // reads child.position there to pick the child's input.
                filter.father = father;
                // Récuperer le filtre précédent et transferer son enfant
                // unique au nouveau filtre
                Filter oldChild;
                // A filter already at this position is replaced. If it has more than one child,
                // those children are dropped, not moved. If it has exactly one and a single output,
                // that child is re-parented under the new filter, as its box is; a child under one
                // of several outputs goes with the old filter, as its box does.
                if ((oldChild = father.getChildAtPosition(position)) != null) {
                    if (oldChild.getChildsCount() > 1) {
                        // Listed first, since removing changes a partition filter's child list
                        // under its iterator.
                        List<Filter> oldChilds = new ArrayList<Filter>();
                        while (oldChild.hasChild()) {
                            oldChilds.add(oldChild.nextChild());
                        }
                        for (Filter oc : oldChilds) {
                            oldChild.removeChild(oc);
                        }
                    } else if (oldChild.getChildsCount() > 0 && oldChild.countOutput() == 1) {
                        // hasChild starts a partition filter's child iterator, which nextChild
                        // reads.
                        oldChild.hasChild();
                        Filter oc = oldChild.nextChild();
                        filter.addChild(oc);
                        oc.father = filter;
                    }
                    // The old filter is detached only after its children were handled.
                    father.removeChild(oldChild);
                }
                // Attachement avec le pere
                father.addChild(filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            filter = null;
        }
        return filter;
    }

    /**
     * @param menu
     *                menu du filtre
     * @param filter
     *                filtre dont on compare la compatibilité avec le menu
     * @return vrai si le filtre et le menu sont comptible
     */
    public boolean isMenuCompatible(JMenuItemFilter menu, Filter<?, ?> filter) {
        // Compatibilité selon le type d'entrée
        if (filter.isChildCompatible(getInputType(menu.filterClass))) {
            String exclude;
            // Compatibilité selon le parametre utilisateur
            if ((exclude = getFilterParameterDependentExcludeString(menu.filterClass)) != null) {
                // A dependent father whose chosen column type appears in the menu class's exclude
                // string cannot take that filter as a child.
                if (DependentFilter.class.isAssignableFrom(filter.getClass())
                        && exclude.contains(((DependentFilter) filter)
                                .getNodeParameter().getAttributeType().toString()))
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * @param filterClass
     *                classe du filtre dans lequel chercher l'annotation
     *                'ParameterType'
     * @return la chaine d'exclusion de l'annotation 'ParameterType', null si
     *         l'annotation est absente
     */
    public String getFilterParameterDependentExcludeString(Class<?> filterClass) {
        ParameterType ann = filterClass
                .getAnnotation(ParameterType.class);
        if (ann == null)
            return null;
        return ann.exclude();
    }

    /**
     * 
     * @param filterClass
     *                classe du filtre
     * @return le type des donnees d'entree
     */
    private Class<?> getInputType(Class<?> filterClass) {
        // Walks up to the last concrete class below the first abstract ancestor. The first type
        // argument of that class's generic superclass is the input type. Example: a concrete X
        // extending PartitionFilter<NodeSet, NodeSet> yields NodeSet. If filterClass is itself
        // abstract, or the argument is not a plain class, the exception is printed and null is
        // returned.
        try {
            Class<?> filterChildClass = null, superC = filterClass;
            while (!Modifier.isAbstract(superC.getModifiers())) {
                filterChildClass = superC;
                superC = superC.getSuperclass();
            }
            ParameterizedType parameterizedType = (ParameterizedType) filterChildClass
                    .getGenericSuperclass();
            Type inputType = parameterizedType.getActualTypeArguments()[0];
            return (Class<?>) inputType;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return les menus de filtre
     */
    public List<JMenuItemFilter> getMenuItems() {
        // Returns the live list, not a copy.
        return menuItems;
    }

    /**
     * Defini lecontroleur de filtre
     * 
     * @param filterController
     *                un controleur de filtre
     */
    public void setFilterController(FilterController filterController) {
        this.filterController = filterController;
    }
}
