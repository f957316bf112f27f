/*
 * Maps data-binding layouts to binding classes. A static table links each of 29 layout resource
 * ids to a local number. getLayoutId turns a root tag back into a layout id, and getDataBinder
 * uses the local number to pick a case, checks the view's tag and constructs the binding. The
 * base-adapters mapper is reported as its only dependency. getLayoutId reads resources through
 * Application.getInstance(), so it works only after Application.onCreate has set that instance.
 */
package cc.mellelix.intervaltimer;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cc.mellelix.intervaltimer.databinding.NativeAdBinding;
import cc.mellelix.intervaltimer.databinding.TimerItemBinding;
import cc.mellelix.intervaltimer.databinding.TimerDialogBinding;
import cc.mellelix.intervaltimer.databinding.ViewDbPresetHeaderBinding;
import cc.mellelix.intervaltimer.databinding.SingleConstraintBinding;
import cc.mellelix.intervaltimer.databinding.TimerSettingsBinding;
import cc.mellelix.intervaltimer.databinding.RepeatLabelBinding;
import cc.mellelix.intervaltimer.databinding.EmailAuthFragmentBinding;
import cc.mellelix.intervaltimer.databinding.BackupSyncBinding;
import cc.mellelix.intervaltimer.databinding.TimerEditBinding;
import cc.mellelix.intervaltimer.databinding.ContactFormBindingImpl;
import cc.mellelix.intervaltimer.databinding.TimerSettingsBindingImpl;
import cc.mellelix.intervaltimer.databinding.SettingsBinding;
import cc.mellelix.intervaltimer.databinding.WorkoutCardBindingImpl;
import cc.mellelix.intervaltimer.databinding.ThemeSettingsBindingImpl;
import cc.mellelix.intervaltimer.databinding.ActionRowBindingImpl;
import cc.mellelix.intervaltimer.databinding.IntervalSettingsBinding;
import cc.mellelix.intervaltimer.databinding.FloatingButtonBindingImpl;
import cc.mellelix.intervaltimer.databinding.TimerSetBinding;
import cc.mellelix.intervaltimer.databinding.FabTimerBinding;
import cc.mellelix.intervaltimer.databinding.ColorDotBinding;
import cc.mellelix.intervaltimer.databinding.NameInputBinding;
import cc.mellelix.intervaltimer.databinding.NativeAdMediaBinding;
import cc.mellelix.intervaltimer.databinding.TimerFragmentBinding;
import cc.mellelix.intervaltimer.databinding.InputHelperBinding;
import cc.mellelix.intervaltimer.databinding.CardEntryBinding;
import cc.mellelix.intervaltimer.databinding.MessageCardBinding;
import cc.mellelix.intervaltimer.databinding.IntervalCardBindingImpl;
import cc.mellelix.intervaltimer.databinding.UndoableItemBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Key is the layout resource id, value is the case number 1 to 29 used by getDataBinder. A
     * missing key reads as 0, which every lookup treats as not handled.
     */
    private final static SparseIntArray layoutIds = new SparseIntArray(29);

    static {
        // The numbers here must match the case labels in getDataBinder; a layout added here
        // without a matching case falls through to the null return.
        layoutIds.put(R.layout.dialog_delete_user_email, 1);
        layoutIds.put(R.layout.dialog_delete_user_federated, 2);
        layoutIds.put(R.layout.fragment_auth_email, 3);
        layoutIds.put(R.layout.fragment_auth_selection, 4);
        layoutIds.put(R.layout.fragment_edit, 5);
        layoutIds.put(R.layout.fragment_forgot_password, 6);
        layoutIds.put(R.layout.fragment_reset_password, 7);
        layoutIds.put(R.layout.fragment_settings, 8);
        layoutIds.put(R.layout.fragment_theme, 9);
        layoutIds.put(R.layout.view_advanced_entry, 10);
        layoutIds.put(R.layout.view_advanced_loop_header, 11);
        layoutIds.put(R.layout.view_color_dot, 12);
        layoutIds.put(R.layout.view_db_admob_native_medium, 13);
        layoutIds.put(R.layout.view_db_admob_native_simple, 14);
        layoutIds.put(R.layout.view_db_preset_header, 15);
        layoutIds.put(R.layout.view_db_quickstart, 16);
        layoutIds.put(R.layout.view_db_remove_ads_action, 17);
        layoutIds.put(R.layout.view_db_tts_install, 18);
        layoutIds.put(R.layout.view_db_user_preset_advanced, 19);
        layoutIds.put(R.layout.view_db_user_preset_manage, 20);
        layoutIds.put(R.layout.view_db_user_preset_simple, 21);
        layoutIds.put(R.layout.view_db_user_preset_unknown, 22);
        layoutIds.put(R.layout.view_edit_advanced_add_loop, 23);
        layoutIds.put(R.layout.view_edit_advanced_loop_footer, 24);
        layoutIds.put(R.layout.view_edit_advanced_name, 25);
        layoutIds.put(R.layout.view_edit_advanced_total, 26);
        layoutIds.put(R.layout.view_preset_loop_content, 27);
        layoutIds.put(R.layout.view_preset_loop_end, 28);
        layoutIds.put(R.layout.view_preset_loop_head, 29);
    }

    /**
     * The layout id for a root tag "layout/<name>_0", or 0 for a tag this mapper does not know.
     */
    @Override
    public int getLayoutId(String tag) {
        // Accepts only tags shaped like "layout/<name>_0" and returns 0 for null or any other
        // shape.
        if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
            return 0;
        }
        // Strips the prefix and the trailing "_0", so "layout/fragment_edit_0" becomes
        // "fragment_edit", and resolves that name as a layout resource in the app package.
        int id = Application.getInstance().getResources().getIdentifier(
                tag.substring("layout/".length(), tag.length() - 2), "layout", Application.getInstance().getPackageName());
        // getIdentifier yields 0 for an unknown name, and layoutIds.get(0) is also 0, so both an
        // unknown name and a layout missing from the table give 0.
        return layoutIds.get(id) > 0 ? id : 0;
    }

    /**
     * The BR ids stay the numbers the bindings use; no names are kept for them.
     */
    @Override
    public String convertBrIdToString(int id) {
        // Always returns null, so no BR id has a string form here.
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The list holds exactly one mapper, the base-adapters one, sized at 1 to match.
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Unregistered layout ids read as 0 and skip straight to the null return.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A known layout whose root view has no tag cannot be checked, so it throws instead of
            // returning null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                // For each case, the tag must equal the exact "layout/<name>_0" string of that
                // layout. On a match the named binding class wraps the view, and otherwise an
                // IllegalArgumentException reports the tag received. Here a TimerDialogBinding is
                // built.
                case 1: {
                    if ("layout/dialog_delete_user_email_0".equals(tag)) {
                        return new TimerDialogBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_delete_user_email is invalid. Received: " + tag);
                }
                // The federated-delete dialog layout is wrapped in an InputHelperBinding.
                case 2: {
                    if ("layout/dialog_delete_user_federated_0".equals(tag)) {
                        return new InputHelperBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_delete_user_federated is invalid. Received: " + tag);
                }
                // Cases 3 and 4 cover the two auth fragments, built as EmailAuthFragmentBinding
                // and BackupSyncBinding.
                case 3: {
                    if ("layout/fragment_auth_email_0".equals(tag)) {
                        return new EmailAuthFragmentBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_auth_email is invalid. Received: " + tag);
                }
                case 4: {
                    if ("layout/fragment_auth_selection_0".equals(tag)) {
                        return new BackupSyncBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_auth_selection is invalid. Received: " + tag);
                }
                // The edit fragment layout gives a TimerEditBinding, and the forgot and reset
                // password layouts in cases 6 and 7 give ContactFormBindingImpl and
                // TimerSettingsBindingImpl.
                case 5: {
                    if ("layout/fragment_edit_0".equals(tag)) {
                        return new TimerEditBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_edit is invalid. Received: " + tag);
                }
                case 6: {
                    if ("layout/fragment_forgot_password_0".equals(tag)) {
                        return new ContactFormBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_forgot_password is invalid. Received: " + tag);
                }
                case 7: {
                    if ("layout/fragment_reset_password_0".equals(tag)) {
                        return new TimerSettingsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_reset_password is invalid. Received: " + tag);
                }
                // The settings and theme fragments in cases 8 and 9 use SettingsBinding and
                // ThemeSettingsBindingImpl.
                case 8: {
                    if ("layout/fragment_settings_0".equals(tag)) {
                        return new SettingsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
                }
                case 9: {
                    if ("layout/fragment_theme_0".equals(tag)) {
                        return new ThemeSettingsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_theme is invalid. Received: " + tag);
                }
                // Cases 10 and 11 handle the advanced entry row and loop header, with
                // IntervalSettingsBinding and TimerSetBinding.
                case 10: {
                    if ("layout/view_advanced_entry_0".equals(tag)) {
                        return new IntervalSettingsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_advanced_entry is invalid. Received: " + tag);
                }
                case 11: {
                    if ("layout/view_advanced_loop_header_0".equals(tag)) {
                        return new TimerSetBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_advanced_loop_header is invalid. Received: " + tag);
                }
                // The color dot view is bound with ColorDotBinding and no other layout shares this
                // case.
                case 12: {
                    if ("layout/view_color_dot_0".equals(tag)) {
                        return new ColorDotBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_color_dot is invalid. Received: " + tag);
                }
                // Cases 13 and 14 cover the two native ad layouts, medium with
                // NativeAdMediaBinding and simple with NativeAdBinding.
                case 13: {
                    if ("layout/view_db_admob_native_medium_0".equals(tag)) {
                        return new NativeAdMediaBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_db_admob_native_medium is invalid. Received: " + tag);
                }
                case 14: {
                    if ("layout/view_db_admob_native_simple_0".equals(tag)) {
                        return new NativeAdBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_db_admob_native_simple is invalid. Received: " + tag);
                }
                // Cases 15 to 18 cover the preset header, quickstart, remove-ads action and TTS
                // install views.
                case 15: {
                    if ("layout/view_db_preset_header_0".equals(tag)) {
                        return new ViewDbPresetHeaderBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_db_preset_header is invalid. Received: " + tag);
                }
                case 16: {
                    if ("layout/view_db_quickstart_0".equals(tag)) {
                        return new TimerSettingsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_db_quickstart is invalid. Received: " + tag);
                }
                case 17: {
                    if ("layout/view_db_remove_ads_action_0".equals(tag)) {
                        return new CardEntryBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_db_remove_ads_action is invalid. Received: " + tag);
                }
                case 18: {
                    if ("layout/view_db_tts_install_0".equals(tag)) {
                        return new MessageCardBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_db_tts_install is invalid. Received: " + tag);
                }
                // Cases 19 to 22 cover the four user preset variants: advanced, manage, simple and
                // unknown. Each has its own binding class, and a mismatched tag still throws
                // rather than falling back to another case.
                case 19: {
                    if ("layout/view_db_user_preset_advanced_0".equals(tag)) {
                        return new IntervalCardBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_db_user_preset_advanced is invalid. Received: " + tag);
                }
                case 20: {
                    if ("layout/view_db_user_preset_manage_0".equals(tag)) {
                        return new UndoableItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_db_user_preset_manage is invalid. Received: " + tag);
                }
                case 21: {
                    if ("layout/view_db_user_preset_simple_0".equals(tag)) {
                        return new WorkoutCardBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_db_user_preset_simple is invalid. Received: " + tag);
                }
                case 22: {
                    if ("layout/view_db_user_preset_unknown_0".equals(tag)) {
                        return new ActionRowBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_db_user_preset_unknown is invalid. Received: " + tag);
                }
                // Cases 23 to 26 cover the advanced editor's add-loop, loop footer, name and total
                // views.
                case 23: {
                    if ("layout/view_edit_advanced_add_loop_0".equals(tag)) {
                        return new FloatingButtonBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_edit_advanced_add_loop is invalid. Received: " + tag);
                }
                case 24: {
                    if ("layout/view_edit_advanced_loop_footer_0".equals(tag)) {
                        return new FabTimerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_edit_advanced_loop_footer is invalid. Received: " + tag);
                }
                case 25: {
                    if ("layout/view_edit_advanced_name_0".equals(tag)) {
                        return new NameInputBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_edit_advanced_name is invalid. Received: " + tag);
                }
                case 26: {
                    if ("layout/view_edit_advanced_total_0".equals(tag)) {
                        return new TimerFragmentBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_edit_advanced_total is invalid. Received: " + tag);
                }
                // Cases 27 to 29 cover the preset loop content, end and head views, bound with
                // TimerItemBinding, SingleConstraintBinding and RepeatLabelBinding.
                case 27: {
                    if ("layout/view_preset_loop_content_0".equals(tag)) {
                        return new TimerItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_preset_loop_content is invalid. Received: " + tag);
                }
                case 28: {
                    if ("layout/view_preset_loop_end_0".equals(tag)) {
                        return new SingleConstraintBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_preset_loop_end is invalid. Received: " + tag);
                }
                case 29: {
                    if ("layout/view_preset_loop_head_0".equals(tag)) {
                        return new RepeatLabelBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for view_preset_loop_head is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layout ids absent from the table, because every known case either
        // returns or throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before the table is read.
        if(views == null || views.length == 0) {
            return null;
        }
        // For a registered layout only the first view's tag is checked, and a missing tag throws.
        // No binding is built in any case, so this overload either returns null or throws.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
}
