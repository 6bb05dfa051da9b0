/*
 * Wires one PropertiesModel for the given object to a new PropertiesView by registering the view
 * as the model's listener.
 */
package gephi.properties;

public class PropertiesController {

    /** The properties model */
    private PropertiesModel propertiesModel;
    /** The properties view */
    private PropertiesView propertiesView;

    public PropertiesController(Object object) {
        propertiesView = new PropertiesView();
        propertiesModel = new PropertiesModel(object);

        // Registering sends the view an INIT event at once when the object is non-null.
        propertiesModel.addPropertiesListener(propertiesView);

    }

    public PropertiesModel getPropertiesModel() {
        return propertiesModel;
    }
    
    public PropertiesView getPropertiesView() {
        return propertiesView;
    }
}
