/*
 * Builds the XML account-activity query for one account, currency and date range, sends it, and
 * turns the reply into a list of DetailInfo records. pack resolves the account's Swift Code,
 * writes the request using the mapped account number, and stores the raw and mapped account
 * numbers in the request context. parse reads that stored value back to check the reply's account,
 * so pack must run first in the same request context. parse also checks status and currency and
 * converts each Record into a debit or credit entry with a de-duplicated receipt number.
 * getConnectionFactory points the connection at the configured bank URL and sends the same charset
 * used for the XML.
 */
package kd.ebg.aqap.banks.bochk.dc.services.detail;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_BankBatchSeqIdCreator;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Packer;
import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_Parser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.framework.match.MatchRule;
import kd.ebg.aqap.common.framework.services.MappingAcctService;
import kd.ebg.aqap.common.model.DetailInfo;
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
 * 明细查询
 */
public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    private static final EBGLogger log = EBGLogger.getInstance().getLogger(DetailImpl.class);

    @Override
    public String pack(BankDetailRequest request) {
        MappingAcctService service = MappingAcctService.getInstance();

        BankAcnt acnt = request.getAcnt();
        String requestMessage = "";
        String swiftCode = acnt.getSwiftCode();
        String ownSwiftCode = BankBusinessConfig.getBicCode(acnt.getAccNo());
        // The account's own Swift Code wins. Only when it is empty is the per-account configured
        // BIC used. If both are empty, swiftCode becomes an empty string and no BicCode element is
        // written later.
        if (StringUtils.isEmpty(swiftCode)) {
            if (StringUtils.isEmpty(ownSwiftCode)) {
                log.info("当前查询的账户缺失Swift Code");
                ownSwiftCode = "";
            }
            swiftCode = ownSwiftCode;
        } else {
            //  如果平台记录的Swift Code为空 或者不同于该账户的Swift Code
            //  记录在平台上
            if (StringUtils.isEmpty(ownSwiftCode) || (!ownSwiftCode.equalsIgnoreCase(swiftCode))) {
                ObjectPropertyService srv = SpringContextUtil.getBean(ObjectPropertyService.class);
                // The account's Swift Code is persisted as the BOC_HK_BIC_CODE account property.
                srv.saveAcntProperties("BOC_HK_BIC_CODE", swiftCode, acnt.getAccNo());
            }
        }
        // Each request gets a fresh package id from the sequence creator inside the message head.
        Element BOCHKE2B = BOCHK_DC_Packer.createRootWithHead(BOCHK_DC_BankBatchSeqIdCreator.getPackageId());
        Element Tx = new Element("Tx");

        Element AcctActivityREQ = new Element("AcctActivityREQ");

        // The bank receives the number mapped from the platform account and currency, not the raw
        // account number.
        String accNo = service.mapping(acnt.getAccNo(), acnt.getCurrency());

        JDomUtils.addChild(AcctActivityREQ, "AcctNo", accNo);

        // BicCode is sent only when the configuration switch is on and a non-empty code was
        // resolved above.
        if (BankBusinessConfig.getBOC_HK_OTHER_OR_SELF_QRY() && !StringUtils.isEmpty(swiftCode)) {
            JDomUtils.addChild(AcctActivityREQ, "BicCode", swiftCode);
        }
        // Both dates go out as slash-separated year/month/day.
        JDomUtils.addChild(AcctActivityREQ, "StartDate", request.getStartDate().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
        JDomUtils.addChild(AcctActivityREQ, "EndDate", request.getEndDate().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
        // The currency is upper-cased here, but parse compares the reply's TransCur with the
        // unmodified bank currency.
        JDomUtils.addChild(AcctActivityREQ, "TransCur", request.getBankCurrency().toUpperCase());
        JDomUtils.addChild(Tx, AcctActivityREQ);
        JDomUtils.addChild(BOCHKE2B, Tx);

        // The value is stored as raw and mapped numbers joined by an underscore, keyed by the raw
        // number. For example, raw 123 and mapped 456 store "123_456", so a reply carrying either
        // 123 or 456 passes parse's check.
        RequestContextUtils.setRunningParam(acnt.getAccNo(), acnt.getAccNo() + "_" + accNo);

        // The same context charset is used to serialise here, to parse the reply and in the
        // Content-Type header.
        String encoding = RequestContextUtils.getCharset();
        requestMessage = JDomUtils.root2String(BOCHKE2B, encoding);
        return requestMessage;
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseText) {
        MappingAcctService service = MappingAcctService.getInstance();
        List<DetailInfo> detailList = new ArrayList<>();
        BankAcnt acnt = request.getAcnt();
        String currency = request.getBankCurrency();
        String qryAcc = RequestContextUtils.getRunningParam(acnt.getAccNo());
        log.info("qryAcc >{}", qryAcc);
        Element root = JDomUtils.string2Root(responseText, RequestContextUtils.getCharset());
        BankResponse bankRsp = BOCHK_DC_Parser.parseHead(root);
        // Any head response code other than "S" counts as a failure.
        if (!("S".equals(bankRsp.getResponseCode()))) {
            String ErrorCode = root.getChild("Head").getChild("ErrorCode").getTextTrim();
            String ErrorDesc = root.getChild("Head").getChild("ErrorDesc").getTextTrim();
            // 无交易记录时返回空明细
            if (ErrorCode.equals("SP0400") || ErrorCode.equals("E11071")
                    || (ErrorDesc != null && ErrorDesc.startsWith("NO ACTIVITY FOUND"))) {
                // A no-activity reply yields an empty list instead of an error.
                return new EBBankDetailResponse(detailList);
            }
            // Other failures report both the head code and message and the bank's ErrorCode and
            // ErrorDesc.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("返回结果为(%1$s,%2$s);错误码：%3$s,错误说明：%4$s", "DetailImpl_10", "ebg-aqap-banks-bochk-dc", new Object[0]), bankRsp.getResponseCode(), bankRsp.getResponseMessage(), ErrorCode, ErrorDesc));
        }
        // Every exception raised inside this block is rewrapped into the generic detail-query
        // error with the original as cause. That includes the account and currency mismatch errors
        // below.
        try {
            Element AcctActivityRLY = root.getChild("Tx").getChild("AcctActivityRLY");

            String AcctNo = AcctActivityRLY.getChildTextTrim("AcctNo");
            String TransCur = AcctActivityRLY.getChildTextTrim("TransCur");
            // This is a substring test against the "raw_mapped" value stored by pack, so either
            // account form is accepted.
            if (!qryAcc.contains(AcctNo.trim())) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回的账号(%1$s)和请求的账号(%2$s)不一致，无法获取明细记录。", "DetailImpl_11", "ebg-aqap-banks-bochk-dc", new Object[0]), AcctNo, acnt.getAccNo()));
            }
            if (!currency.equals(TransCur)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回的币种(%1$s)和请求的币种(%2$s)不一致,无法获取明细记录", "DetailImpl_12", "ebg-aqap-banks-bochk-dc", new Object[0]), TransCur, currency));
            }
            Element TransRecord = AcctActivityRLY.getChild("TransRecord");

            // A reply without TransRecord, or below without Result, means no transactions and
            // gives an empty list.
            if (TransRecord == null) {
                return new EBBankDetailResponse(detailList);
            }

            Element result = TransRecord.getChild("Result");

            if (result == null) {
                return new EBBankDetailResponse(detailList);
            }

            List<Element> recordList = result.getChildren("Record");
            String mappingAcc = service.mapping(acnt.getAccNo(), acnt.getCurrency());
            log.info("主账户" + acnt.getAccNo() + ",币种" + acnt.getCurrency() + ",银行币种" + request.getBankCurrency() + ",查询出的代理账号为" + mappingAcc);
            // Counts how often each receipt number has appeared within this one reply, so repeated
            // keys get distinct numbers.
            Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(1);
            for (int i = 0; i < recordList.size(); i++) {
                Element record = recordList.get(i);
                String amt = record.getChildTextTrim("Amt");
                String cur = record.getChildTextTrim("Cur");
                // Only the first 16 characters, in "yyyy/MM/dd HH:mm" form, are kept, which drops
                // any seconds. A shorter value throws and ends up as the generic error.
                String transDate = record.getChildTextTrim("TransDate").substring(0, 16);
                String particular = record.getChildTextTrim("Particular");
                String payerOrPayeeName = record.getChildTextTrim("PayerOrPayeeName");
                String payerOrPayeeAcctNo = record.getChildTextTrim("PayerOrPayeeAcctNo");
                String transFlag = record.getChildTextTrim("TransFlag");
                String ref = record.getChildTextTrim("TransRef");
                // exist records whether TransRef was present. Without it, TransId serves as the
                // reference and the record gets no receipt number.
                boolean exist = true;
                if (StringUtils.isEmpty(ref)) {
                    ref = record.getChildTextTrim("TransId");
                    exist = false;
                }
                DetailInfo detailInfo = new DetailInfo();
                detailInfo.setAccNo(acnt.getAccNo());
                detailInfo.setExtraAccNo(mappingAcc);
                detailInfo.setAccName(acnt.getAccName());
                detailInfo.setBankName(acnt.getBankName());
                detailInfo.setOppAccName(payerOrPayeeName);
                detailInfo.setOppAccNo(payerOrPayeeAcctNo);
                detailInfo.setCurrency(cur);
                // Date and time both come from the truncated string, so the time keeps only hours
                // and minutes.
                detailInfo.setTransDate(LocalDate.parse(transDate, DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm")));
                detailInfo.setTransTime(LocalDateTime.parse(transDate, DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm")));
                // Only "DR", in any case, is a debit. Every other flag, including an empty one, is
                // booked as a credit. The zero side is always "0.00".
                if ("DR".equalsIgnoreCase(transFlag)) {
                    detailInfo.setDebitAmount(new BigDecimal(amt));
                    detailInfo.setCreditAmount(new BigDecimal("0.00"));
                } else {
                    detailInfo.setDebitAmount(new BigDecimal("0.00"));
                    detailInfo.setCreditAmount(new BigDecimal(amt));
                }
                detailInfo.setExplanation(particular);
                detailInfo.setTransType(transFlag);
                // The key uses the full, untruncated TransDate plus reference, flag and amount
                // text. It feeds the receipt number and is also stored as the record's jsonMap.
                JSONObject uniqueKey = new JSONObject();
                uniqueKey.put("TransDate", record.getChildTextTrim("TransDate"));
                uniqueKey.put("TransRef", ref);
                uniqueKey.put("TransFlag", transFlag);
                uniqueKey.put("Amt", amt);
                if (exist) {
                    // The receipt number is derived from the account number, the transaction date
                    // in yyyyMMdd form and the key JSON.
                    String receiptNo = MatchRule.getInstance().getReceiptNo(detailInfo.getAccNo(),
                            detailInfo.getTransDate().format(DateTimeFormatter.BASIC_ISO_DATE), uniqueKey.toJSONString());
                    // The first occurrence keeps the plain number. Later repeats get a four-digit
                    // suffix: the second becomes "-0001", the third "-0002".
                    if (countMap.containsKey(receiptNo)) {
                        int count = countMap.get(receiptNo) + 1;
                        countMap.put(receiptNo, count);
                        receiptNo = receiptNo + "-" + String.format("%04d", count);
                    } else {
                        countMap.put(receiptNo, 0);
                    }
                    detailInfo.setReceiptNo(receiptNo);
                }

                detailInfo.setJsonMap(uniqueKey.toJSONString());
                detailList.add(detailInfo);
            }
            return new EBBankDetailResponse(detailList);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("查询明细出错", "DetailImpl_13", "ebg-aqap-banks-bochk-dc", new Object[0]), e);
        }
    }

    @Override
    public String getDeveloper() {
        return "dev-b";
    }

    @Override
    public String getBizCode() {
        // The request element name, matching the AcctActivityREQ element that pack builds.
        return "AcctActivityREQ";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("明细查询", "DetailImpl_9", "ebg-aqap-banks-bochk-dc", new Object[0]);
    }

    @Override
    public ConnectionFactory getConnectionFactory() {
        ConnectionFactory factory = super.getConnectionFactory();
        // The target URL comes from the bank parameter bankUrl of the current request context.
        factory.setUri(RequestContextUtils.getBankParameterValue("bankUrl"));
        // The declared charset matches the one used to serialise the request in pack.
        factory.setHttpHeader("Content-Type", "application/xml;charset=" + RequestContextUtils.getCharset());
        return factory;
    }
}
