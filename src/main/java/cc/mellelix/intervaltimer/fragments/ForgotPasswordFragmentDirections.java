/*
 * Supplies the action that pops the forgot-password screen; it carries only the action id and no
 * arguments.
 */
package cc.mellelix.intervaltimer.fragments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import cc.mellelix.intervaltimer.R;

public class ForgotPasswordFragmentDirections {
	@SuppressWarnings("unused")
	public static NavDirections actionForgotPasswordFragmentPop() {
		return new ActionOnlyNavDirections(R.id.action_forgotPasswordFragment_pop);
	}
}
