/*
 * Builds the navigation action from the login screen to the email auth screen, carrying one string
 * argument under the key "auth_type". The argument sits in a map until getArguments copies it into
 * a Bundle for navigation. Two actions are equal, and hash alike, when their auth type and action
 * id match.
 */
package cc.mellelix.intervaltimer.fragments;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import cc.mellelix.intervaltimer.R;

import java.util.HashMap;

public class AuthLoginFragmentDirections {
  public static ActionAuthLoginFragmentToEmailAuthFragment actionAuthLoginToEmailAuth(
      String authType) {
    return new ActionAuthLoginFragmentToEmailAuthFragment(authType);
  }

  @SuppressWarnings("unchecked")
  public static class ActionAuthLoginFragmentToEmailAuthFragment implements NavDirections {
    /**
     * Raw map keyed by argument name; the constructor is the only writer and puts exactly one key,
     * "auth_type".
     */
    private final HashMap arguments = new HashMap();

    private ActionAuthLoginFragmentToEmailAuthFragment(String authType) {
      this.arguments.put("auth_type", authType);
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The constructor always puts the key, even with a null value, so this branch always runs
      // and a null auth type goes into the Bundle as a null string.
      if (arguments.containsKey("auth_type")) {
        String authType = (String) arguments.get("auth_type");
        __result.putString("auth_type", authType);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_authLoginFragment_to_emailAuthFragment;
    }

    @SuppressWarnings("unchecked")
    public String getAuthType() {
      return (String) arguments.get("auth_type");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionAuthLoginFragmentToEmailAuthFragment that = (ActionAuthLoginFragmentToEmailAuthFragment) object;
      // Both sides were built through the same constructor, so this key check always agrees; the
      // auth type comparison below does the real work.
      if (arguments.containsKey("auth_type") != that.arguments.containsKey("auth_type")) {
        return false;
      }
      if (getAuthType() != null ? !getAuthType().equals(that.getAuthType()) : that.getAuthType() != null) {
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
      // Example with a null auth type: 31 * 1 + 0 gives 31, then 31 * 31 + actionId gives 961 +
      // actionId.
      result = 31 * result + (getAuthType() != null ? getAuthType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionAuthLoginFragmentToEmailAuthFragment(actionId=" + getActionId() + "){"
          + "authType=" + getAuthType()
          + "}";
    }
  }
}
