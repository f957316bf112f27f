/*
 * Supplies the action that pops the player screen; it carries only the action id and no arguments.
 */
package cc.mellelix.intervaltimer.fragments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import cc.mellelix.intervaltimer.R;

public class PlayerFragmentDirections {
	@SuppressWarnings("unused")
	public static NavDirections actionPlayerFragmentPop() {
		return new ActionOnlyNavDirections(R.id.action_playerFragment_pop);
	}
}
