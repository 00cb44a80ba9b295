/*
 * Builds one current-balance request covering several accounts and turns the bank's XML reply into
 * BalanceInfo entries. pack writes one Record per request account, holding the mapped account
 * number, a resolved SWIFT/BIC code and the bank currency. parse checks the reply Head and then
 * matches each returned Record to a request account through search. Both sides map account numbers
 * with MappingAcctService under the same ISO currency code, so a returned AcctNo matches only if
 * the bank echoes the mapped form. Messages are written and read in the request context charset,
 * which getConnectionFactory also sends in the Content-Type header.
 */
package kd.ebg.aqap.banks.bochk.dc.services.balance;

import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_BankBatchSeqIdCreator;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Packer;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.services.MappingAcctService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.service.properties.ObjectPropertyService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Serves the current-balance query only when match returns true, which depends on a
 * BankBusinessConfig flag and not on the request.
 */
public class RegionBalanceImpl extends AbstractBalanceImpl
        implements IBalance
{
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(RegionBalanceImpl.class);

    /**
     * Returns the serialized request: a root with a Head carrying a fresh package id, plus
     * Tx/RgAcctBalanceREQ/Requests, whose noOfRecord attribute equals the account count, so an
     * empty account list gives noOfRecord 0 and no Record elements.
     */
    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        MappingAcctService service = MappingAcctService.getInstance();
        List<BankAcnt> acnts = bankBalanceRequest.getBankAcntList();
        Element root = BOCHK_DC_Packer.createRootWithHead(BOCHK_DC_BankBatchSeqIdCreator.getPackageId());
        Element Tx = JDomUtils.createRoot("Tx");
        Element RgAcctBalanceREQ = JDomUtils.addChild(Tx, "RgAcctBalanceREQ");
        Element requests = JDomUtils.addChild(RgAcctBalanceREQ, "Requests")
                .setAttribute("noOfRecord", String.valueOf(acnts.size()));

        for (BankAcnt acnt : acnts) {
            Element record = JDomUtils.addChild(requests, "Record");
            String accNo = acnt.getAccNo();
            // The ISO code depends only on the request, so every pass computes the same value; the
            // mapped number built from it must equal what search recomputes in parse, or the reply
            // record will not match.
            String iso = CurrencyUtils.convert2Iso(bankBalanceRequest.getCurrency(),
                    bankBalanceRequest.getHeader().getBankVersionID(),
                    bankBalanceRequest.getHeader().getCustomerID()
            );
            accNo = service.mapping(accNo, iso);

            JDomUtils.addChild(record, "AcctNo", accNo);

            String swiftCode = acnt.getSwiftCode();//客户输入的
            String ownSwiftCode  = BankBusinessConfig.getBicCode(acnt.getAccNo());
            // With no customer-entered code, the configured BIC for the raw account number is
            // used, or an empty BicCode if none is configured; with a customer code that is absent
            // from config or differs ignoring case, that code is sent and saved as
            // BOC_HK_BIC_CODE. Example: customer ABC against configured abc sends ABC and saves
            // nothing.
            if (StringUtils.isEmpty(swiftCode)) {
                if(StringUtils.isEmpty(ownSwiftCode)){
                    log.info("当前查询的账户缺失Swift Code");
                    ownSwiftCode = "";
                }
                swiftCode = ownSwiftCode;
            } else if (StringUtils.isEmpty(ownSwiftCode) || !ownSwiftCode.equalsIgnoreCase(swiftCode)) {
                ObjectPropertyService srv = SpringContextUtil.getBean(ObjectPropertyService.class);
                srv.saveAcntProperties("BOC_HK_BIC_CODE", swiftCode, acnt.getAccNo());
            }
            JDomUtils.addChild(record, "BicCode", swiftCode);
            JDomUtils.addChild(record, "TransCur", bankBalanceRequest.getBankCurrency());
        }
        JDomUtils.addChild(root, Tx);

        String encoding = RequestContextUtils.getCharset();

        // The same charset is used to read the reply in parse and is declared in the Content-Type
        // header by getConnectionFactory.
        String requestMessage = JDomUtils.root2String(root, encoding);

        log.info("查询余额报文如下：" + requestMessage);

        return requestMessage;
    }

    /**
     * A response code other than S makes parse read ErrorCode and ErrorDesc from Head and throw
     * with them, so a failed reply yields no balances at all.
     */
    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String responseXml) {
        MappingAcctService service = MappingAcctService.getInstance();
        log.info("==查询余额响应报文的解析——开始==");
        Element root = JDomUtils.string2Root(responseXml, RequestContextUtils.getCharset());
        BankResponse bankRsp = BOCHK_DC_Parser.parseHead(root);//通用解析Head
        if (!"S".equals(bankRsp.getResponseCode())) {
            String ErrorCode = root.getChild("Head").getChild("ErrorCode").getTextTrim();//错误码
            String ErrorDesc = root.getChild("Head").getChild("ErrorDesc").getTextTrim();     //错误说明
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("返回结果为(%1$s,%2$s);错误码：%3$s,错误说明：%4$s",
                    "RegionBalanceImpl_7", "ebg-aqap-banks-bochk-dc",
                    new Object[0]), bankRsp.getResponseCode(), bankRsp.getResponseMessage(), ErrorCode, ErrorDesc));
        }

        Element RgAcctBalanceRLY = root.getChild("Tx").getChild("RgAcctBalanceRLY");
        List<Element> records = RgAcctBalanceRLY.getChild("BalInfo")
                .getChild("Result")
                .getChildren("Record");
        BalanceInfo balanceInfo = null;
        List<BalanceInfo> balanceInfos = Lists.newArrayList();
        String iso = CurrencyUtils.convert2Iso(bankBalanceRequest.getCurrency(),
                bankBalanceRequest.getHeader().getBankVersionID(),
                bankBalanceRequest.getHeader().getCustomerID());

        for (int i = 0; i < records.size(); i++) {
            Element record = records.get(i);
            String acctNo = record.getChildTextTrim("AcctNo");
            // A record whose AcctNo matches no request account aborts the whole parse, and
            // balances already collected for earlier records are discarded.
            BankAcnt bankAcnt = search(bankBalanceRequest.getBankAcntList(), acctNo, iso);
            if(Objects.isNull(bankAcnt)){
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回的结果未包含待查询的账户。",
                        "RegionBalanceImpl_3", "ebg-aqap-banks-bochk-dc",
                        new Object[0]));
            }

            String avalBal = record.getChildTextTrim("AvalBal");
            String ledBal = record.getChildTextTrim("LedBal");
            String LastUpdateTime = record.getChildTextTrim("LastUpdateTime");

            LocalDateTime balanceTime = parseBalanceTime(LastUpdateTime);
            balanceInfo = new BalanceInfo();
            setBankAcnt(balanceInfo, bankAcnt);
            setAvailableBalance(balanceInfo, avalBal);
            setCurrentBalance(balanceInfo, ledBal);
            setBalanceDateTime(balanceInfo, balanceTime);
            // The currency is copied from the request, not read from the record.
            setBankCurrency(balanceInfo, bankBalanceRequest.getBankCurrency());


            // ExtraBankAcnt holds the mapping of the number the bank returned, while the entry's
            // account is the matched request account.
            String mappingAcc = service.mapping(acctNo, iso);
            balanceInfo.setExtraBankAcnt(mappingAcc);
            balanceInfos.add(balanceInfo);
        }
        // balanceInfo is still null only when the reply held no Record, which is reported as a
        // failure naming the request account and bank currency.
        if (balanceInfo == null) {
            throw EBExceiptionUtil.serviceException(
                    String.format(
                            ResManager.loadKDString("查询余额失败，银行未返回请求账号[%1$s]所查询币种[%2$s]的余额信息。",
                                    "RegionBalanceImpl_8", "ebg-aqap-banks-bochk-dc",
                                    new Object[0]), bankBalanceRequest.getAcnt().getAccNo(),
                            bankBalanceRequest.getBankCurrency()
                    )
            );
        }
        return new EBBankBalanceResponse(balanceInfos);
    }

    /**
     * Expects year/month/day, a space, hour:minute, a space and a zone name; the zone is parsed
     * but dropped, because the result is a LocalDateTime. Any failure, a null input included, ends
     * in the catch.
     */
    private LocalDateTime parseBalanceTime(String LastUpdateTime) {
        // falls back to midnight of today when the bank time cannot be parsed
        String back_up = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "000000";
        try {
            return LocalDateTime.parse(LastUpdateTime, DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm z"));
        } catch (Exception e) {
            return LocalDateTime.parse(back_up, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        }
    }


    /**
     * Points the connection at the bankUrl bank parameter and declares XML in the charset that
     * pack and parse use.
     */
    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = super.getConnectionFactory();
        factory.setUri(RequestContextUtils.getBankParameterValue("bankUrl"));
        factory.setHttpHeader("Content-Type",
                "application/xml;charset=" + RequestContextUtils.getCharset());
        return factory;
    }

    /**
     * Returns the first account whose number, mapped under iso, equals accNo ignoring case, or
     * null when none does; every account is remapped on each call, so parse repeats this work once
     * per returned record.
     */
    public BankAcnt search(List<BankAcnt> bankAcnts, String accNo, String iso) {
        MappingAcctService service = MappingAcctService.getInstance();
        for (BankAcnt bankAcnt : bankAcnts) {
            if (accNo.equalsIgnoreCase(service.mapping(bankAcnt.getAccNo(), iso))) {
                return bankAcnt;
            }
        }
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "RgAcctBalanceREQ";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        return BankBusinessConfig.getBOC_HK_OTHER_OR_SELF_QRY();
    }

}
