/*
 * Options page for an HTTP proxy, with a host field, a port spinner and a check box that enables
 * both. open() copies the host, port and enable flag from UserPreferences into the controls, and
 * the check box listener keeps the two inputs enabled only while the box is ticked. save() writes
 * the three values back to the preferences and then mirrors them into the JVM's http.proxyHost and
 * http.proxyPort system properties, which Java's standard HTTP connections read.
 */
package gephi.ui.dialog.OptionDialog;

import gephi.Application;
import gephi.ui.UserPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

@OptionPanelAnnotation(key = "optionDialog_network_name")
public class NetworkOptionPanel extends JPanel implements OptionPanel {

    /**
     * Initialized with the field, before the constructor body runs, so initComponents can already
     * use it for the localized labels.
     */
    private UserPreferences prefs = Application.instance.getUserPreferences();
    private OptionDialog optionDialog;
    //Gui
    private JLabel hostLabel;
    private JTextField hostTextField;
    private JLabel portLabel;
    private JSpinner portSpinner;
    private JPanel proxyPanel;
    private JCheckBox proxyUseCheckbox;

    public NetworkOptionPanel(OptionDialog optionDialog) {
        this.optionDialog = optionDialog;
        initComponents();
        initEvents();
        // Fills the controls from the stored proxy settings as soon as the panel is built.
        open();
    }

    private void initComponents() {

        proxyPanel = new JPanel();
        hostLabel = new JLabel();
        portLabel = new JLabel();
        proxyUseCheckbox = new JCheckBox();
        hostTextField = new JTextField();
        portSpinner = new JSpinner();

        proxyPanel.setBorder(BorderFactory.createTitledBorder(prefs.getStringLocale("optionDialog_network_proxy")));
        hostLabel.setText(prefs.getStringLocale("optionDialog_network_proxy_host"));
        portLabel.setText(prefs.getStringLocale("optionDialog_network_proxy_port"));
        proxyUseCheckbox.setText(prefs.getStringLocale("optionDialog_network_proxy_enable"));

        // Ports range from 0 to 65535 in steps of 1, starting at 0. The model holds Integer
        // values, which the cast in save() relies on.
        SpinnerNumberModel spinnerModel = new SpinnerNumberModel(0, 0, 65535, 1);
        DecimalFormat decimalFormat = new DecimalFormat();
        // A grouping size of 0 keeps the editor pattern free of a thousands separator, so port
        // 8080 is shown as "8080" rather than split into digit groups.
        decimalFormat.setGroupingSize(0);
        portSpinner.setModel(spinnerModel);
        portSpinner.setEditor(new JSpinner.NumberEditor(portSpinner, decimalFormat.toPattern()));

        GroupLayout proxyPanelLayout = new GroupLayout(proxyPanel);
        proxyPanel.setLayout(proxyPanelLayout);
        proxyPanelLayout.setHorizontalGroup(
            proxyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(proxyPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(proxyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(hostLabel)
                        .addComponent(portLabel))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(proxyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(proxyPanelLayout.createSequentialGroup()
                            .addComponent(hostTextField, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 168, Short.MAX_VALUE)
                            .addComponent(proxyUseCheckbox))
                        .addComponent(portSpinner, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
        );
        proxyPanelLayout.setVerticalGroup(
            proxyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(proxyPanelLayout.createSequentialGroup()
                    .addGroup(proxyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(proxyPanelLayout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(proxyPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(hostLabel)
                                .addComponent(hostTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(proxyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(portLabel)
                                .addComponent(portSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addComponent(proxyUseCheckbox))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(proxyPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(proxyPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(194, Short.MAX_VALUE))
        );
    }

    private void initEvents() {
        proxyUseCheckbox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                boolean checked = proxyUseCheckbox.isSelected();

                // The inputs are enabled or disabled together with the box, so a disabled host and
                // port still keep their text for save().
                hostTextField.setEnabled(checked);
                portSpinner.setEnabled(checked);
            }
        });
    }

    public void open() {
        hostTextField.setText(prefs.getProxyHost());
        portSpinner.getModel().setValue(prefs.getProxyPort());
        proxyUseCheckbox.setSelected(prefs.isProxyEnable());
        // setSelected does not fire an action event, so the listener does not run here and the
        // enabled state must be set directly.
        boolean checked = prefs.isProxyEnable();
        hostTextField.setEnabled(checked);
        portSpinner.setEnabled(checked);
    }

    public void save() {
        // The preferences are written first and then read back, so the system properties below
        // reflect exactly what the preferences now hold.
        prefs.setProxyEnable(proxyUseCheckbox.isSelected());
        prefs.setProxyHost(hostTextField.getText());
        prefs.setProxyPort((Integer) portSpinner.getModel().getValue());

        // When enabled, the port is stored as a decimal string; for example, 8080 becomes "8080".
        if (prefs.isProxyEnable()) {
            Properties systemSettings = System.getProperties();
            systemSettings.put("http.proxyHost", prefs.getProxyHost());
            systemSettings.put("http.proxyPort", "" + prefs.getProxyPort());
            System.setProperties(systemSettings);
        } else {
            // When disabled, both keys are overwritten rather than removed from the system
            // properties.
            Properties systemSettings = System.getProperties();
            systemSettings.put("http.proxyHost", "");
            systemSettings.put("http.proxyPort", 0);
            System.setProperties(systemSettings);
        }
    }
}
