/*
 * Wraps one process-wide SharedPreferences handle in static getters and setters, and each pair is
 * bound to one string key. A getter returns a fixed default when its key was never written.
 * initSharedPreferences must run once with a Context before any other method, because every
 * accessor dereferences the static handle. Every setter opens an editor, writes one value and
 * commits synchronously, so the value is on disk when the call returns. A few accessors add logic:
 * the delete list appends, the theme number clamps negatives, and the date flag toggles.
 */
package com.telmevik.cleaner;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesFile {

    /**
     * Holds no instance state, because every member is static.
     */
    public SharedPreferencesFile() {
    }

    private static final String APP_SHARED_PREFS = SharedPreferencesFile.class.getSimpleName();
    /**
     * Stays null until initSharedPreferences runs. After that, every accessor reads and writes
     * through it.
     */
    private static SharedPreferences sPref;

    /**
     * Each string is the key stored on disk. Renaming one leaves the value saved under the old
     * spelling unreachable.
     */
    private static final String NUMBER_THEME_APP = "number_theme_app";
    private static final String IS_CHANGE_THEME = "is_change_theme";
    private static final String PUSH_BATTERY_CHARGE = "push_battery_charge";
    private static final String TIME_PUSH_CHARGE_BATTRY = "time_push_charge_battry";
    private static final String TEXT_HELP_PUSH = "text_help_push";
    private static final String IS_CHARGE_BATTERY = "is_charge_battery";
    private static final String DISPLAY_LEVEL_BATTERY = "display_level_battery";
    private static final String CHECK_TEMP_FAHTENHEIT = "check_temp_fahtenheit";
    private static final String IS_PUSH_ACTIVITY_SMALL_BATTERY = "is_push_activity_small_battery";
    private static final String IS_PUSH_ACTIVITY_BATTERY = "is_push_activity_battery";
    private static final String IS_PUSH_ACTIVITY_CACHE = "is_push_activity_cache";
    private static final String IS_CLEARING_CACHE = "is_clearing_cache";

    private static final String CHECK_LOW_BATTERY = "check_low_battery";
    private static final String CHECK_EXCESS_GARBAGE_FILES = "check_excess_garbage_files";
    private static final String CHECK_UNNECESSARY_BACK_PROC = "check_unnecessary_back_proc";

    private static final String IS_COINS_ADDED = "is_coins_added";
    private static final String COIN_COUNT = "coin_count";

    private static final String EXCEPTION_CLEARING_CACHE = "exception_clearing_cache";
    private static final String LIST_PACKAGE_APP_DELETE = "list_package_app_delete";
    private static final String IS_DATE_FLAG = "is_date_flag";

    private static final String SIZE_LOAD_RAM = "size_load_ram";
    private static final String SIZE_CACHE_CLEARED = "size_cache_cleared";
    private static final String PACKAGE_NAME_INSTALL_OFFER = "package_name_install_offer";

    private static final String VALUE_OFFERWALL = "value_offerwall";
    private static final String TYPE_OFFERWALL = "type_offerwall";

    private static final String COUNT_STARTED_BATTERYSAVER = "count_started_batterysaver";
    private static final String COUNT_STARTED_APP_MANAGER = "count_started_app_manager";
    private static final String COUNT_STARTED_SCAN_CACHE = "count_started_scan_cache";
    private static final String COUNT_SHOW_DIALOG_UPDATE = "count_show_dialog_update";
    private static final String COUNT_RATE_US = "count_rate_us";
    /**
     * The stored key is this string exactly, mixed case included. The constant name plays no part
     * in what is saved.
     */
    private static final String DONT_SHOW_UPDATE = "DontShowUpdate";
    private static final String COUNT_START = "count_start";
    private static final String START_DATE = "start_date";
    private static final String CURRENT_OPEN_ACTIVTY_NAME = "current_open_activity_name";
    private static final String START_DATE_CACHE = "START_DATE_CACHE";
    private static final String ACTIVE_DATE_CACHE = "ACTIVE_DATE_CACHE";
    private static final String NUMBER_VARIABLE_APP = "number_variable_app";
    private static final String VARIABLE_APP_PACKAGE_NAME = "variable_app_package_name";
    private static final String RATE_US_FLAG = "rate_us_flag";
    private static final String IS_THEME_TWO_BOUGHT = "is_theme_two_bought";
    private static final String SIZE_CACHE_NAME_APP = "size_cache_name_app";
    private static final String PACKAGE_NAME_CLEAR_APP = "package_name_clear_app";
    private static final String ATTENTION_PROCESSES = "attention_processes";

    /**
     * The string, not the constant name, is what gets stored. Keep it unchanged so values already
     * saved can still be read.
     */
    private static final String FLAG_SMALL_BATTERY = "flag_small_bannery";


    /**
     * Only the first call sets the handle, and later calls return without effect. The handle
     * points at the package's default preferences file.
     */
    public static void initSharedPreferences(Context context) {
        if (sPref == null) {
            sPref = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    /**
     * Reads the literal key "notifications" and returns true when that key has never been written.
     */
    public static boolean notification(){
        return sPref.getBoolean("notifications", true);
    }

    /**
     * Returns the semicolon-terminated list built by setListPackageAppDelete, or an empty string
     * before the first append.
     */
    public static String getListPackageAppDelete(){
        return sPref.getString(LIST_PACKAGE_APP_DELETE, "");
    }

    /**
     * Appends rather than replaces. Starting empty, adding "a" and then "b" stores "a;b;".
     * Duplicates are kept, and no method in this class removes an entry.
     */
    public static void setListPackageAppDelete(String packageApp){
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(LIST_PACKAGE_APP_DELETE, getListPackageAppDelete() + packageApp + ";");
        // commit writes on the calling thread and returns whether the write succeeded. Like every
        // setter here, this one does not check that result.
        ed.commit();
    }

    public static Boolean isChangeTheme(){
        return sPref.getBoolean(IS_CHANGE_THEME, false);
    }

    public static void setChangeTheme(boolean flag){
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(IS_CHANGE_THEME, flag);
        ed.commit();
    }


    /**
     * A negative stored value reads as 0, so -3 gives 0 and 2 gives 2. The value is fetched twice,
     * once for the test and once for the result.
     */
    public static int getNumberThemeApp(){
        return sPref.getInt(NUMBER_THEME_APP,0) >= 0 ? sPref.getInt(NUMBER_THEME_APP,0) : 0;
    }

    /**
     * Stores the number as given, so a negative value stays on disk and only the getter masks it.
     */
    public static void setNumberThemeApp(int number) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(NUMBER_THEME_APP,number);
        ed.commit();
    }

    /**
     * Defaults to true, unlike most boolean flags here, which default to false.
     */
    public static boolean getPushBatteryCharge() {
        return sPref.getBoolean(PUSH_BATTERY_CHARGE, true);
    }

    public static void setPushBatteryCharge(boolean flag) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(PUSH_BATTERY_CHARGE, flag);
        ed.commit();
    }
    /**
     * Reads as 0 until a value is written. getLong throws ClassCastException if the key holds a
     * non-long value.
     */
    public static long getTimePushChargeBattery() {
        return sPref.getLong(TIME_PUSH_CHARGE_BATTRY, 0);
    }

    public static void setTimePushChargeBattery(long count) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putLong(TIME_PUSH_CHARGE_BATTRY,count);
        ed.commit();
    }

    public static String getTextHelpPush() {
        return sPref.getString(TEXT_HELP_PUSH, "");
    }

    /**
     * Passing null removes the key, after which getTextHelpPush returns its default empty string.
     */
    public static void setTextHelpPush(String  text) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(TEXT_HELP_PUSH, text);
        ed.commit();
    }
    /**
     * Returns false until setIsChargeBattery writes a value.
     */
    public static boolean getIsChargeBattery() {
        return sPref.getBoolean(IS_CHARGE_BATTERY, false);
    }

    public static void setIsChargeBattery(boolean flag) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(IS_CHARGE_BATTERY, flag);
        ed.commit();
    }

    public static boolean getDisplayLevelBattery() {
        return sPref.getBoolean(DISPLAY_LEVEL_BATTERY, false);
    }

    public static void setDisplayLevelBattery(boolean flag) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(DISPLAY_LEVEL_BATTERY, flag);
        ed.commit();
    }

    public static boolean getCheckTempFahrenheit() {
        return sPref.getBoolean(CHECK_TEMP_FAHTENHEIT, false);
    }

    public static void setCheckTempFahrenheit(boolean flag) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(CHECK_TEMP_FAHTENHEIT, flag);
        ed.commit();
    }

    public static boolean getPushActivitySmallBattery() {
        return sPref.getBoolean(IS_PUSH_ACTIVITY_SMALL_BATTERY, false);
    }

    public static void setPushActivitySmallBattery(boolean flag) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(IS_PUSH_ACTIVITY_SMALL_BATTERY, flag);
        ed.commit();
    }

    public static boolean getPushActivityBattery() {
        return sPref.getBoolean(IS_PUSH_ACTIVITY_BATTERY, false);
    }

    public static void setPushActivityBattery(boolean flag) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(IS_PUSH_ACTIVITY_BATTERY, flag);
        ed.commit();
    }

    public static boolean getPushActivityCache() {
        return sPref.getBoolean(IS_PUSH_ACTIVITY_CACHE, false);
    }

    public static void setPushActivityCache(boolean flag) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(IS_PUSH_ACTIVITY_CACHE, flag);
        ed.commit();
    }

    /**
     * Returns the inverse of the stored flag. Nothing is stored on a fresh install, so this reads
     * !false, which is true.
     */
    public static boolean getDateFlag() {
        return !sPref.getBoolean(IS_DATE_FLAG, false);
    }

    /**
     * Takes no argument and writes getDateFlag(), the inverse of the stored value, so each call
     * toggles it. Stored false becomes true, and the next call sets it back to false.
     */
    public static void setDateFlag() {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(IS_DATE_FLAG, getDateFlag());
        ed.commit();
    }

    /**
     * The float reads as 0 when unset. getFloat throws ClassCastException if the key was written
     * with another type.
     */
    public static float getSizeLoadRam() {
        return sPref.getFloat(SIZE_LOAD_RAM, 0);
    }

    public static void setSizeLoadRam(float sizeLoadRam) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putFloat(SIZE_LOAD_RAM, sizeLoadRam);
        ed.commit();
    }

    public static long getSizeCacheCleared() {
        return sPref.getLong(SIZE_CACHE_CLEARED, 0);
    }

    /**
     * Replaces the stored total rather than adding to it, so a caller that wants a running sum
     * must read, add and write.
     */
    public static void setSizeCacheCleared(long sizeCacheCleared) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putLong(SIZE_CACHE_CLEARED, sizeCacheCleared);
        ed.commit();
    }

    /**
     * An empty string is returned both when the key is unset and when an empty value was stored,
     * so the two cases cannot be told apart.
     */
    public static String getPackageNameInstallOffer() {
        return sPref.getString(PACKAGE_NAME_INSTALL_OFFER, "");
    }

    public static void setPackageNameInstallOffer(String value) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(PACKAGE_NAME_INSTALL_OFFER, value);
        ed.commit();
    }

    public static String getValueOfferWall() {
        return sPref.getString(VALUE_OFFERWALL, "");
    }

    public static void setValueOfferWall(String value) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(VALUE_OFFERWALL, value);
        ed.commit();
    }

    public static String getTypeOfferWall() {
        return sPref.getString(TYPE_OFFERWALL, "");
    }

    public static void setTypeOfferWall(String type) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(TYPE_OFFERWALL, type);
        ed.commit();
    }

    /**
     * The count is whatever the caller last wrote. Incrementing means calling the getter, adding
     * one and passing the total back.
     */
    public static int getCountStartedBatterysaver() {
        return sPref.getInt(COUNT_STARTED_BATTERYSAVER, 0);
    }

    public static void setCountStartedBatterysaver(int count) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(COUNT_STARTED_BATTERYSAVER, count);
        ed.commit();
    }

    public static int getCountStartedAppManager() {
        return sPref.getInt(COUNT_STARTED_APP_MANAGER, 0);
    }

    public static void setCountStartedAppManager(int count) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(COUNT_STARTED_APP_MANAGER, count);
        ed.commit();
    }

    public static int getCountStartedScanCache() {
        return sPref.getInt(COUNT_STARTED_SCAN_CACHE, 0);
    }

    public static void setCountStartedScanCache(int count) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(COUNT_STARTED_SCAN_CACHE, count);
        ed.commit();
    }

    /**
     * Returns a boxed Boolean that is true until a false is written.
     */
    public static Boolean getCheckLowBattery() {
        return sPref.getBoolean(CHECK_LOW_BATTERY, true);
    }

    /**
     * The argument is unboxed by putBoolean, so a null flag throws NullPointerException.
     */
    public static void setCheckLowBattery(Boolean flag) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(CHECK_LOW_BATTERY, flag);
        ed.commit();
    }

    public static Boolean getCheckExcessGarbageFiles() {
        return sPref.getBoolean(CHECK_EXCESS_GARBAGE_FILES, true);
    }

    public static void setCheckExcessGarbageFiles(Boolean flag) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(CHECK_EXCESS_GARBAGE_FILES, flag);
        ed.commit();
    }

    public static Boolean getCheckUnnecessaryBackProc() {
        return sPref.getBoolean(CHECK_UNNECESSARY_BACK_PROC, true);
    }

    public static void setCheckUnnecessaryBackProc(Boolean flag) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(CHECK_UNNECESSARY_BACK_PROC, flag);
        ed.commit();
    }

    /**
     * Returns an empty string until a name has been written.
     */
    public static String getCurrentOpenActivityName() {
        return sPref.getString(CURRENT_OPEN_ACTIVTY_NAME, "");
    }

    public static void setCurrentOpenActivityName(String name) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(CURRENT_OPEN_ACTIVTY_NAME, name);
        ed.commit();
    }

    /**
     * Both date-clean values read as 0 until written, so 0 means never set.
     */
    public static long getActiveDateClean() {
        return sPref.getLong(ACTIVE_DATE_CACHE, 0);
    }

    public static void setActiveDateClean(long number) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putLong(ACTIVE_DATE_CACHE, number);
        ed.commit();
    }

    public static long getStartDateClean() {
        return sPref.getLong(START_DATE_CACHE, 0);
    }

    public static void setStartDateClean(long number) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putLong(START_DATE_CACHE, number);
        ed.commit();
    }

    public static long getStartDate() {
        return sPref.getLong(START_DATE, 0);
    }

    public static void setStartDate(long count) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putLong(START_DATE, count);
        ed.commit();
    }

    /**
     * Defaults to -1, not 0, so a value never written can be told apart from a stored count of
     * zero.
     */
    public static int getCountStart() {
        return sPref.getInt(COUNT_START, -1);
    }

    public static void setCountStart(int count) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(COUNT_START, count);
        ed.commit();
    }

    public static int getCountDialogUpdate() {
        return sPref.getInt(COUNT_SHOW_DIALOG_UPDATE, 0);
    }

    public static void setCountDialogUpdate(int count) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(COUNT_SHOW_DIALOG_UPDATE, count);
        ed.commit();
    }
    /**
     * Returns true when the key has never been written.
     */
    public static Boolean getDontShowUpdate(){
        return sPref.getBoolean(DONT_SHOW_UPDATE, true);
    }
    public static void setDontShowUpdate(boolean flag){
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(DONT_SHOW_UPDATE, flag);
        ed.commit();
    }
    /**
     * Defaults to false. The setter takes a primitive, so a stored value is never null.
     */
    public static Boolean getAttentionProcesses(){
        return sPref.getBoolean(ATTENTION_PROCESSES, false);
    }
    public static void setAttentionProcesses(boolean flag){
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(ATTENTION_PROCESSES, flag);
        ed.commit();
    }


    public static Boolean getRateUsFlag() {
        return sPref.getBoolean(RATE_US_FLAG, false);
    }

    public static void setRateUsFlag(boolean flag) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(RATE_US_FLAG, flag);
        ed.commit();
    }

    public static int getCountRateUs() {
        return sPref.getInt(COUNT_RATE_US, 0);
    }

    public static void setCountRateUs(int count) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(COUNT_RATE_US, count);
        ed.commit();
    }

    /**
     * Returns the primitive from getLong boxed as a Long, with 0 when the key is unset.
     */
    public static Long getSizeCacheNameApp() {
        return sPref.getLong(SIZE_CACHE_NAME_APP, 0);
    }

    /**
     * The size must be non-null, because unboxing null for putLong throws NullPointerException.
     */
    public static void setSizeCacheNameApp(Long size) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putLong(SIZE_CACHE_NAME_APP, size);
        ed.commit();
    }

    public static String getPackageNameClearApp() {
        return sPref.getString(PACKAGE_NAME_CLEAR_APP, "");
    }

    /**
     * Passing null removes the key, and the getter then returns an empty string.
     */
    public static void setPackageNameClearApp(String packager) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(PACKAGE_NAME_CLEAR_APP, packager);
        ed.commit();
    }

    public static boolean getExceptionClearingCache() {
        return sPref.getBoolean(EXCEPTION_CLEARING_CACHE, false);
    }

    public static void setExceptionClearingCache(boolean flag) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(EXCEPTION_CLEARING_CACHE, flag);
        ed.commit();
    }

    public static boolean isClearingCache() {
        return sPref.getBoolean(IS_CLEARING_CACHE, false);
    }

    public static void setClearingCache(boolean flag) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(IS_CLEARING_CACHE, flag);
        ed.commit();
    }

    /**
     * Overwrites the stored package name, and a null argument removes the key.
     */
    public static void setVariableAppPackageName(String packager) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(VARIABLE_APP_PACKAGE_NAME, packager);
        ed.commit();
    }

    public static void setNumberVariableApp(int number) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(NUMBER_VARIABLE_APP, number);
        ed.commit();
    }

    /**
     * Reads the key spelled as in FLAG_SMALL_BATTERY, with false when unset.
     */
    public static boolean getSmallBattery() {
        return sPref.getBoolean(FLAG_SMALL_BATTERY, false);
    }

    public static void setSmallBattery(boolean flag) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(FLAG_SMALL_BATTERY, flag);
        ed.commit();
    }


    public static int getCoinCount() {
        return sPref.getInt(COIN_COUNT, 0);
    }

    /**
     * Stores the new balance as given. The caller computes the balance, for example 10 plus 5
     * gives 15.
     */
    public static void setCoinCount(int coinCount) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(COIN_COUNT, coinCount);
        ed.commit();
    }

    /**
     * Returns false until setIsThemeTwoBought(true) has been committed.
     */
    public static boolean getIsThemeTwoBought() {
        return sPref.getBoolean(IS_THEME_TWO_BOUGHT, false);
    }

    public static void setIsThemeTwoBought(boolean isThemeTwoBought) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(IS_THEME_TWO_BOUGHT, isThemeTwoBought);
        ed.commit();
    }

    public static void setIsCoinsAdded(boolean isCoinsAdded) {
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(IS_COINS_ADDED, isCoinsAdded);
        ed.commit();
    }

    /**
     * Returns false until setIsCoinsAdded(true) has been committed.
     */
    public static boolean getIsCoinsAdded() {
        return sPref.getBoolean(IS_COINS_ADDED, false);
    }


}
