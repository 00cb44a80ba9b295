/*
 * Describes one bank's direct-connect channel to the payment framework. It sets the exchange
 * settings and display metadata, and declares the login fields and one extra switch that users
 * fill in. It lists the balance, detail, payment, payment-query and account-check service classes
 * and the batch sequence ID creator. It also supplies the business property config and two rules
 * for transaction details: which fields make a detail unique, and which fields build a detail's
 * serial number. The string constants are shared lookup keys, used both here and by code that
 * reads the configured values.
 */
package kd.ebg.aqap.banks.bochk.dc;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHKCheck;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_BankBatchSeqIdCreator;
import kd.ebg.aqap.banks.bochk.dc.services.balance.RegionBalanceImpl;
import kd.ebg.aqap.banks.bochk.dc.services.balance.RouteBalance;
import kd.ebg.aqap.banks.bochk.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.bochk.dc.services.payment.BOCRemitPlus.OverSeaPayImpl;
import kd.ebg.aqap.banks.bochk.dc.services.payment.BOCRemitPlus.OverSeaQueryPayImpl;
import kd.ebg.aqap.banks.bochk.dc.services.payment.InternalTrans.InternalTransPayImpl;
import kd.ebg.aqap.banks.bochk.dc.services.payment.InternalTrans.InternalTransQueryPayImpl;
import kd.ebg.aqap.banks.bochk.dc.services.payment.LocalBankTrans.LocalBankTransPayImpl;
import kd.ebg.aqap.banks.bochk.dc.services.payment.LocalBankTrans.LocalBankTransQueryPayImpl;
import kd.ebg.aqap.banks.bochk.dc.services.payment.TeleTransfer.TeleTransferPayImpl;
import kd.ebg.aqap.banks.bochk.dc.services.payment.TeleTransfer.TeleTransferQryPayImpl;
import kd.ebg.aqap.banks.bochk.dc.services.payment.fasterPayment.FastPayImpl;
import kd.ebg.aqap.banks.bochk.dc.services.payment.fasterPayment.QueryFasterPayImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Gets default behaviour from the template and exposes its metadata through the collector
 * interface; each getter builds a fresh list or map on every call.
 */
public class BochkDcMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Each constant is the key under which a login setting is stored and later read back. Readers
     * must use the constant's value, not its field name: CifPw holds "Password" and ECertPw holds
     * "ECertPwd".
     */
    public static final String CBSAcctNo = "CBSAcctNo";
    public static final String UserId = "UserId";
    public static final String CifPw = "Password";
    public static final String ECertName = "ECertName";
    public static final String ECertPw = "ECertPwd";
    public static final String testServerDate = "testServerDate";  //银行测试服务器日期，正式环境留空
    public static final String packageIDPrefix = "packageIDPrefix"; //报文包序列ID前缀日期，测试环境使用
    /**
     * These four proxy keys and the ProxyQuery key are not among the login fields declared by
     * getBankLoginBanksConfig.
     */
    public static final String ProxyUsed = "ProxyUsed";
    public static final String ProxyIP = "ProxyIP";
    public static final String ProxyPort = "ProxyPort";
    public static final String ProxyTimeout = "ProxyTimeout";
    public static final String bankUrl = "bankUrl";
    /**
     * Key of the single switch declared in getBankLoginExtraConfig; its stored value is the string
     * "true" or "false", and it defaults to "false".
     */
    public static final String ProxyQuery = "BHOOSQRY";// 代理查询开关

    /**
     * Fixes the transport to HTTPS with UTF-8 text and sets the timeout to 3, in whatever unit the
     * template's setTimeOut uses.
     */
    public void baseConfigInit() {
        setExchangeProtocol("HTTPS");
        setTimeOut(3);
        setCharSet("UTF-8");
    }

    /**
     * Loads the localized display name through ResManager by resource key and module, so the
     * Chinese text is only the fallback; metaDataInit uses it as both the bank name and the
     * description.
     */
    private String getBank_Name(){
        return ResManager.loadKDString("中国银行（香港）", "BochkDcMetaDataImpl_0",
                "ebg-aqap-banks-bochk-dc", new Object[0]);
    }

    public void metaDataInit() {
        this.setBankName(getBank_Name());
        // Version ID and short name come from the shared constants class, so they stay consistent
        // with the rest of this bank's code.
        this.setBankVersionID(BOCHK_DC_Constants.BANK_VERSION_ID);
        this.setBankShortName(BOCHK_DC_Constants.BANK_ID);
        this.setBankVersionName(ResManager.loadKDString("中国银行（中国香港）直联版", "BochkDcMetaDataImpl_1",
                "ebg-aqap-banks-bochk-dc", new Object[0]));
        this.setDescription(getBank_Name());
        // Sets no key names; the list is empty.
        this.setKeyNames(Lists.newArrayList());
    }

    /**
     * Each entry pairs a storage key with a localized label, and for most entries a localized
     * hint. Where a default is given, it is the argument after these. Only the URL field has a
     * non-empty default, the gateway path "/fts/FtsE2bGateway.do"; every other field defaults to
     * "".
     */
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(
                        bankUrl, new MultiLangEnumBridge(
                                "中银（香港）银行 终端URL", "BochkDcMetaDataImpl_2", "ebg-aqap-banks-bochk-dc"),
                        "/fts/FtsE2bGateway.do"),

                BankLoginConfigUtil.getMlBankLoginConfig(
                        CBSAcctNo, new MultiLangEnumBridge("企业网银账户号码", "BochkDcMetaDataImpl_3", "ebg-aqap-banks-bochk-dc"),
                        new MultiLangEnumBridge("客户中银香港企业网上银行的账户号码，是绑定ukey的顶点账户。", "BochkDcMetaDataImpl_4", "ebg-aqap-banks-bochk-dc")
                        ,"", false, false),

                BankLoginConfigUtil.getMlBankLoginConfig(
                        UserId, new MultiLangEnumBridge("企业网银登录用户名", "BochkDcMetaDataImpl_5", "ebg-aqap-banks-bochk-dc"),
                        new MultiLangEnumBridge("客户登录中银香港企业网上银行用户名称", "BochkDcMetaDataImpl_6", "ebg-aqap-banks-bochk-dc")
                        ,"", false, false),

                BankLoginConfigUtil.getMlBankLoginConfig(
                        CifPw, new MultiLangEnumBridge("登录密码",
                                "BochkDcMetaDataImpl_7",
                                "ebg-aqap-banks-bochk-dc"),
                        "",false, false)
                        .set2password(),

                BankLoginConfigUtil.getMlBankLoginConfig(
                        ECertName, new MultiLangEnumBridge("电子证书(Ukey)用户名",
                                "BochkDcMetaDataImpl_8",
                                "ebg-aqap-banks-bochk-dc"),
                        new MultiLangEnumBridge("银行提供的Ukey证书文件名",
                                "BochkDcMetaDataImpl_9",
                                "ebg-aqap-banks-bochk-dc"),
                        "",false, false),

                BankLoginConfigUtil.getMlBankLoginConfig(
                        ECertPw, new MultiLangEnumBridge("电子证书(Ukey)密码",
                                "BochkDcMetaDataImpl_10",
                                "ebg-aqap-banks-bochk-dc"),
                        new MultiLangEnumBridge("银行提供的Ukey证书密码",
                                "BochkDcMetaDataImpl_11",
                                "ebg-aqap-banks-bochk-dc")
                        ,"", false, false)
                        .set2password(),

                BankLoginConfigUtil.getMlBankLoginConfig(
                        packageIDPrefix, new MultiLangEnumBridge("报文包序列ID前缀日期",
                                "BochkDcMetaDataImpl_12",
                                "ebg-aqap-banks-bochk-dc"),
                        new MultiLangEnumBridge("测试环境使用，正式环境留空，格式yyyyMMdd",
                                "BochkDcMetaDataImpl_13",
                                "ebg-aqap-banks-bochk-dc"),"", false, true),

                BankLoginConfigUtil.getMlBankLoginConfig(
                        testServerDate, new MultiLangEnumBridge("银行测试系统日期",
                                "BochkDcMetaDataImpl_14",
                                "ebg-aqap-banks-bochk-dc"),
                        new MultiLangEnumBridge("银行测试服务器日期非当前系统日期时设置，用于测试付款，正式环境留空。",
                                "BochkDcMetaDataImpl_15",
                                "ebg-aqap-banks-bochk-dc"),"", false, true)
                        .set2Date8()
        );
    }

    /**
     * Declares one option field. The three hint lines describe the switch, and the two labels map
     * by position onto the values, so "开启" stores "true" and "关闭" stores "false".
     */
    public List<BankLoginConfig> getBankLoginExtraConfig() {
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(
                        ProxyQuery,
                        new MultiLangEnumBridge(
                                "代理查询开关", "BankBusinessConfig_0", "ebg-aqap-banks-bochk-dc"),
                        Lists.newArrayList(
                                new MultiLangEnumBridge(
                                        "代理查询他行余额、交易明细（他行：和中银香港有合作，可推送940账单到中银香港的银行，如花旗、汇丰等银行）。",
                                        "BankBusinessConfig_9",
                                        "ebg-aqap-banks-bochk-dc"),
                                new MultiLangEnumBridge(
                                        "开启，开启时支持通过中银香港前置机查询他行余额、交易明细；",
                                        "BankBusinessConfig_10",
                                        "ebg-aqap-banks-bochk-dc"),
                                new MultiLangEnumBridge(
                                        "关闭，关闭时不支持通过中银香港前置机查询他行余额、交易明细；默认选项。",
                                        "BankBusinessConfig_3",
                                        "ebg-aqap-banks-bochk-dc")
                        ),
                        Lists.newArrayList(new MultiLangEnumBridge(
                                "开启",
                                "BankBusinessConfig_4",
                                "ebg-aqap-banks-bochk-dc"
                        ), new MultiLangEnumBridge(
                                "关闭",
                                "BankBusinessConfig_5",
                                "ebg-aqap-banks-bochk-dc"
                        )),
                        Lists.newArrayList("true", "false"),
                        "false", false, false)
            );
    }

    /**
     * Registers the service implementations. Balance has two entries, RouteBalance and
     * RegionBalanceImpl. Each payment type registers a submit class and a matching query class,
     * and BOCHKCheck handles account checking.
     */
    public List<Class<? extends IBankService>> getBizImplClasses() {
        return Lists.newArrayList(RouteBalance.class, DetailImpl.class,//余额 交易明细
                OverSeaPayImpl.class, OverSeaQueryPayImpl.class,//中银快汇
                InternalTransPayImpl.class, InternalTransQueryPayImpl.class,//参与行转帐
                LocalBankTransPayImpl.class, LocalBankTransQueryPayImpl.class,//本地行转帐
                FastPayImpl.class, QueryFasterPayImpl.class,//转数快
                RegionBalanceImpl.class,//RegionBalance接口余额
                TeleTransferPayImpl.class ,  TeleTransferQryPayImpl.class,//电汇
                BOCHKCheck.class);//账号效验

    }

    /**
     * Only one batch sequence ID generator is registered for this bank.
     */
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Lists.newArrayList(BOCHK_DC_BankBatchSeqIdCreator.class);
    }

    /**
     * Returns an empty list, so this bank registers no detail sequence ID generator.
     */
    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // Returns a new BankBusinessConfig on every call, so callers share no instance.
        return new BankBusinessConfig();
    }

    /**
     * 交易明细唯一性规则
     * <p>返回map，key为对应银行交易明细字段，value为该字段数据类型</p>
     */
    @Override
    public Map<String, String> getDetailUniqueRule() {
        // A LinkedHashMap keeps insertion order, so callers see the fields as accNo, TransDate,
        // TransRef, TransFlag, Amt. Every field is typed STRING, including the amount, so amounts
        // are compared as text.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("TransDate", DetailUniqueTypeEnum.STRING.getType());
        result.put("TransRef", DetailUniqueTypeEnum.STRING.getType());//业务参考号
        result.put("TransFlag", DetailUniqueTypeEnum.STRING.getType());//收支标志
        result.put("Amt", DetailUniqueTypeEnum.STRING.getType());//金额
        return result;
    }

    /**
     * 交易明细流水产生规则
     * <p>返回map，key为default，value为构造流水用到的字段映射</p>
     * <p>value值中 e-字符空</p>
     */
    @Override
    public Map<String, Map<String, String>> getDetailNoRule() {
        // The outer map holds a single rule under the key "default". A HashMap is used, so the
        // fields in ruleMap come back in no fixed order.
        Map<String, Map<String, String>> result = Maps.newHashMapWithExpectedSize(16);
        Map<String, String> ruleMap = Maps.newHashMapWithExpectedSize(16);
        ruleMap.put("accNo", "accNo");
        // Per the method doc, "e" means an empty value. For example, an account "123" with
        // TransRef "R9" contributes accNo "123", transDate and serialNo "R9", while oppAccNo,
        // Amount and cdFlag all contribute empty values.
        ruleMap.put("oppAccNo", "e");
        ruleMap.put("transDate", "transDate");//交易明细产生日期
        ruleMap.put("Amount", "e");
        ruleMap.put("cdFlag", "e");
        // The serial number is taken from the detail's TransRef field, the same reference that
        // also appears in the uniqueness rule.
        ruleMap.put("serialNo", "TransRef");
        result.put("default", ruleMap);
        return result;
    }

    /**
     * 多币种配置
     * @return true表示支持多币种，false表示不支持多币种
     */
    public boolean isDetailSupportMultiCurrency() {
        // Always returns true, so details for this bank are treated as multi-currency regardless
        // of account.
        return true;
    }
}
