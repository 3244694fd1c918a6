/*
 * Lists two methods of detecting the foreground app. Each constant keeps its id and name resource
 * in an EnumWithNameClassData, along with a short label resource and a permission name string. The
 * static lookups delegate to EnumController with values(). getShortStringItems pairs each short
 * label with its full name for a ShortStringAdapter, in declaration order.
 */
package com.michaelflisar.gotweaks.enums;

import android.content.Context;

import com.michaelflisar.androknife2.adapters.ShortStringAdapter;
import com.michaelflisar.androknife2.enums.EnumController;
import com.michaelflisar.androknife2.enums.EnumWithNameClassData;
import com.michaelflisar.androknife2.enums.IEnumWithName;
import com.michaelflisar.gotweaks.R;
import com.michaelflisar.gotweaks.app.MainApp;

import java.util.ArrayList;

public enum ForegroundDetectorMethod implements IEnumWithName<ForegroundDetectorMethod> {

    UsageStatistics(0, R.string.foreground_detector_method_1_usage_statistics, R.string.method_old, "USAGE_SETATISTICS"),
    AccessibilityService(1, R.string.foreground_detector_method_2_accessibility_service, R.string.method_new, "ACCESSIBILITY_SERVICE");

    /**
     * Builds one item per constant, short label first and full name second, resolving strings
     * through the given Context.
     */
    public static ArrayList<ShortStringAdapter.ShortStringItem> getShortStringItems(Context context){
        ArrayList<ShortStringAdapter.ShortStringItem> items = new ArrayList<>();
        for (int i = 0; i < values().length; i++) {
            ShortStringAdapter.ShortStringItem item = new ShortStringAdapter.ShortStringItem(context.getString(values()[i].mShortNameRes), context.getString(values()[i].getNameRes()));
            items.add(item);
        }
        return items;
    }

    /**
     * Holds the id and name resource; getId, getNameRes and toString all delegate to it.
     */
    private EnumWithNameClassData<ForegroundDetectorMethod> data;
    private int mShortNameRes;
    /**
     * Stored from the last constructor argument and returned unchanged by getPermissionName.
     */
    private String permName;

    ForegroundDetectorMethod(int id, int nameRes, int shortNameRes, String permissionName) {
        data = new EnumWithNameClassData<>(id, nameRes);
        mShortNameRes = shortNameRes;
        permName = permissionName;
    }

    @Override
    public int getId() {
        return this.data.getId();
    }

    @Override
    public int getNameRes() {
        return this.data.getNameRes();
    }

    @Override
    public String toString() {
        return data.toString();
    }

    public String getPermissionName(){
        return permName;
    }

    //some static helper methods

    public static ForegroundDetectorMethod getById(int id) {
        return EnumController.getById(values(), id);
    }

    public static int getIndex(int id) {
        return EnumController.getIndex(values(), id);
    }

    public static int getId(int index) {
        return EnumController.getId(values(), index);
    }

    public static ArrayList<String> getNames() {
        // Unlike getShortStringItems, this resolves names through MainApp.get() rather than a
        // passed Context.
        return EnumController.getNames(values(), MainApp.get());
    }

    public static ArrayList<Integer> getIds() {
        return EnumController.getIds(values());
    }
}
