/*
 * Builds the argument-free navigation action that pops the auth graph.
 */
package cc.mellelix.intervaltimer;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class AuthGraphDirections {
    public static NavDirections toAuthGraphPop() {
        return new ActionOnlyNavDirections(R.id.action_auth_graph_pop);
    }
}
