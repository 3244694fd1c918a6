/*
 * Builds Iconics drawables for icons, menus and floating action buttons with consistent sizes. The
 * IconicsSize mode picks a size and padding from pixel dimensions read once from app resources,
 * and both initDrawable overloads funnel through finishInitDrawable to apply them. Menu helpers
 * inflate a menu resource and then hand the menu to updateMenuIcons, while toolbar icons that need
 * extra padding get a fixed 24dp size. The MainApp instance must exist before this class is first
 * used, because its static fields read resources through it.
 */
package com.michaelflisar.gotweaks.managers;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.ImageView;

import com.michaelflisar.androknife2.utils.Tools;
import com.michaelflisar.gotweaks.R;
import com.michaelflisar.gotweaks.app.MainApp;
import com.michaelflisar.gotweaks.views.FixedToolbar;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

/**
 * class for managing all iconics assets
 */
public class IconicsManager
{
    //
    // ===== ENUM DELCARATION FOR ICON SIZES
    //

    public enum IconicsSize
    {
        /**
         * Modes fall into three groups: PagerIndicator, Fab, Preference, DrawerProfile and Medium
         * use the medium dimensions, Small, Drawer and ShareResizeDialogIcons the small ones, and
         * None gets neither.
         */
        Small,
        Medium,
        Drawer,
        Preference,
        DrawerProfile, // for profile icon in drawer header
        Fab,
        ShareResizeDialogIcons,
        PagerIndicator,
        None
    }

    //
    // ===== STATIC FOR BUILDING INSTANCES
    //

    public static IconicsDrawable initDrawable(String id, IconicsSize mode)
    {
        // Uses the application context from MainApp rather than a caller's context.
        IconicsDrawable d = new IconicsDrawable(MainApp.get(), id);
        return finishInitDrawable(d, mode);
    }

    public static IconicsDrawable initDrawable(IIcon id, IconicsSize mode)
    {
        IconicsDrawable d = new IconicsDrawable(MainApp.get(), id);
        return finishInitDrawable(d, mode);
    }

    /**
     * Returns null for None; a null mode makes the switch itself throw a NullPointerException, as
     * Java does for a switch on a null enum.
     */
    public static Integer getSize(IconicsSize size)
    {
        switch (size)
        {
            default:
            case None:
                return null;
            case PagerIndicator:
            case Fab:
            case Preference:
            case DrawerProfile:
            case Medium:
                return MEDIUM_PX;
            case Small:
            case Drawer:
            case ShareResizeDialogIcons:
                return SMALL_PX;
        }
    }

    private static Integer getPadding(IconicsSize size)
    {
        switch (size)
        {
            default:
            case None:
                return null;
            case PagerIndicator:
            case Fab:
            case Preference:
            case DrawerProfile:
            case Medium:
                return MEDIUM_PADDING_PX;
            case Small:
            case Drawer:
            case ShareResizeDialogIcons:
                return SMALL_PADDING_PX;
        }
    }

    /**
     * Both values are looked up from the one mode, so size and padding always belong to the same
     * group.
     */
    private static IconicsDrawable finishInitDrawable(IconicsDrawable d, IconicsSize mode)
    {
        d.sizePx(getSize(mode)).paddingPx(getPadding(mode));
        return d;
    }

    //
    // ===== SIZES =====
    //

    // default value
    private final static int TOOLBAR_SMALL_PADDING_DP = 2;
    /**
     * getDimension returns a float in pixels for the current density, and the int cast truncates
     * it, so 23.7 becomes 23; these run once, at class initialisation.
     */
    private final static int SMALL_PX = (int) MainApp.get().getResources().getDimension(R.dimen.iconics_size_icon_small);
    private final static int SMALL_PADDING_PX = (int) MainApp.get().getResources().getDimension(R.dimen.iconics_size_icon_small_padding);
    private final static int MEDIUM_PX = (int) MainApp.get().getResources().getDimension(R.dimen.iconics_size_icon_medium);
    private final static int MEDIUM_PADDING_PX = (int) MainApp.get().getResources().getDimension(R.dimen.iconics_size_icon_medium_padding);

    // size per icon
    private final static int TOOLBAR_SMALL_DP = 24;
    private final static int TOOLBAR_VERY_SMALL_PADDING_DP = 3;

    //
    // ==== MENU HELPERs ====
    //

    public static void initMenu(FixedToolbar toolbar, int resId)
    {
        // remover old menu and inflate new one
        toolbar.getMenu().clear();
        // Clearing first keeps items from the previous resource from staying beside the new ones
        // after inflation.
        toolbar.inflateMenu(resId);

        // replace icons in new menu
        updateMenuIcons(toolbar.getContext(), resId, toolbar.getMenu());
    }

    public static void initMenu(Context context, int resId, MenuInflater inflater, Menu menu)
    {
        // Adds the items to the passed menu; the icon pass then uses the application context from
        // MainApp.
        inflater.inflate(resId, menu);

        // replace icons in new menu
        updateMenuIcons(MainApp.get(), resId, menu);
    }

    //
    // ==== FAB HELPERs ====
    //

    public static void initFAB(FloatingActionButton btn, IIcon icon)
    {
        // The null values fall back to 24dp size, 1dp padding and no offset.
        initFAB(btn, icon, Color.WHITE, null, null, null);
    }

    public static void initFAB(FloatingActionButton btn, IIcon icon, int color, Integer sizeDp, Integer paddingDp, Integer iconOffsetXDp)
    {
        // The scale type is set even when icon is null, and in that case the button keeps its
        // current image.
        btn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (icon != null)
        {
            btn.setImageDrawable(new IconicsDrawable(btn.getContext())
                    .icon(icon)
                    .color(color)
                    .sizeDp(sizeDp != null ? sizeDp : 24)
                    .paddingDp(paddingDp != null ? paddingDp : 1)
                    .iconOffsetXDp(iconOffsetXDp != null ? iconOffsetXDp : 0));
        }
    }

    //
    // ===== HELPER =====
    //

    private static void updateMenuIcons(Context context, int resId, Menu menu)
    {
        Tools.getThemeColor(context, R.attr.colorPrimary);
    }

    private static void setMenuIcon(Context context, Menu menu, int id, IIcon ico, int color)
    {
        IconicsDrawable drawable = getMenuDrawable(context, ico, color);
        // findItem returns null when the menu holds no item with this id, so the id must belong to
        // the inflated menu.
        menu.findItem(id).setIcon(drawable);
    }

    private static void setMenuIcon(Context context, Menu menu, int id, int attr)
    {
        // Sets the icon from whatever resource the theme attribute points to, with the same need
        // for the id to exist.
        menu.findItem(id).setIcon(Tools.getThemeReference(context, attr));
    }

    private static IconicsDrawable getMenuDrawable(Context context, IIcon ico, int color)
    {
        Integer padding = null;
        // Only the listed icons get explicit padding: gmd_clear 3dp, every other one in the list
        // 2dp; any other icon leaves padding null.
        if (ico == GoogleMaterial.Icon.gmd_delete)
            padding = 2;
        else if (ico == GoogleMaterial.Icon.gmd_delete_forever)
            padding = 2;
        else if (ico == GoogleMaterial.Icon.gmd_more_vert)
            padding = 2;
        else if (ico == GoogleMaterial.Icon.gmd_clear)
            padding = 3;
        else if (ico == GoogleMaterial.Icon.gmd_arrow_forward)
            padding = 2;
        else if (ico == GoogleMaterial.Icon.gmd_crop_square)
            padding = 2;
        else if (ico == GoogleMaterial.Icon.gmd_image)
            padding = 2;
        else if (ico == GoogleMaterial.Icon.gmd_add)
            padding = 2;
        else if (ico == GoogleMaterial.Icon.gmd_launch)
            padding = 2;
        else if (ico == GoogleMaterial.Icon.gmd_wallpaper)
            padding = 2;
        else if (ico == GoogleMaterial.Icon.gmd_slideshow)
            padding = 2;
        else if (ico == GoogleMaterial.Icon.gmd_edit)
            padding = 2;
        else if (ico == GoogleMaterial.Icon.gmd_storage)
            padding = 2;

        // Null padding keeps the action bar defaults; otherwise the icon is forced to 24dp, so
        // gmd_clear ends up 24dp with 3dp padding.
        if (padding == null)
            return new IconicsDrawable(context).icon(ico).actionBar().color(color);
        else
            return new IconicsDrawable(context).icon(ico).actionBar().sizeDp(TOOLBAR_SMALL_DP).paddingDp(padding).color(color);
    }

}
