/*
 * Manages a marker record store named MainAppExists. open creates it in this suite and destroy
 * deletes it. isExist checks whether the suite named by the vendor and suite constants currently
 * has it.
 */
package com.sonyericsson.kx;

import javax.microedition.rms.RecordStore;

public class MainAppWatcher {
    private static final String VENDOR_NAME = "SonyEricsson";
    private static final String SUITE_NAME = "开心网";
    private static final String RS_NAME = "MainAppExists";

    /**
     * Any failure returns false, including a missing store or one that was not created for shared
     * access.
     */
    public static boolean isExist() {
        try {
            RecordStore rs = RecordStore.openRecordStore(RS_NAME, VENDOR_NAME, SUITE_NAME);
            if (rs != null) {
                rs.closeRecordStore();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
    
    public static void open() {
        try {
            // Creates the marker with AUTHMODE_ANY so other suites can open it, then closes it.
            RecordStore.openRecordStore(RS_NAME, true, RecordStore.AUTHMODE_ANY, false).closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void destroy() {
        try {
            RecordStore.deleteRecordStore(RS_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
