/*
 * Holds the bank version ID and the bank ID for the BOCHK_DC integration. It also gives display
 * names for five payment methods. Each name is loaded through ResManager.loadKDString with the
 * Chinese text, its own resource key and the ebg-aqap-banks-bochk-dc project.
 */
package kd.ebg.aqap.banks.bochk.dc;

import kd.bos.dataentity.resource.ResManager;

public class BOCHK_DC_Constants {

    /**
     * The version ID adds a suffix to the bank ID, so the two strings must not be used in place of
     * each other.
     */
    public static final String BANK_VERSION_ID = "BOCHK_DC";
    public static final String BANK_ID = "BOCHK";

    //1、中银快汇
    public static String getBOC_REMIT_PLUS(){
        // Names are returned from methods rather than constants, so each call loads the text again
        // instead of fixing it when the class loads.
        return  ResManager.loadKDString("中银快汇", "BOCHK_DC_Constants_0",
                "ebg-aqap-banks-bochk-dc", new Object[0]);
    }

    //2、电汇
    public static String getTELE_TRANSFER(){
        return ResManager.loadKDString("电汇", "BOCHK_DC_Constants_1",
                "ebg-aqap-banks-bochk-dc", new Object[0]);
    }

    //3、参与行转账
    public static String getINTERNAL_TRANS(){
        return ResManager.loadKDString("参与行转账", "BOCHK_DC_Constants_2",
                "ebg-aqap-banks-bochk-dc", new Object[0]);
    }

    //4、本地银行转账
    public static String getLOCAL_BANK_TRANS(){
        return ResManager.loadKDString("本地银行转账", "BOCHK_DC_Constants_3",
                "ebg-aqap-banks-bochk-dc", new Object[0]);
    }

    //5、转数快
    public static String getFASTER_PAYMENT(){
        return ResManager.loadKDString("转数快", "BOCHK_DC_Constants_4",
                "ebg-aqap-banks-bochk-dc", new Object[0]);
    }

}
