/*
 * Validates a payment before sending. Salary or overseas-payment subtypes whose use field equals
 * the local-bank-transfer constant must have a payee account name that is non-empty and free of
 * CJK ideographs and full-width punctuation. Every other payment gets a passing rule, so the
 * returned list always holds exactly one rule.
 */
package kd.ebg.aqap.banks.bochk.dc.services;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.dc.BOCHK_DC_Constants;
import kd.ebg.aqap.business.payment.atomic.AbstractCheckImpl;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.Rule;
import kd.ebg.egf.common.utils.string.StringUtils;

public class BOCHKCheck extends AbstractCheckImpl {

    public List<Rule> rule(PaymentInfo paymentInfo) {
        String incomeAccName = paymentInfo.getIncomeAccName();
        Rule rule;
        if ((BizName.QueryPay.PAY_FOR_SALARY.name().equalsIgnoreCase(paymentInfo.getSubBizType())
                        || BizName.OVERSEAPAY.name().equalsIgnoreCase(paymentInfo.getSubBizType()))
                && BOCHK_DC_Constants.getLOCAL_BANK_TRANS().equalsIgnoreCase(paymentInfo.getUseCN())) {
            // The empty check runs first and short-circuits, so the regex only ever sees a name
            // that passed it.
            rule = new Rule(!StringUtils.isEmpty(incomeAccName) && isNotContainChinese(incomeAccName),
                    ResManager.loadKDString("收款方户名为空或包含中文、中文符号。", "BOCHKCheck_0", "ebg-aqap-banks-bochk-dc"));
        }else {
            // True with an empty message marks the payment as passing.
            rule = new Rule(true, "");
        }
        return Lists.newArrayList(rule);
    }

    public static boolean isNotContainChinese(String str) {
        // The range 4E00–9FA5 covers common CJK ideographs and the rest are full-width
        // punctuation. One match anywhere, as in "Chan 陳", fails the name, while ASCII punctuation
        // such as "," is allowed.
        String regEx = "[\u4e00-\u9fa5！，。（）《》“”？：；【】]"; // 中文及符号
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        if (m.find()) {
            return false;
        }
        return true;
    }

}
