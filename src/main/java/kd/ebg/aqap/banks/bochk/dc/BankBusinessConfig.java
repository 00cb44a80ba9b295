/*
 * Declares the BOCHK-specific bank parameters and static accessors that read their current values.
 * getAllPropertyConfigItems exposes the parameters: the base class's additional items, then the
 * actual-amount switch, then the per-account SWIFT code. The proxy-query flag comes from a
 * different source: the request context, under a key defined in BochkDcMetaDataImpl.
 */
package kd.ebg.aqap.banks.bochk.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {

    /*
     * 表示是否通过中行前置机查询他行余额、交易明细
     * */
    public static boolean getBOC_HK_OTHER_OR_SELF_QRY() {
        // The comparison ignores case, so "TRUE" and "True" both give true, and any other text
        // gives false.
        String currentValue = RequestContextUtils.getBankParameterValue(BochkDcMetaDataImpl.ProxyQuery);
        return currentValue.equalsIgnoreCase("true");
    }

    public static boolean getBOC_HK_IS_NEED_ACTUAL() {
        // Reads the BHINA item, which is required and defaults to true, so it is on unless someone
        // turns it off.
        return BOC_HK_IS_NEED_ACTUAL.getCurrentValueAsBoolean();
    }

    /**
     * This is also the key of BOC_HK_BIC_CODE, so callers can refer to that item by this constant.
     */
    public static final String BIC_CODE="BOC_HK_BIC_CODE";
    public static String getBicCode(String accNo) {
        // The account number is the object ID for the lookup because the item is flagged as
        // per-account, so each account can have its own SWIFT code.
        return BOC_HK_BIC_CODE.getCurrentValueWithObjectID(accNo);
    }

    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The two BOCHK items are appended after the base items, so the list the base class
        // returns must accept additions.
        List<PropertyConfigItem> bankProps = getBankAddtionalPropertyConfigItems(true, false, false);
        bankProps.addAll(Lists.newArrayList(
                BOC_HK_IS_NEED_ACTUAL,BOC_HK_BIC_CODE));
        return bankProps;
    }

    //是否需要填写实际金额
    private static final PropertyConfigItem BOC_HK_IS_NEED_ACTUAL= PropertyConfigItem.builder()
            .key("BHINA")
            .mlName(new MultiLangEnumBridge(
                    "是否需要填写实际金额",
                    "BankBusinessConfig_6",
                    "ebg-aqap-banks-bochk-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge(
                            "中银香港银企接口存在【EquvAmt】字段,该开关控制是否对该字段赋值",
                            "BankBusinessConfig_7",
                            "ebg-aqap-banks-bochk-dc")))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge(
                            "开启",
                            "BankBusinessConfig_4",
                            "ebg-aqap-banks-bochk-dc"),
                    new MultiLangEnumBridge(
                            "关闭",
                            "BankBusinessConfig_5",
                            "ebg-aqap-banks-bochk-dc")))
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .mustInput(true)
            .build();

    /**
     * No default value or fixed choices are set and input is not required, so the value is free
     * text entered per account. Its description names the query request fields it fills.
     */
    public static final PropertyConfigItem BOC_HK_BIC_CODE = PropertyConfigItem.builder()
            .key(BIC_CODE)
            .mlName(new MultiLangEnumBridge("SWIFT Code", "", "ebg-aqap-banks-bochk-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge(
                            "SWIFT Code（银行国际代码）：代理查询业务使用，通常由8或11位数字和字母组成。",
                            "BankBusinessConfig_11",
                            "ebg-aqap-banks-bochk-dc"),
                    new MultiLangEnumBridge(
                            "此配置使用接口及字段有：RgAcctBalanceREQ接口BicCode、OtherBankHistREQ接口SwiftCode、AcctActivityREQ接口BicCode。",
                            "BankBusinessConfig_12",
                            "ebg-aqap-banks-bochk-dc")
            ))
            .isAccNo(true)
            .build();
}
