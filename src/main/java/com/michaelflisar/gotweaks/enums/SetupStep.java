/*
 * Describes the setup steps. Each has an id and up to five string resources: title, two info
 * texts, button and attention, with -1 marking an absent one. getNameRes returns the title so the
 * EnumController lookups can treat the steps as named. getAttention is the only getter that
 * resolves its resource to a String, turning -1 into null.
 */
package com.michaelflisar.gotweaks.enums;

import com.michaelflisar.androknife2.enums.EnumController;
import com.michaelflisar.androknife2.enums.IEnumWithName;
import com.michaelflisar.gotweaks.R;
import com.michaelflisar.gotweaks.app.MainApp;

public enum SetupStep implements IEnumWithName<SetupStep>{

    /**
     * Ids do not follow declaration order: UsageService is second but has id 4, so an id cannot be
     * used as an index into values(), and getIndex and getId convert between the two.
     */
    AccessibilityService(0, R.string.setup_step1a_title, R.string.setup_step1_info, R.string.setup_step_open, R.string.setup_click_button, R.string.setup_step1a_attention),
    UsageService(4, R.string.setup_step1b_title, R.string.setup_step1_info, R.string.setup_step_open, R.string.setup_click_button, -1),
    DrawOverlay(1, R.string.setup_step2_title, R.string.setup_step2_info, R.string.setup_step_open, R.string.setup_click_button, -1),
    RecommendedSettings(2, R.string.setup_step3_title, R.string.setup_step3_info, -1, R.string.setup_step3_switch, -1),
    Info(3, R.string.setup_step4_title, R.string.setup_step4_info, -1, -1, -1);

    private int mId;
    /**
     * -1 marks a missing resource; every getter except getAttention returns it unchanged, so
     * callers must test for -1 themselves.
     */
    private int mTitle, mInfo1, mInfo2, mButton, mAttention;

    SetupStep(int id, int title, int info1, int info2, int button, int attention) {
        mId = id;
        mTitle = title;
        mInfo1 = info1;
        mInfo2 = info2;
        mButton = button;
        mAttention = attention;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public int getNameRes() {
        return mTitle;
    }

    @Override
    public String toString() {
        return String.valueOf(mId);
    }

    public int getTitle() {
        return mTitle;
    }

    public int getInfo1() {
        return mInfo1;
    }

    public int getInfo2() {
        return mInfo2;
    }

    public int getButton() {
        return mButton;
    }

    /**
     * Resolved through MainApp.get(), so only AccessibilityService yields text and every other
     * step returns null.
     */
    public String getAttention() {
        return mAttention == -1 ? null : MainApp.get().getString(mAttention);
    }

    //some static helper methods

    public static SetupStep getById(int id) {
        return EnumController.getById(values(), id);
    }

    public static int getIndex(int id) {
        return EnumController.getIndex(values(), id);
    }

    public static int getId(int index) {
        return EnumController.getId(values(), index);
    }
}
