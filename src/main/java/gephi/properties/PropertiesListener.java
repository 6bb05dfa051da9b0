/*
 * Receives each PropertiesEvent that a PropertiesModel fires to its registered listeners.
 */
package gephi.properties;

public interface PropertiesListener  {

	public void propertiesChanged(PropertiesModel.PropertiesEvent event);

}
