/*
 * Builds the navigation action that opens the auth graph and carries one string argument under the
 * "auth_type" key. openAuthGraph calls the private constructor, which stores the value in the args
 * map. getArguments copies that value into the Bundle the navigation library reads, and
 * getActionId names the action resource. equals, hashCode and toString are all derived from the
 * stored value and the action id.
 */
package cc.mellelix.intervaltimer;

import android.os.Bundle;


import java.util.HashMap;

public class NavDirections {
    public static ActionGlobalAuthGraph openAuthGraph(String authType) {
        return new ActionGlobalAuthGraph(authType);
    }

    public static class ActionGlobalAuthGraph implements androidx.navigation.NavDirections {
        private final HashMap args = new HashMap();

        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // The constructor always stores this key, so the Bundle always gets an auth_type
            // entry, even when its value is null.
            if (this.args.containsKey("auth_type")) {
                __result.putString("auth_type", (String) this.args.get("auth_type"));
            }
            return __result;
        }

        @SuppressWarnings("unchecked")
        public String getAuthType() {
            return (String) this.args.get("auth_type");
        }

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            ActionGlobalAuthGraph that = (ActionGlobalAuthGraph) object;
            // Presence of the key is compared first, then the value, then the action id.
            if (this.args.containsKey("auth_type") != that.args.containsKey("auth_type")) {
                return false;
            }
            // Null-aware comparison: two null auth types count as equal.
            if (getAuthType() != null ? !getAuthType().equals(that.getAuthType()) : that.getAuthType() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        public int hashCode() {
            int result = 1;
            result = 31 * result + (getAuthType() != null ? getAuthType().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        public String toString() {
            return "ActionGlobalAuthGraph(actionId=" + getActionId() + "){" +
                "authType=" + getAuthType() +
                "}";
        }

        private ActionGlobalAuthGraph(String authType) {
            this.args.put("auth_type", authType);
        }

        public int getActionId() {
            return R.id.action_global_auth_graph;
        }
    }
}
