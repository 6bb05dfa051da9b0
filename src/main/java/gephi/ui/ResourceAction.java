package gephi.ui;

import gephi.Application;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * Permet de gérer l'internationalisation des items des menus, en extrayant les
 * données d'un fichier ResourceBundle. Donne à l'action une String (key) qui
 * correspond à la clé de la correspondance.
 */
public class ResourceAction extends AbstractAction {

    /**
     * Constructeur par défaut
     *
     * @param key clé du libellé localisé et nom de l'icone
     */
    public ResourceAction(String key) {
        // Application.instance must be set before any action is built, since the label comes from
        // its preferences.
        UserPreferences prefs = Application.instance.getUserPreferences();

        // A missing icon gives null, which leaves the action text-only.
        ImageIcon icon = IconLoader.getInstance().getIconResourcePNG(key);
        //dans l'ordre, ajoute le nom etla desctiption
        putValue(NAME, prefs.getStringLocale(key));
        // The tooltip repeats the label. Both are null when the key is missing from the bundle.
        putValue(SMALL_ICON, icon);
        putValue(SHORT_DESCRIPTION, prefs.getStringLocale(key));
    }

    /**
     * Constructeur permettant de n'afficher que l'icone (ou le libellé si
     * l'icone est introuvable)
     *
     * @param key clé du libellé localisé et nom de l'icone
     * @param onlyIcon si vrai affiche seulement l'icone, sinon icone et texte
     */
    public ResourceAction(String key, boolean onlyIcon) {
        UserPreferences prefs = Application.instance.getUserPreferences();

        ImageIcon icon = IconLoader.getInstance().getIconResourcePNG(key);
        //dans l'ordre, description puis icon puis nom
        putValue(SHORT_DESCRIPTION, prefs.getStringLocale(key));
        // In icon-only mode NAME stays unset so no text shows, unless the icon is missing. Then
        // the label is used so the control is not left blank.
        if (onlyIcon) {
            if (icon == null) {
                putValue(NAME, prefs.getStringLocale(key));
            } else {
                putValue(SMALL_ICON, icon);
            }
        } else {
            putValue(SMALL_ICON, icon);
            putValue(NAME, prefs.getStringLocale(key));
        }
    }

    /**
     * Uses the caller's bundle and icon folder instead of the preferences. A missing key throws
     * MissingResourceException rather than giving null.
     */
    public ResourceAction(ResourceBundle resourceBundle, String resourcePath, String key) {
        ImageIcon icon = IconLoader.getInstance().getIconResourcePNG(key, resourcePath);
        //dans l'ordre, ajoute le nom etla desctiption
        putValue(NAME, resourceBundle.getString(key));
        putValue(SMALL_ICON, icon);
        putValue(SHORT_DESCRIPTION, resourceBundle.getString(key));
    }

    /**
     * Aucune action par défaut ; les sous-classes redéfinissent cette méthode.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
