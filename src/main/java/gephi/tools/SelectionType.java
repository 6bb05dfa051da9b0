package gephi.tools;

import gephi.Application;
import gephi.ui.IconLoader;
import gephi.visualization.selectionTools.SelectionArea;

import javax.swing.Icon;

/**
 * A selection type offered by the selection combo: a locale key, the area that selects, and the
 * size slider settings remembered for this type.
 *
 */
public class SelectionType {

	private String			key;
	private SelectionArea	selectionArea;
	private boolean			sliderActive	= true;
	/**
	 * Stays within the slider range; the combo sets the slider value before its range, so it is
	 * kept under the default JSlider maximum of 100.
	 */
	private int				currentSize		= 20;
	private int				minTick			= 1;
	private int				maxTick			= 200;

	public SelectionType(String key, SelectionArea selectionArea) {
		this.key = key;
		this.selectionArea = selectionArea;
	}

	public SelectionArea getSelectionArea() {
		return selectionArea;
	}

	public boolean isSliderActive() {
		return sliderActive;
	}

	public void setSliderActive(boolean sliderActive) {
		this.sliderActive = sliderActive;
	}

	public int getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(int currentSize) {
		this.currentSize = currentSize;
	}

	public int getMaxTick() {
		return maxTick;
	}

	public int getMinTick() {
		return minTick;
	}

	/**
	 * Localized text of the key.
	 */
	public String getName() {
		return Application.instance.getUserPreferences().getStringLocale(key);
	}

	/**
	 * Icon named after the key; null when the resource does not exist.
	 */
	public Icon getIcon() {
		return IconLoader.getInstance().getIconResourcePNG(key);
	}
}
