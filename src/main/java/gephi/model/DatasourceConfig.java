/*
 * Holds display settings for a data source, its name, background colour or image, blending,
 * lighting and directedness, filled with defaults from the application's user preferences when
 * built.
 */
package gephi.model;

import gephi.Application;
import gephi.ui.UserPreferences;

import java.awt.Color;
import java.io.File;

public class DatasourceConfig {

	// Config
	private String name;
	/**
	 * Starts true and is changed only through setSaved; initDefaults leaves it as it is.
	 */
	private boolean saved = true;
	private Color backgroundColor;
	private File backgroundImage;
	private boolean blending;
	private boolean lighting;
	private boolean directed;

	public DatasourceConfig() {
		this.initDefaults();
	}

	/**
	 * Needs Application.instance to be set, since the default name is read from its localized
	 * preferences; calling it again resets every setting except saved.
	 */
	public void initDefaults() {
		UserPreferences prefs = Application.instance.getUserPreferences();
		this.name = prefs.getStringLocale("graphConfig_defaultName");
		this.backgroundColor = Color.WHITE;
		this.backgroundImage = null;
		this.blending = true;
		this.lighting = true;
		this.directed = true;
	}

	public String toString() {
		return this.name;
	}

	public String getName() {
		return name;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setName(String name) {
		this.name = name;
	}

	public File getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(File backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public boolean isBlending() {
		return blending;
	}

	public void setBlending(boolean blending) {
		this.blending = blending;
	}

	public boolean isSaved() {
		return saved;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public boolean isDirected() {
		return directed;
	}

	public void setDirected(boolean directed) {
		this.directed = directed;
	}
}
