/*
 * Stores how node labels are drawn: font, shadow, alpha, color and its mode, display mode, text
 * mode, and the attribute columns whose values form each node's text. initAttributes chooses the
 * default column. refreshTextAttributes turns the chosen columns into a node's text. clone gives a
 * copy whose color, font and column list can change without touching the original.
 */
package gephi.model;

import gephi.data.attributes.AttributeClass;
import gephi.data.attributes.AttributeColumn;
import gephi.data.attributes.AttributeManager;
import gephi.data.attributes.AttributeType;
import gephi.data.graph.Node;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

/**
 * Display settings for node text. Setters fire "changeFont", "changeDisplayMode", "changeMode" or
 * "refresh".
 */
public class TextConfigViewModel extends AbstractViewModel implements Cloneable {

	public Font font = new Font("Arial", Font.BOLD, 20); //Default font
	public boolean shadow = false;              //Default shadow
	/**
	 * Stored as given, with no range check.
	 */
	public int alpha = 100;                       //Text blending
	public Color color = new Color(0);  //Color of the text, default is black
	public TextInfoColorMode colorMode;         //Text color mode
	private TextInfoDisplayMode displayMode;
	private TextInfoMode mode;
	private ArrayList<AttributeColumn> selectedTextFields;

	public enum TextInfoColorMode {

		ONE_COLOURED,
		NODE,
		INVERSE_NODE
	}

	public enum TextInfoDisplayMode {

		NONE,
		SCALED,
		FIXED,
		PROPORTIONAL,
		MOUSE
	}

	public enum TextInfoMode {

		NORMAL,
		CUSTOM
	}

	public TextConfigViewModel() {
		colorMode = TextInfoColorMode.ONE_COLOURED;
		displayMode = TextInfoDisplayMode.NONE;
		mode = TextInfoMode.NORMAL;

		selectedTextFields = new ArrayList<AttributeColumn>();
	}
	
	/**
	 * Prefers the STRING column named "label" and otherwise falls back to the first node column.
	 * Nothing is added when the node class has no columns. The list is not cleared first, so a
	 * second call adds the column again.
	 */
	public void initAttributes(AttributeManager manager) {
		//Label
		AttributeClass nodeClass = manager.getNodeClass();
		AttributeColumn labelColumn = nodeClass.getColumn("label", AttributeType.STRING);
		if (labelColumn == null) {
			if (nodeClass.getColumnsList().size() == 0) {
				return;
			}
			labelColumn = nodeClass.getColumnsList().get(0);
		}
		selectedTextFields.add(labelColumn);
	}

	//Font
	public Font getFont() {
		return font;
	}

	/**
	 * A null font is ignored and fires no event.
	 */
	public void setFont(Font font) {
		if (font != null) {
			this.font = font;
			fireChangeEvent(new PropertyChangeEvent(this, "changeFont", null, null));
		}
	}

	/**
	 * With no columns chosen, the node's own label is used. Otherwise the values are joined with "
	 * / ": columns label and degree holding "A" and 3 give "A / 3". A null value shows as "null"
	 * through string concatenation.
	 */
	public void refreshTextAttributes(Node n) {
		if (selectedTextFields.isEmpty()) {
			n.text = n.getLabel();
			return;
		}
		String text = "";
		for (AttributeColumn key : selectedTextFields) {
			text += n.getAttributes().getAttributeValue(key) + " / ";
		}
		// Strips the separator that the loop appends after the last value.
		if (text.endsWith(" / ")) {
			text = text.substring(0, text.length() - 3);
		}
		n.text = text;
	}

	public boolean isShadow() {
		return shadow;
	}

	/**
	 * setShadow, setAlpha, setColor and setColorMode all fire "refresh" rather than a
	 * property-specific name.
	 */
	public void setShadow(boolean shadow) {
		this.shadow = shadow;
		fireChangeEvent(new PropertyChangeEvent(this, "refresh", null, null));
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
		fireChangeEvent(new PropertyChangeEvent(this, "refresh", null, null));
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		if (color != null) {
			this.color = color;
			fireChangeEvent(new PropertyChangeEvent(this, "refresh", null, null));
		}
	}

	public TextInfoColorMode getColorMode() {
		return colorMode;
	}

	public void setColorMode(TextInfoColorMode colorMode) {
		this.colorMode = colorMode;
		fireChangeEvent(new PropertyChangeEvent(this, "refresh", null, null));
	}

	public ArrayList<AttributeColumn> getSelectedTextFields() {
		return selectedTextFields;
	}

	public TextInfoDisplayMode getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(TextInfoDisplayMode displayMode) {
		this.displayMode = displayMode;
		fireChangeEvent(new PropertyChangeEvent(this, "changeDisplayMode", null, null));
	}

	public TextInfoMode getMode() {
		return mode;
	}

	public void setMode(TextInfoMode mode) {
		this.mode = mode;
		fireChangeEvent(new PropertyChangeEvent(this, "changeMode", null, null));
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		TextConfigViewModel textConfigViewProperties = (TextConfigViewModel) super.clone();

		textConfigViewProperties.color = new Color(color.getRGB());
		textConfigViewProperties.font = new Font(font.getName(), font.getStyle(), font.getSize());

		textConfigViewProperties.selectedTextFields = (ArrayList<AttributeColumn>) selectedTextFields.clone();

		return textConfigViewProperties;
	}
	

}
