package gephi.utils;

import java.awt.Color;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Classe d'aide pour la gestion de couleur
 */
public class ColorUtils {

    /**
     * Renvoi la liste des couleurs opposées. Les couleurs sont réparties sur la teinte
     * et ont toutes la même luminance et la même saturation. L'ordre est mélangé.
     * @param num le nombre de couleurs à renvoyer
     * @return une liste de couleurs
     */
    public static List<Color> getOppositeColors(int num) {
        List<Color> colors = new LinkedList<Color>();
        Random random = new Random();

        // B and S each fall in [0.6, 1.0), because nextFloat()*2/5 is in [0, 0.4). They are drawn
        // once and shared by every color.
        float B = random.nextFloat() * 2 / 5 + 0.6f,  // On réstreint la luminance pour les couleurs soit toutes brillantes
        S = random.nextFloat() * 2 / 5 + 0.6f;  // On réstreint la saturation
        for (int i = 1; i <= num; i++) {
            // For num = 4 the hues are 0.25, 0.5, 0.75 and 1.0; 1.0 is the same hue as 0. If num
            // <= 0, the list is empty.
            float H = (float) i / num;
            Color c = Color.getHSBColor(H, S, B);
            colors.add(c);
        }
        Collections.shuffle(colors);
        return colors;
    }
}
