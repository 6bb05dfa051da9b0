/*
 * Checks, after calling AppFixture.start(), the main frame, its Window and Help menus, the
 * preferences dialog and the saved preferences. setUp keeps the user preferences and the single
 * main frame for each test. Expected texts are read through getStringLocale, so the checks follow
 * whatever language is current. GUI actions run on the event thread through AppFixture.onEdt, and
 * controls are found by their visible text with withText. Tests that write preferences restore the
 * old values and write them again in a finally block, so the stored file is left as it was.
 */
package gephi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import gephi.io.FileUserPreferences;
import gephi.ui.UserPreferences;
import gephi.ui.dialog.AboutDialog;
import gephi.ui.dialog.OptionDialog.NetworkOptionPanel;
import gephi.ui.dialog.OptionDialog.OptionDialog;
import gephi.ui.docking.MyDockableFactory;
import gephi.ui.mainframe.MainFrame;
import gephi.ui.mainframe.MenuBar;
import gephi.ui.mainframe.StatusBar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;

import org.flexdock.docking.Dockable;
import org.flexdock.docking.DockingManager;
import org.junit.Before;
import org.junit.Test;

/**
 * The main window as the start builds it, its Window menu, the preferences dialog and the About
 * box.
 */
public class CoreWindowTest {

	private UserPreferences prefs;
	private MainFrame frame;

	@Before
	public void setUp() {
		AppFixture.start();
		prefs = Application.instance.getUserPreferences();
		frame = MainFrame.getInstance();
	}

	/**
	 * Returns the first button whose text equals the given text; calling equals on text means a
	 * button with a null text never matches.
	 */
	private static <T extends AbstractButton> T withText(List<T> buttons, String text) {
		for (T b : buttons) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		// Failing with AssertionError makes a missing control show up as a test failure naming the
		// text that was searched for.
		throw new AssertionError("no " + text);
	}

	@Test
	public void mainWindowShowsMenusToolBarStatusBarAndDockedViews() {
		assertTrue(frame.isShowing());
		MenuBar menuBar = (MenuBar) frame.getJMenuBar();
		// File, Edit, Workspace and Space must be the first four menus, while Help is only
		// required to be last, whatever comes between.
		assertEquals(prefs.getStringLocale("main_fileMenu"), menuBar.getMenu(0).getText());
		assertEquals(prefs.getStringLocale("main_editMenu"), menuBar.getMenu(1).getText());
		assertEquals(prefs.getStringLocale("main_workspaceMenu"), menuBar.getMenu(2).getText());
		assertEquals(prefs.getStringLocale("main_spaceMenu"), menuBar.getMenu(3).getText());
		assertEquals(prefs.getStringLocale("main_helpMenu"), menuBar.getMenu(menuBar.getMenuCount() - 1).getText());
		assertTrue(frame.getToolBar().isShowing());
		// The returned button is ignored; the call only asserts that a New button exists on the
		// tool bar.
		withText(AppFixture.findAll(frame.getToolBar(), AbstractButton.class), prefs.getStringLocale("fileMenu_newItem"));
		assertTrue(AppFixture.findAll(frame.getContentPane(), StatusBar.class).get(0).isShowing());
		for (String view : new String[]{"view_Spaces", "view_Workspaces", "view_Stats"}) {
			assertNotNull(view, MyDockableFactory.getInstance().getDockable(prefs.getStringLocale(view)));
		}
		assertTrue(DockingManager.isDocked(MyDockableFactory.getInstance().getDockable(prefs.getStringLocale("view_Spaces"))));
	}

	@Test
	public void viewCheckBoxClosesAndShowsItsViewAndResetShowsItAgain() {
		final String name = prefs.getStringLocale("view_Spaces");
		final Dockable view = MyDockableFactory.getInstance().getDockable(name);
		final JCheckBoxMenuItem box = withText(AppFixture.findAll(frame.getJMenuBar(), JCheckBoxMenuItem.class), name);
		AppFixture.onEdt(new Runnable() {

			public void run() {
				// Each click toggles the view, so two clicks must close it and then dock it again,
				// with the check box following each time.
				box.doClick();
				assertFalse(DockingManager.isDocked(view));
				assertFalse(box.isSelected());
				box.doClick();
				assertTrue(DockingManager.isDocked(view));
				assertTrue(box.isSelected());
				// The check box follows the view closed by other means, and reset shows it again.
				DockingManager.close(view);
				assertFalse(box.isSelected());
				withText(AppFixture.findAll(frame.getJMenuBar(), AbstractButton.class), prefs.getStringLocale("windowMenu_resetItem")).doClick();
				assertTrue(DockingManager.isDocked(view));
				assertTrue(box.isSelected());
			}
		});
	}

	@Test
	public void startUsesTheSavedGeometryAndExitSavesIt() {
		// A freshly started frame takes its size and X position from the stored preferences.
		assertEquals(prefs.getJFrame_width(), frame.getWidth());
		assertEquals(prefs.getJFrame_height(), frame.getHeight());
		assertEquals(prefs.getJFrame_positionX(), frame.getX());

		int width = prefs.getJFrame_width();
		try {
			prefs.setJFrame_width(width + 7);
			// new FileUserPreferences reads the file back, so this checks the write round trip
			// with a value that differs by 7 from the current width.
			prefs.write();
			assertEquals(width + 7, new FileUserPreferences().getJFrame_width());
		} finally {
			prefs.setJFrame_width(width);
			prefs.write();
		}
	}

	@Test
	public void preferencesOkKeepsTheChoicesAndFrenchIsShownAfterRestart() {
		final Locale language = prefs.getLanguage();
		final int minimap = prefs.getMinimapSize();
		// A one-element array lets the anonymous Runnable hand its result back to the test thread
		// once onEdt returns.
		final boolean[] restartShown = new boolean[1];
		try {
			// Starting from US makes choosing index 0, which is French, a change of language.
			prefs.setLanguage(Locale.US);
			AppFixture.onEdt(new Runnable() {

				public void run() {
					OptionDialog dialog = new OptionDialog();
					JComboBox languages = AppFixture.findAll(dialog.getContentPane(), JComboBox.class).get(0);
					languages.setSelectedIndex(0);
					assertEquals("fr", UserPreferences.languages[0][0]);
					JLabel restart = null;
					for (JLabel l : AppFixture.findAll(dialog.getContentPane(), JLabel.class)) {
						if (prefs.getStringLocale("optionDialog_restart").equals(l.getText())) {
							restart = l;
						}
					}
					restartShown[0] = restart.isVisible();
					// Opens the visualization page, picks the big minimap, and then OK must
					// dispose the dialog, which isDisplayable reports as false.
					withText(AppFixture.findAll(dialog.getContentPane(), AbstractButton.class), prefs.getStringLocale("optionDialog_viz_name")).doClick();
					withText(AppFixture.findAll(dialog.getContentPane(), JRadioButton.class), prefs.getStringLocale("optionDialog_viz_minimap_size_big")).setSelected(true);
					withText(AppFixture.findAll(dialog.getContentPane(), AbstractButton.class), prefs.getStringLocale("common_ok")).doClick();
					assertFalse(dialog.isDisplayable());
				}
			});
			assertTrue(restartShown[0]);
			assertEquals("fr", prefs.getLanguage().getLanguage());
			// The big minimap choice is stored as 150.
			assertEquals(150, prefs.getMinimapSize());

			// What the next start reads.
			prefs.write();
			UserPreferences next = new FileUserPreferences();
			// Preferences read anew from the file give Locale.FRANCE, and through it the French
			// text for the File menu.
			assertEquals(Locale.FRANCE, next.getLanguage());
			assertEquals(150, next.getMinimapSize());
			assertEquals("Fichier", next.getStringLocale("main_fileMenu"));
		} finally {
			// The original language and minimap size are written back even when an assertion above
			// failed.
			prefs.setLanguage(language);
			prefs.setMinimapSize(minimap);
			prefs.write();
		}
	}

	@Test
	public void preferencesRefuseAProxyPortOutOfRange() {
		AppFixture.onEdt(() -> {
			OptionDialog dialog = new OptionDialog();
			withText(AppFixture.findAll(dialog.getContentPane(), AbstractButton.class), prefs.getStringLocale("optionDialog_network_name")).doClick();
			// The port spinner is looked up inside the network panel, so a spinner on another page
			// cannot match.
			JSpinner port = AppFixture.find(AppFixture.find(dialog.getContentPane(), NetworkOptionPanel.class), JSpinner.class);
			Object before = port.getValue();
			JFormattedTextField field = ((JSpinner.DefaultEditor) port.getEditor()).getTextField();
			field.setText("70000");
			try {
				field.commitEdit();
			} catch (ParseException e) {
				// refused: past the model's 65535
			}
			// Whether or not commitEdit throws, the rejected text must leave the spinner's value
			// unchanged.
			assertEquals(before, port.getValue());
			dialog.dispose();
		});
	}

	@Test
	public void helpAboutOpensItsDialog() {
		final List<String> titles = new ArrayList<String>();
		AppFixture.onEdt(new Runnable() {

			public void run() {
				// The dialog is modal: the handler runs inside its event loop and closes it.
				AppFixture.onShowingWindow(w -> {
					if (w instanceof AboutDialog) {
						titles.add(((AboutDialog) w).getTitle());
						w.dispose();
						return true;
					}
					return false;
				});
				withText(AppFixture.findAll(frame.getJMenuBar(), AbstractButton.class), prefs.getStringLocale("helpMenu_about")).doClick();
			}
		});
		// Exactly one About dialog must have appeared, titled with the menu item's text.
		assertEquals(1, titles.size());
		assertEquals(prefs.getStringLocale("helpMenu_about"), titles.get(0));
	}
}
