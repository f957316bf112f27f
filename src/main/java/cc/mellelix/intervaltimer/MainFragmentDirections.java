/*
 * Builds the navigation actions that leave the main screen: four argument-free actions, plus one
 * for the edit screen that carries a string "sid" argument. The edit action stores its argument in
 * a map and copies it into a Bundle when navigation asks for arguments. Equality and hashing use
 * both the argument and the action id, so two edit actions with equal sids compare equal.
 */
package cc.mellelix.intervaltimer;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

public class MainFragmentDirections {
    public static NavDirections toSettings() {
        return new ActionOnlyNavDirections(R.id.action_mainFragment_to_settingsFragment);
    }

    public static NavDirections toTheme() {
        return new ActionOnlyNavDirections(R.id.action_mainFragment_to_themeFragment);
    }

    public static NavDirections toPlayer() {
        return new ActionOnlyNavDirections(R.id.action_mainFragment_to_playerFragment);
    }

    public static NavDirections toManagePresets() {
        return new ActionOnlyNavDirections(R.id.action_mainFragment_to_managePresetsFragment);
    }

    public static ActionMainFragmentToEditFragment toEditFragment(String sid) {
        return new ActionMainFragmentToEditFragment(sid);
    }

    public static class ActionMainFragmentToEditFragment implements NavDirections {
        /**
         * The constructor always puts "sid", even when it is null, so containsKey is true for
         * every instance built here.
         */
        private final HashMap arguments = new HashMap();

        private ActionMainFragmentToEditFragment(String sid) {
            this.arguments.put("sid", sid);
        }

        @Override
        public Bundle getArguments() {
            // A null sid is still written, as a null string under "sid".
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("sid")) {
                String sid = (String) this.arguments.get("sid");
                __result.putString("sid", sid);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_mainFragment_to_editFragment;
        }

        public String getSid() {
            return (String) this.arguments.get("sid");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionMainFragmentToEditFragment that = (ActionMainFragmentToEditFragment) object;
            if (arguments.containsKey("sid") != that.arguments.containsKey("sid")) {
                return false;
            }
            // Null-safe comparison: two null sids are equal, while a null sid and a non-null one
            // are not.
            if (getSid() != null ? !getSid().equals(that.getSid()) : that.getSid() != null) {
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
            // Uses the usual 31-based combination; with a null sid the result is 31 * 31 +
            // actionId, that is 961 + actionId.
            result = 31 * result + (getSid() != null ? getSid().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionMainFragmentToEditFragment(actionId=" + getActionId() + "){"
                    + "sid=" + getSid()
                    + "}";
        }
    }
}
