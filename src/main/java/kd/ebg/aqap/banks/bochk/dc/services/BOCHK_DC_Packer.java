/*
 * Shared helpers for building bank request XML. One builds a root element whose Head carries login
 * fields read from bank parameters of the current request context. The others test for negative
 * amounts and format a value date that a test-date parameter can override. Callers attach their Tx
 * body under the returned root.
 */
package kd.ebg.aqap.banks.bochk.dc.services;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class BOCHK_DC_Packer {

    /**
     * The parameters are read again on each call, so the Head reflects the current request's bank
     * settings. The new-password fields are always sent empty.
     */
    public static Element createRootWithHead(String packageId) {
        String CBSAcctNo = RequestContextUtils.getBankParameterValue("CBSAcctNo");
        String UserId = RequestContextUtils.getBankParameterValue("UserId");
        String Password = RequestContextUtils.getBankParameterValue("Password");
        String ECertName = RequestContextUtils.getBankParameterValue("ECertName");
        String ECertPwd = RequestContextUtils.getBankParameterValue("ECertPwd");

        Element root = new Element("BOCHKE2B");
        Element Head = JDomUtils.addChild(root, "Head");
        JDomUtils.addChild(Head, "PackageId", packageId); // 平台包ID
        JDomUtils.addChild(Head, "CBSAcctNo", CBSAcctNo); // 核心银行账号
        JDomUtils.addChild(Head, "UserId", UserId); // 用户
        JDomUtils.addChild(Head, "Password", Password); // 密码
        JDomUtils.addChild(Head, "NewPwd", ""); // 新密码
        JDomUtils.addChild(Head, "ConfirmNewPwd", ""); // 确认新密码
        JDomUtils.addChild(Head, "ECertName", ECertName); // 证书名称
        JDomUtils.addChild(Head, "ECertPwd", ECertPwd); // 证书密码

        return root;
    }

    public static boolean isBelowZero(BigDecimal amount) {
        boolean flag = true;
        // Null counts as below zero. Only a non-null amount at or above zero gives false: 0 and
        // 5.00 give false, while -0.01 and null give true.
        if (null != amount && amount.compareTo(new BigDecimal("0.00")) >= 0) {
            flag = false;
        }
        return flag;
    }

    public static String valueDate(LocalDateTime vd)
    {
        String testServerDate = RequestContextUtils.getBankParameterValue("testServerDate");
        // When testServerDate is set, its eight-digit basic ISO form is reformatted with slashes
        // and vd is ignored. A value in any other form makes LocalDate.parse throw.
        if(!StringUtils.isEmpty(testServerDate))
        {
            LocalDate parseDate = LocalDate.parse(testServerDate, DateTimeFormatter.BASIC_ISO_DATE);
            testServerDate = parseDate.format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
            return testServerDate;
        }
        return vd.format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    }
}
