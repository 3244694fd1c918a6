/*
 * Maps layout resource ids and layout tag strings to the binding classes of eight known layouts.
 * getLayoutId turns a root-view tag into a layout id, returning 0 for null or unknown tags.
 * getDataBinder switches on that id and calls the matching binding class's bind method, returning
 * null for any other id. convertBrIdToString turns a binding-field id into its name by indexing a
 * lookup table.
 */
package android.databinding;

import android.view.View;

import com.michaelflisar.gotweaks.databinding.ActivityMainBinding;
import com.michaelflisar.gotweaks.databinding.PrefHeaderBinding;
import com.michaelflisar.gotweaks.databinding.PrefSubHeaderBinding;
import com.michaelflisar.gotweaks.databinding.PrefTextBinding;
import com.michaelflisar.gotweaks.databinding.ViewHomeBinding;
import com.michaelflisar.gotweaks.databinding.ViewStepInfoBinding;
import com.michaelflisar.gotweaks.databinding.ViewStepPermissionBinding;
import com.michaelflisar.gotweaks.databinding.ViewStepSettingsBinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 16;
  public DataBinderMapper() {
  }
  /**
   * Each known layout id builds its binding through that class's static bind, passing the view and
   * component along. Any other id falls through to null, so callers must handle a null result.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    switch(layoutId) {
      case  com.michaelflisar.gotweaks.R.layout.activity_main : {
        return ActivityMainBinding.bind(view, bindingComponent);
      }
      case  com.michaelflisar.gotweaks.R.layout.pref_header : {
        return PrefHeaderBinding.bind(view, bindingComponent);
      }
      case  com.michaelflisar.gotweaks.R.layout.pref_sub_header : {
        return PrefSubHeaderBinding.bind(view, bindingComponent);
      }
      case  com.michaelflisar.gotweaks.R.layout.pref_text : {
        return PrefTextBinding.bind(view, bindingComponent);
      }
      case  com.michaelflisar.gotweaks.R.layout.view_home : {
        return ViewHomeBinding.bind(view, bindingComponent);
      }
      case  com.michaelflisar.gotweaks.R.layout.view_step_info : {
        return ViewStepInfoBinding.bind(view, bindingComponent);
      }
      case  com.michaelflisar.gotweaks.R.layout.view_step_permission : {
        return ViewStepPermissionBinding.bind(view, bindingComponent);
      }
      case  com.michaelflisar.gotweaks.R.layout.view_step_settings : {
        return ViewStepSettingsBinding.bind(view, bindingComponent);
      }
    }
    return null;
  }
  /**
   * No layout is matched here, so this overload returns null for every input.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }
  /**
   * Tags take the form "layout/<layout name>_0"; for example "layout/pref_text_0" yields
   * R.layout.pref_text.
   */
  int getLayoutId(String tag) {
    // Checked first because a switch on a null String throws NullPointerException.
    if (tag == null) {
      return 0;
    }
    switch(tag) {
      case "layout/view_home_0": {
        return  com.michaelflisar.gotweaks.R.layout.view_home;
      }
      case "layout/pref_text_0": {
        return  com.michaelflisar.gotweaks.R.layout.pref_text;
      }
      case "layout/view_step_info_0": {
        return  com.michaelflisar.gotweaks.R.layout.view_step_info;
      }
      case "layout/pref_sub_header_0": {
        return  com.michaelflisar.gotweaks.R.layout.pref_sub_header;
      }
      case "layout/activity_main_0": {
        return  com.michaelflisar.gotweaks.R.layout.activity_main;
      }
      case "layout/view_step_settings_0": {
        return  com.michaelflisar.gotweaks.R.layout.view_step_settings;
      }
      case "layout/view_step_permission_0": {
        return  com.michaelflisar.gotweaks.R.layout.view_step_permission;
      }
      case "layout/pref_header_0": {
        return  com.michaelflisar.gotweaks.R.layout.pref_header;
      }
    }
    // 0 signals an unrecognised tag, matching the null-tag result.
    return 0;
  }
  String convertBrIdToString(int id) {
    // With one key, only id 0 is in range: 0 gives "_all", while -1 or 1 give null.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }
    /**
     * Key names are stored by id, so index 0 holds "_all".
     */
    private static class InnerBrLookup {
        static String[] sKeys = new String[] {
            "_all"};
    }
}
