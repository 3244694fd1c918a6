package com.michaelflisar.gotweaks.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import color.dialogs.michaelflisar.com.dialogs_color.utils.ColorUtil;

import com.michaelflisar.androknife2.holders.IntHolder;
import com.michaelflisar.androknife2.utils.Tools;
import com.michaelflisar.gotweaks.R;
import com.michaelflisar.gotweaks.app.MainApp;
import com.michaelflisar.gotweaks.classes.FabHelper;
import com.michaelflisar.gotweaks.enums.FabPosition;
import com.michaelflisar.gotweaks.general.Constants;
import com.michaelflisar.gotweaks.services.MainService;
import com.michaelflisar.gotweaks.views.DoubleTapView;
import com.michaelflisar.swissarmy.logging.L;
import com.jalledor.widget.JalleDor;

import java.lang.reflect.Field;

/**
 * Adds and removes the service's overlay windows and changes screen brightness.
 */
public class ScreenUtil
{
    // ------------------------------------
    // black overlays / dim screen
    // ------------------------------------

    public static View checkDarkenScreen(boolean checkScreenReceiver, MainService service, WindowManager windowManager, View overlay, boolean isPokemonGoActive, boolean useBlackScreen)
    {
        // The overlay is added only when both flags are true; otherwise any existing overlay is
        // removed and null is returned. Callers must keep the return value as the current overlay.
        if (useBlackScreen && isPokemonGoActive)
        {
            // An overlay passed in is removed first, so a repeated call leaves one overlay.
            removeOverlay(windowManager, overlay);
            View blackOverlay = createBlackOverlay(service);
            windowManager.addView(blackOverlay, createFullScreenOverlayWindowParams());
            if (checkScreenReceiver)
                service.registerScreenReceiver();
            return blackOverlay;
        } else
        {
            if (overlay != null)
                removeOverlay(windowManager, overlay);
            if (checkScreenReceiver)
                service.unregisterScreenReceiver();
            return null;
        }
    }

    /**
     * Returns null after removal. Returns the view unchanged when it was not attached (removeView
     * throws IllegalArgumentException) or when the input was null.
     */
    public static View removeOverlay(WindowManager windowManager, View overlay)
    {
        if (overlay != null)
        {
            try
            {
                windowManager.removeView(overlay);
                overlay = null;
            } catch (IllegalArgumentException e)
            {

            }
        }
        return overlay;
    }

    // ------------------------------------
    // FAB methods
    // ------------------------------------

    public static FabHelper checkFabPosition(MainService service, WindowManager windowManager, FabHelper fabHelper)
    {
        // Always replaces the FAB. Any existing FAB view is removed, and a new one is added at the
        // currently stored position.
        if (fabHelper != null)
        {
            if (fabHelper.getView() != null)
            {
                removeOverlay(windowManager, fabHelper.getView());
            }
        }
        fabHelper = createFAB(service);
        windowManager.addView(fabHelper.getView(), createFabWindowParams(FabPosition.getById(MainApp.getPrefs().fabModeId())));
        return fabHelper;
    }

    public static FabHelper checkFab(MainService service, WindowManager windowManager, FabHelper fabHelper, boolean showFab)
    {
        if (showFab)
        {
            // An existing FAB view is replaced, not added to.
            return checkFabPosition(service, windowManager, fabHelper);

        } else
        {
            if (fabHelper != null)
            {
                if (fabHelper.getView() != null)
                {
                    removeOverlay(windowManager, fabHelper.getView());
                }
            }
            return null;
        }
    }

    // ------------------------------------
    // dim screen
    // ------------------------------------
    public static boolean dimScreen(Context context, IntHolder originalBrightnessHolder, IntHolder originalBrightnessModeHolder, boolean active)
    {
        // The first call stores the current brightness and mode, defaulting to 100 and automatic
        // when absent. Later calls reuse them, so dimming twice doesn't overwrite the originals
        // with 0. Returns false only on SecurityException, for example without WRITE_SETTINGS.
        try
        {
            if (originalBrightnessHolder.get() == null)
            {
                originalBrightnessHolder.set(Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100));
                originalBrightnessModeHolder.set(Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC));
                L.d(ScreenUtil.class, "Original brightness: " + originalBrightnessHolder.get() + " | Mode: " + originalBrightnessModeHolder.get());
            }
            // The mode is written before the brightness: in manual mode, brightness 0 takes
            // effect instead of being replaced by automatic brightness.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, (active) ? Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL : originalBrightnessModeHolder.get());
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (active) ? 0 : originalBrightnessHolder.get());
            return true;
        } catch (SecurityException e)
        {
            L.e(ScreenUtil.class, e);
        }
        return false;
    }

    // ------------------------------------
    // throw overlay
    // ------------------------------------

    public static View checkThrowOverlay(boolean checkScreenReceiver, MainService service, WindowManager windowManager, View overlay, Boolean active)
    {
        // When active is null this toggles: it adds when no overlay exists and removes otherwise.
        if (active != null ? active : overlay == null)
        {
            removeOverlay(windowManager, overlay);
            View throwOverlay = createThrowOverlay(service);
            windowManager.addView(throwOverlay, createThrowOverlayParams());
            if (checkScreenReceiver)
                service.registerScreenReceiver();
            return throwOverlay;
        } else
        {
            if (overlay != null)
                removeOverlay(windowManager, overlay);
            if (checkScreenReceiver)
                service.unregisterScreenReceiver();
            return null;
        }
    }

    // ------------------------------------
    // private methods
    // ------------------------------------

    private static View createBlackOverlay(final MainService s)
    {
        final DoubleTapView layoutContent = new DoubleTapView(MainApp.get());
        JalleDor slide = new JalleDor(MainApp.get());
        slide.setText(MainApp.get().getString(R.string.info_swipe_to_remove));
        slide.setOnUnlockListener(new JalleDor.OnUnlockListener()
        {
            @Override
            public void onUnlock()
            {
                MainService.sendEvent(s, Constants.Event.EVENT_REMOVE_BLACK);
            }
        });
        slide.setOnSwipeListener(new JalleDor.OnSwipeListener()
        {
            @Override
            public void startSwiping()
            {
                layoutContent.disableHide();
            }

            @Override
            public void stopSwiping()
            {
                layoutContent.enableHide();
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layoutContent.addView(slide, lp);
        int padding = Tools.convertDpToPixel(10, MainApp.get());
        layoutContent.setPadding(padding, 0, padding, 0);
        slide.setVisibility(View.GONE); // will be shown on double tap

        LinearLayout.LayoutParams lpMain = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutContent.setLayoutParams(lpMain);
        layoutContent.setBackgroundColor(ContextCompat.getColor(MainApp.get(), android.R.color.black));
        return layoutContent;
    }

    private static View createThrowOverlay(final MainService s)
    {
        LinearLayout layoutMain = new LinearLayout(MainApp.get());

        layoutMain.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layoutMain.setBackgroundColor(ColorUtil.setTransparency(ContextCompat.getColor(MainApp.get(), android.R.color.black), 180));
        layoutMain.setOnTouchListener(new View.OnTouchListener()
        {
            // The flag is per overlay, so only the first ACTION_DOWN sends the event. Later
            // touches are still consumed.
            boolean mEventHandled = false;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (!mEventHandled && event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    Intent intent = new Intent(s, MainService.class);
                    // The event travels as an ordinal, so MainService must read it with the same
                    // enum order. y is relative to the overlay view.
                    intent.putExtra(Constants.TAG_EVENT, Constants.Event.EVENT_REMOVE_THROW_OVERLAY.ordinal());
                    intent.putExtra("y", (int) event.getY());
                    s.startService(intent);
                    mEventHandled = true;
                }
                return true;
            }
        });
        return layoutMain;
    }

    private static WindowManager.LayoutParams createFullScreenOverlayWindowParams()
    {
        // The window type given here is replaced below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                PixelFormat.TRANSPARENT);
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        return params;
    }

    private static WindowManager.LayoutParams createThrowOverlayParams()
    {
        // A strip 50 dp wide and full height, centred horizontally. For example, 50 dp at density
        // 3 is 150 px.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                Tools.convertDpToPixel(50, MainApp.get()),
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT
        );
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        return params;
    }

    private static FabHelper createFAB(final MainService s)
    {
        return new FabHelper(s);
    }

    private static WindowManager.LayoutParams createFabWindowParams(FabPosition position)
    {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT
        );

        // TOP applies to every position. Only TopLeft and TopRight add a horizontal side; other
        // positions get no horizontal gravity bit.
        params.gravity = Gravity.TOP;

        switch (position)
        {
            case TopLeft:
                params.gravity |= Gravity.LEFT;
                break;
            case TopRight:
                params.gravity |= Gravity.RIGHT;
                break;
            default:
                break;
        }
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

        try
        {
            // PRIVATE_FLAG_NO_MOVE_ANIMATION is hidden, so it is set via reflection
            Class<?> layoutParams = Class.forName("android.view.WindowManager$LayoutParams");
            // getField finds public fields only. Where the hidden field doesn't exist, the
            // exception is swallowed below.
            Field privateFlags = layoutParams.getField("privateFlags");
            Field noMoveAnimation = layoutParams.getField("PRIVATE_FLAG_NO_MOVE_ANIMATION");
            int privateFlagsValue = privateFlags.getInt(params);
            // This is a static field, so the instance argument is ignored.
            int noMoveAnimationFlag = noMoveAnimation.getInt(params);
            privateFlags.setInt(params, privateFlagsValue | noMoveAnimationFlag);
        } catch (Exception e)
        {
            // ignore any failures, the public params above are used as they are
        }

        return params;
    }
}
