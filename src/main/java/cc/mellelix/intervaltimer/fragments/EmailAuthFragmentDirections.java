/*
 * Builds the navigation action from the email sign-in screen to the forgot-password screen,
 * carrying the entered email as its only argument. The static factory is the only way to create
 * the action. The action keeps the email in a map, copies it into a Bundle for the navigator, and
 * compares and hashes by email and action id.
 */
package cc.mellelix.intervaltimer.fragments;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import cc.mellelix.intervaltimer.R;

import java.util.HashMap;

public class EmailAuthFragmentDirections {
	@SuppressWarnings("unused")
	public static ActionEmailAuthFragmentToForgotPasswordFragment actionToForgotPasswordFragment(
			String email) {
		return new ActionEmailAuthFragmentToForgotPasswordFragment(email);
	}

	public static class ActionEmailAuthFragmentToForgotPasswordFragment implements NavDirections {
		private final HashMap arguments = new HashMap();

		@SuppressWarnings("unchecked")
		private ActionEmailAuthFragmentToForgotPasswordFragment(String email) {
			this.arguments.put("email", email);
		}

		@SuppressWarnings("unchecked")
		@Override
		public Bundle getArguments() {
			Bundle __result = new Bundle();
			// The constructor always puts the key, so the email is written into the Bundle even
			// when it is null.
			if (arguments.containsKey("email")) {
				String email;
				email = (String) arguments.get("email");
				__result.putString("email", email);
			}
			return __result;
		}

		@SuppressWarnings("unused")
		public String getEmail() {
			return (String) arguments.get("email");
		}

		@SuppressWarnings("unchecked")
		@Override
		public boolean equals(Object object) {
			if (this == object) {
				return true;
			}
			if (object == null || getClass() != object.getClass()) {
				return false;
			}
			ActionEmailAuthFragmentToForgotPasswordFragment that = (ActionEmailAuthFragmentToForgotPasswordFragment) object;
			// Equality requires the same key presence, the same email (two nulls match) and the
			// same action id.
			if (arguments.containsKey("email") != that.arguments.containsKey("email")) {
				return false;
			}
			if (getEmail() != null ? !getEmail().equals(that.getEmail()) : that.getEmail() != null) {
				return false;
			}
			if (getActionId() != that.getActionId()) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			int result = 1;
			// Example: a null email gives 31 * 1 + 0 = 31, and the next step gives 31 * 31 plus
			// the action id.
			result = 31 * result + (getEmail() != null ? getEmail().hashCode() : 0);
			result = 31 * result + getActionId();
			return result;
		}

		@Override
		public String toString() {
			return "ActionEmailAuthFragmentToForgotPasswordFragment(actionId=" + getActionId() + "){"
					+ "email=" + getEmail()
					+ "}";
		}

		@Override
		public int getActionId() {
			return R.id.action_emailAuthFragment_to_forgotPasswordFragment;
		}
	}
}
