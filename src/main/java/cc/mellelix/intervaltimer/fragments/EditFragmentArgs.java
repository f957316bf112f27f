/*
 * Reads the edit screen's required "sid" string from a navigation argument Bundle and gives it
 * value semantics. fromBundle is the only way to build an instance, and it fails fast when the key
 * is absent. equals, hashCode and toString all go through getSid.
 */
package cc.mellelix.intervaltimer.fragments;

import android.os.Bundle;

import java.util.HashMap;

public class EditFragmentArgs {
	private final HashMap arguments = new HashMap();

	private EditFragmentArgs() {
	}

	@SuppressWarnings("unchecked")
	public static EditFragmentArgs fromBundle(Bundle bundle) {
		EditFragmentArgs __result = new EditFragmentArgs();
		// Sets the class loader so the Bundle unparcels with this app's loader.
		bundle.setClassLoader(EditFragmentArgs.class.getClassLoader());
		// A key that is present with a null value passes; only a missing key throws.
		if (bundle.containsKey("sid")) {
			String sid;
			sid = bundle.getString("sid");
			__result.arguments.put("sid", sid);
		} else {
			throw new IllegalArgumentException("Required argument \"sid\" is missing and does not have an android:defaultValue");
		}
		return __result;
	}

	@SuppressWarnings("unused")
	public String getSid() {
		return (String) arguments.get("sid");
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
		EditFragmentArgs that = (EditFragmentArgs) object;
		if (arguments.containsKey("sid") != that.arguments.containsKey("sid")) {
			return false;
		}
		if (getSid() != null ? !getSid().equals(that.getSid()) : that.getSid() != null) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result = 1;
		// Example: a null sid gives 31 * 1 + 0 = 31.
		result = 31 * result + (getSid() != null ? getSid().hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "EditFragmentArgs{"
		+ "sid=" + getSid()
		+ "}";
	}
}
