/*
 * Supplies the action that pops the edit screen; it carries only the action id and no arguments.
 */
package cc.mellelix.intervaltimer.fragments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import cc.mellelix.intervaltimer.R;

public class EditFragmentDirections {
	@SuppressWarnings("unused")
	public static NavDirections actionEditFragmentPop() {
		return new ActionOnlyNavDirections(R.id.action_editFragment_pop);
	}
}
