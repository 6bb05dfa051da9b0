/*
 * Shows the minimum, maximum and average of a value list as text and passes the list on unchanged.
 * afterCompute writes into the text area made by getPanel, so the panel must exist first.
 */
package gephi.filters.user;

import gephi.Application;
import gephi.filters.DeclaredFilter;
import gephi.filters.DependentValueList;
import gephi.filters.Filter;
import gephi.filters.FilterCustomizableUI;
import gephi.filters.PropertyFilter;
import gephi.ui.UserPreferences;
import gephi.ui.filter.FilterUIUtils;

import javax.swing.JPanel;
import javax.swing.JTextArea;

@DeclaredFilter(name = "filters_GeneralValueListInfo_title", category = "filters_category_information")
public class GeneralValueListInfo extends Filter<DependentValueList, DependentValueList> implements FilterCustomizableUI {

    @PropertyFilter private Boolean test = true;
    private JTextArea textArea;

    public GeneralValueListInfo() {
        super(DependentValueList.class, DependentValueList.class);
    }

    @Override
    public void compute() {
        setOutput(input);
    }

    public JPanel getPanel() {
        JPanel panel = new JPanel();
        textArea = new JTextArea();

        FilterUIUtils.makeMultilineLabel(textArea);

        panel.add(textArea);

        return panel;
    }

    public void beforeCompute() {
    }

    public void afterCompute() {
        input.getNodeParameter();
        // All three statistics must be non-null at this point, because toString is called on each
        // of them.
        String minValue = input.getMinValue().toString();
        String maxValue = input.getMaxValue().toString();
        String averageValue = input.getAverage().toString();

        final UserPreferences prefs = Application.instance.getUserPreferences();
        // The pattern receives the three values as strings: minimum first, then maximum, then
        // average.
        String text = String.format(prefs.getStringLocale("filters_GeneralValueListInfo_text"),
                minValue, maxValue, averageValue);

        textArea.setText(text);
    }
}
