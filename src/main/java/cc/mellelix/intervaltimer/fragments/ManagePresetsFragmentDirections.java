/*
 * Supplies the action that pops the manage-presets screen; it carries only the action id and no
 * arguments.
 */
package cc.mellelix.intervaltimer.fragments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import cc.mellelix.intervaltimer.R;

public class ManagePresetsFragmentDirections {
	@SuppressWarnings("unused")
	public static NavDirections actionManagePresetsFragmentPop() {
		return new ActionOnlyNavDirections(R.id.action_managePresetsFragment_pop);
	}
}
