/*
 * Queries historical balances of other-bank accounts over a date range, sending one bank message
 * per account. hisBalance loops over the request's accounts, sets each as the header account and
 * runs the inherited doBiz; pack builds the XML for the account given by getAcnt, and parse turns
 * each Result record of the reply into a BalanceInfo. A failure for one account is caught and
 * recorded as an error entry, so the remaining accounts are still queried. Account numbers are
 * mapped with MappingAcctService under the request's ISO currency code, and XML uses the request
 * context charset, which getConnectionFactory also sends in Content-Type.
 */
package kd.ebg.aqap.banks.bochk.dc.services.balance;

import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_BankBatchSeqIdCreator;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Packer;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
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

public class RegionHisBalanceImpl extends AbstractBalanceImpl
        implements IHisBalance
{

    private static final EBGLogger log = EBGLogger.getInstance().getLogger(RegionHisBalanceImpl.class);

    /**
     * Returns one entry per returned record for each successful account and exactly one error
     * entry, with the account, bank currency and exception message, for each failed one; the
     * header account is overwritten on every pass and is left at the last account afterwards.
     */
    @Override
    public EBBankBalanceResponse hisBalance(BankBalanceRequest request) {
        List<BankAcnt> acnts = request.getBankAcntList();
        // The capacity of one is only a sizing hint; the list grows as entries are added.
        List<BalanceInfo> balanceInfos = new ArrayList<>(1);
        for (BankAcnt acnt : acnts) {
            try {
                request.getHeader().setAcnt(acnt);
                EBBankBalanceResponse response = this.doBiz(request);
                balanceInfos.addAll(response.getBalances());
            } catch (Exception e) {
                log.info("历史余额查询出错：", e);
                BalanceInfo balanceInfo = new BalanceInfo();
                balanceInfo.setBankAcnt(acnt);
                balanceInfo.setBankCurrency(request.getBankCurrency());
                balanceInfo.setError(String.format(
                        ResManager.loadKDString("查询历史余额，银行返回错误：%s。", "RegionHisBalanceImpl_1",
                                "ebg-aqap-banks-bochk-dc", new Object[0]), e.getMessage()));
                balanceInfos.add(balanceInfo);
            }
        }
        return new EBBankBalanceResponse(balanceInfos);
    }

    /**
     * Builds Tx/OtherBankHistREQ for a single account, holding its mapped number, SWIFT code, an
     * empty ApiBkCode, bank currency and the start and end dates written as yyyy/MM/dd with no
     * time part.
     */
    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        MappingAcctService service = MappingAcctService.getInstance();
        Element root = BOCHK_DC_Packer.createRootWithHead(BOCHK_DC_BankBatchSeqIdCreator.getPackageId());
        Element Tx = JDomUtils.createRoot("Tx");
        Element OtherBankHistREQ = JDomUtils.addChild(Tx, "OtherBankHistREQ");
        BankAcnt acnt = bankBalanceRequest.getAcnt();

        String accNo = acnt.getAccNo();
        String iso = CurrencyUtils.convert2Iso(bankBalanceRequest.getCurrency(),
                bankBalanceRequest.getHeader().getBankVersionID(),
                bankBalanceRequest.getHeader().getCustomerID()
        );
        accNo = service.mapping(accNo, iso);
        JDomUtils.addChild(OtherBankHistREQ, "AcctNo", accNo);

        String swiftCode = acnt.getSwiftCode();//客户输入的
        String ownSwiftCode  = BankBusinessConfig.getBicCode(acnt.getAccNo());
        // With no customer code, the configured BIC for the raw account number is sent, or an
        // empty value if none exists; a customer code that is absent from config or differs
        // ignoring case is sent and saved as BOC_HK_BIC_CODE for that account.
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
        JDomUtils.addChild(OtherBankHistREQ, "SwiftCode", swiftCode);
        JDomUtils.addChild(OtherBankHistREQ, "ApiBkCode", "");
        JDomUtils.addChild(OtherBankHistREQ, "Cur", bankBalanceRequest.getBankCurrency());
        String from = bankBalanceRequest.getStartDate().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        String to = bankBalanceRequest.getEndDate().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        JDomUtils.addChild(OtherBankHistREQ, "FromDate", from);
        JDomUtils.addChild(OtherBankHistREQ, "ToDate", to);
        JDomUtils.addChild(root, Tx);

        String encoding = RequestContextUtils.getCharset();

        return JDomUtils.root2String(root, encoding);
    }

    /**
     * A response code other than S makes parse read ErrorCode and ErrorDesc from Head and throw,
     * which hisBalance turns into an error entry for the current account.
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
                    "RegionHisBalanceImpl_2", "ebg-aqap-banks-bochk-dc",
                    new Object[0]), bankRsp.getResponseCode(), bankRsp.getResponseMessage(), ErrorCode, ErrorDesc));
        }
        String iso = CurrencyUtils.convert2Iso(bankBalanceRequest.getCurrency(),
                bankBalanceRequest.getHeader().getBankVersionID(),
                bankBalanceRequest.getHeader().getCustomerID());
        Element OtherBankHistRLY = root.getChild("Tx").getChild("OtherBankHistRLY");

        // AcctNo is read once at reply level, not per record, so every entry gets the same
        // ExtraBankAcnt mapping.
        String acctNo = OtherBankHistRLY.getChildTextTrim("AcctNo");
        BankAcnt acnt = bankBalanceRequest.getAcnt();
        List<Element> records = OtherBankHistRLY.getChild("Result").getChildren("Record");
        BalanceInfo balanceInfo = null;
        List<BalanceInfo> response = Lists.newArrayList();
        // Each record becomes its own entry, so a multi-day range returns several balances for the
        // single account.
        for (int i = 0; records != null && i < records.size(); i++) {
            Element record = records.get(i);
            String avalBal = record.getChildTextTrim("AvailBalance");
            String ledBal = record.getChildTextTrim("Balance");
            String UpdateDate = record.getChildTextTrim("UpdateDate");
            String UpdateTime = record.getChildTextTrim("UpdateTime");
            String RecordCur = record.getChildTextTrim("RecordCur");

            LocalDateTime balanceTime = parseBalanceTime(UpdateDate, UpdateTime);

            balanceInfo = new BalanceInfo();
            setBankAcnt(balanceInfo, acnt);
            setAvailableBalance(balanceInfo, avalBal);
            setCurrentBalance(balanceInfo, ledBal);
            // When the testServerDate bank parameter holds any non-empty value, the record's own
            // time is ignored and each entry is stamped at midnight of the request end date.
            String testServerDate = RequestContextUtils.getBankParameterValue("testServerDate");
            if (StringUtils.isEmpty(testServerDate)) {
                setBalanceDateTime(balanceInfo, balanceTime);
            } else {
                setBalanceDateTime(balanceInfo, bankBalanceRequest.getEndDate().atTime(0, 0));
            }
            // The currency comes from each record's RecordCur rather than from the request, so
            // records in different currencies keep their own.
            balanceInfo.setBankCurrency(RecordCur);


            String mappingAcc = service.mapping(acctNo, iso);
            balanceInfo.setExtraBankAcnt(mappingAcc);
            response.add(balanceInfo);
        }
        // balanceInfo is still null only when Result held no Record, which counts as a failure for
        // this account.
        if (balanceInfo == null) {
            throw EBExceiptionUtil.serviceException(
                    String.format(
                            ResManager.loadKDString("查询余额失败，银行未返回请求账号[%1$s]所查询币种[%2$s]的余额信息。",
                                    "RegionHisBalanceImpl_3", "ebg-aqap-banks-bochk-dc",
                                    new Object[0]), bankBalanceRequest.getAcnt().getAccNo(),
                            bankBalanceRequest.getBankCurrency()
                    )
            );
        }
        return new EBBankBalanceResponse(response);
    }

    /**
     * Joins date and time with no separator, so a date in yyyy/MM/dd form followed by 09:15:00
     * parses as one string giving 09:15 on that day; a blank or malformed time leads to the catch.
     * If UpdateDate itself does not fit yyyy/MM/dd, the fallback parse also throws and the
     * exception leaves the method.
     */
    private LocalDateTime parseBalanceTime(String UpdateDate, String UpdateTime) {
        // falls back to midnight of the update date when the time cannot be parsed
        String back_up = UpdateDate + "000000";
        try {
            return LocalDateTime.parse(UpdateDate + UpdateTime, DateTimeFormatter.ofPattern("yyyy/MM/ddHH:mm:ss"));
        } catch (Exception e) {
            return LocalDateTime.parse(back_up, DateTimeFormatter.ofPattern("yyyy/MM/ddHHmmss"));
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

    @Override
    public LocalDate limitDate() {
        return null;
    }

    @Override
    public String getDeveloper() {
        return "0x";
    }

    /**
     * The code matches the request element name that pack writes under Tx.
     */
    @Override
    public String getBizCode() {
        return "OtherBankHistREQ";
    }

    @Override
    public String getBizDesc() {
        return "Other bank's History Bal";
    }

}
