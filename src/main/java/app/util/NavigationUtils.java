/*
 * Navigates through the NavController found from a view, either to a destination id with arguments
 * or to a NavDirections object. A null view does nothing, and any IllegalArgumentException raised
 * during lookup or navigation is caught and ignored.
 */
package app.util;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;

public class NavigationUtils {
    public static void navigateToId(View view, int destination, Bundle args) {
        try {
            if (view != null) {
                Navigation.findNavController(view).navigate(destination, args);
            }
        } catch (IllegalArgumentException ignored) {
        }
    }

    public static void navigateToDirections(View view, NavDirections directions) {
        try {
            if (view != null) {
                Navigation.findNavController(view).navigate(directions);
            }
        } catch (IllegalArgumentException ignored) {
        }
    }
}
