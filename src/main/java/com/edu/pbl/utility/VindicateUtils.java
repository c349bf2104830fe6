/*
 * Maps a disease-category name to its drawable resource id, comparing without regard to case, and
 * returns 0 when no name matches.
 */
package com.edu.pbl.utility;

import com.edu.pbl.R;

public class VindicateUtils {

    public static int getVindicateIcon(String icon) {

        // The constant sits left of equalsIgnoreCase, so a null icon matches nothing; names with a
        // slash must be given whole, e.g. "trauma/toxicity" matches but "Trauma" does not.
        if ("Vascular".equalsIgnoreCase(icon)) {
            return R.drawable.icon_vindicate_vascular;
        } else if ("Inflammation".equalsIgnoreCase(icon)) {
            return R.drawable.icon_vindicate_inflammation;
        } else if ("Neoplasm".equalsIgnoreCase(icon)) {
            return R.drawable.icon_vindicate_neoplasm;
        } else if ("Degenerative".equalsIgnoreCase(icon)) {
            return R.drawable.icon_vindicate_degenerative;
        } else if ("Infection".equalsIgnoreCase(icon)) {
            return R.drawable.icon_vindicate_infection;
        } else if ("Congenital".equalsIgnoreCase(icon)) {
            return R.drawable.icon_vindicate_congenital;
        } else if ("Autoimmune/allergy".equalsIgnoreCase(icon)) {
            return R.drawable.icon_vindicate_autoimmune;
        } else if ("Trauma/toxicity".equalsIgnoreCase(icon)) {
            return R.drawable.icon_vindicate_trauma;
        } else if ("Endocrine".equalsIgnoreCase(icon)) {
            return R.drawable.icon_vindicate_endocrine;
        }

        // 0 is not a valid resource id, so callers must check for it before showing the icon.
        return 0;
    }

}
