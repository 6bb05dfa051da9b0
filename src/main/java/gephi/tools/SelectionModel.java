/*
 * Keeps the three selection types and tracks which one is current, with its area and size.
 * loadDefaultConfiguration fills the list in a fixed order (point, constant-size cylinder,
 * cylinder), links each area back to this model and makes the point type current. The current type
 * can change through a direct call or a "selectionType" property event, and a "selectionSize"
 * event stores the new size in the current type and mirrors it here. The enum overload of
 * selectSelectionType picks by list index, so it and setEngine only make sense after the default
 * configuration has been loaded.
 */
package gephi.tools;

import gephi.visualization.opengl.AbstractEngine;
import gephi.visualization.selectionTools.Cylinder;
import gephi.visualization.selectionTools.CylinderConstant;
import gephi.visualization.selectionTools.Point;
import gephi.visualization.selectionTools.SelectionArea;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * SelectionModel manages the different types of selection. The model contains only one current selection
 * type.
 *
 */
public class SelectionModel implements PropertyChangeListener {

	/**
	 * Order matters: the enum overload of selectSelectionType indexes into this list by position.
	 */
	private List<SelectionType>	selectionTypes;
	private SelectionType		currentType;
	private SelectionArea			currentArea;
	/**
	 * Copy of the current type's size, refreshed whenever the current type or its size changes.
	 */
	private int					currentSize	= 0;
	private boolean				drawDefaultArea	= true;
	private boolean				selectionEnable	= true;

	/**
	 * Creates a new instance of SelectionModel
	 */
	public SelectionModel() {
		selectionTypes = new ArrayList<SelectionType>();
	}
	
	/**
	 * Loads default configuration.
	 */
	public void loadDefaultConfiguration() {
		// Clearing first lets the configuration be reloaded without adding a second set of the
		// three types.
		selectionTypes.clear();

		SelectionType s1 = new SelectionType("selectionTool_Point", new Point());
		SelectionType s2 = new SelectionType("selectionTool_CylinderConstantSize", new CylinderConstant());
		SelectionType s3 = new SelectionType("selectionTool_Cylinder", new Cylinder());
		
		// Each area gets a reference back to this model.
		s1.getSelectionArea().setSelectionModel(this);
		s2.getSelectionArea().setSelectionModel(this);
		s3.getSelectionArea().setSelectionModel(this);

		// The point type alone has its slider turned off.
		s1.setSliderActive(false);
		
		selectionTypes.add(s1);
		selectionTypes.add(s2);
		selectionTypes.add(s3);

		// The point type is current after loading.
		selectSelectionType(s1);
	}
	
	/**
	 * Reacts to property change.
	 * 
	 * @param ev PropertyChangeEvent
	 */
	public void propertyChange(PropertyChangeEvent ev) {
		// Only the "selectionType" and "selectionSize" property names are handled; any other event
		// is ignored.
		if (ev.getPropertyName().equals("selectionType")) {		
			this.currentType = (SelectionType) ev.getNewValue();
			this.currentArea = currentType.getSelectionArea();
			this.currentSize = currentType.getCurrentSize();

		} else if (ev.getPropertyName().equals("selectionSize")) {
			int val = (Integer) ev.getNewValue();
			// The size is written into the current type as well, so it is still there when that
			// type is selected again; a current type must already be set.
			this.currentType.setCurrentSize(val);
			this.currentSize = (Integer) ev.getNewValue();

		}
	}
	
	/**
	 * Sets an engine.
	 * 
	 * @param engine AbstractEngine
	 */
	public void setEngine(AbstractEngine engine) {
		// Only the areas of the types in the list at call time get the engine, so types loaded
		// later need another call.
		for (SelectionType s : selectionTypes) {
			s.getSelectionArea().setEngine(engine);
		}
	}
	
	/**
	 * Selects a selection type.
	 * 
	 * @param selectionType SelectionType
	 */
	public void selectSelectionType(SelectionType selectionType) {
		this.currentType = selectionType;
		this.currentArea = selectionType.getSelectionArea();
		this.currentSize = selectionType.getCurrentSize();
	}

	/**
	 * Selects a default selection type.
	 * 
	 * @param selectionType DefaultSelectionType
	 */
	public void selectSelectionType(DefaultSelectionType selectionType) {
		// Indices follow the loading order, not the enum order: CYLINDER maps to index 2 and
		// CYLINDER_CONSTANT to index 1.
		switch (selectionType) {
			case POINT:
				selectSelectionType(selectionTypes.get(0));
				break;
			case CYLINDER:
				selectSelectionType(selectionTypes.get(2));
				break;
			case CYLINDER_CONSTANT:
				selectSelectionType(selectionTypes.get(1));
				break;
		}
	}

	public List<SelectionType> getSelectionTypes() {
		return selectionTypes;
	}

	public SelectionType getCurrentType() {
		return currentType;
	}

	public SelectionArea getCurrentArea() {
		return currentArea;
	}

	public int getCurrentSize() {
		return currentSize;
	}

	public boolean isDrawDefaultArea() {
		return drawDefaultArea;
	}

	public void setDrawDefaultArea(boolean drawDefaultArea) {
		this.drawDefaultArea = drawDefaultArea;
	}

	public boolean isSelectionEnable() {
		return selectionEnable;
	}

	public void setSelectionEnable(boolean selectionEnable) {
		this.selectionEnable = selectionEnable;
	}

	/**
	 * DefaultSelectionType contains the main selection type.
	 */
	public enum DefaultSelectionType {
		POINT, CYLINDER, CYLINDER_CONSTANT
	}
}
