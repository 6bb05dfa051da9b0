package gephi.filters;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Fabrique d'interfaces utilisateur pour les filtres.
 */

public class FilterUIFactory {
	
	/**
	 * Recherche les champs annotés de PropertyFilter et les rend accessibles.
	 * Aucune interface n'est encore construite.
	 * @see gephi.filters.PropertyFilter
	 * @return null
	 * @throws FilterUIException si le champ ne peut être rendu accessible.
	 */
	public static JPanel generateUI(Filter<?, ?> filterInstance) throws FilterUIException {
		// Uses the runtime class, so the concrete subclass's fields are examined.
		Class<?> fClass = filterInstance.getClass();
		return generateUI(fClass);
	}
	
	public static JPanel generateUI(Class<?> filterClass) throws FilterUIException {
		List<Field> propertyFields = new LinkedList<Field>();

		// getDeclaredFields sees only fields declared on this class, not inherited ones. Fields
		// are made accessible and collected, yet the method always returns null.
		for (Field f : filterClass.getDeclaredFields()) {
			PropertyFilter property;
			if ((property = f.getAnnotation(PropertyFilter.class)) != null) {
				try {
					boolean wasAccessible = f.isAccessible();
					if (!wasAccessible) f.setAccessible(true);
					propertyFields.add(f);
				} catch (Exception e) {
					throw new FilterUIException("Impossible de rendre le champ accessible", e);
				}
			}
		}
		
		return null;
	}

}
