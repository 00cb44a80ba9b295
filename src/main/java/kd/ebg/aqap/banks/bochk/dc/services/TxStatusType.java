/*
 * Maps status values reported for bank transactions to enum constants, each pairing a raw ID
 * string with a localized message loaded through MultiLangEnumBridge. Both lookups scan every
 * constant in declaration order and return null when nothing matches.
 */
package kd.ebg.aqap.banks.bochk.dc.services;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public enum TxStatusType {

    /**
     * The first three IDs are single letters, while the later constants use full English phrases
     * as IDs; getTxStatusTypeById matches either kind exactly.
     */
    S("S", new MultiLangEnumBridge("交易已成功传送至银行。", "TxStatusType_0", "ebg-aqap-banks-bochk-dc")),
    F("F", new MultiLangEnumBridge("交易失败", "TxStatusType_1", "ebg-aqap-banks-bochk-dc")),
    C("C", new MultiLangEnumBridge("请查询今天交易以获得交易结果。", "TxStatusType_2", "ebg-aqap-banks-bochk-dc")),

    SUCCESS("The transaction has been completed", new MultiLangEnumBridge("交易以完成", "TxStatusType_3", "ebg-aqap-banks-bochk-dc")),
    PROCESSING("The application has been sent", new MultiLangEnumBridge("交易处理中", "TxStatusType_4", "ebg-aqap-banks-bochk-dc")),
    REJECTED("The transaction has been rejected", new MultiLangEnumBridge("交易拒纳", "TxStatusType_5", "ebg-aqap-banks-bochk-dc")),
    SUBMITED("Pending 1st Authorisation", new MultiLangEnumBridge("系统处理中", "TxStatusType_6", "ebg-aqap-banks-bochk-dc"));


    private String typeID;
    private MultiLangEnumBridge typeMsg;

    public String getTypeID() {
        return typeID;
    }

    public String getTypeMsg() {
        // The message is loaded on each call, so its text follows the current language.
        return typeMsg.loadKDString();
    }


    TxStatusType(String typeID, MultiLangEnumBridge typeMsg) {
        this.typeID = typeID;
        this.typeMsg = typeMsg;
    }

    public static TxStatusType getTxStatusTypeById(String typeID) {
        for (TxStatusType txStatusType : TxStatusType.values()) {
            // Calling equals on the constant's ID means a null argument finds no match and yields
            // null.
            if (txStatusType.typeID.equals(typeID)) {
                return txStatusType;
            }
        }
        return null;
    }

    public static TxStatusType getTxStatusTypeByTypeMsg(String typeMsg) {
        for (TxStatusType txStatusType : TxStatusType.values()) {
            // Matching uses the localized text, so the same input string may match under one
            // language and not another.
            if (txStatusType.getTypeMsg().equals(typeMsg)) {
                return txStatusType;
            }
        }
        return null;
    }

}
