/*
 * Builds a host around the metadata class and checks what that class registers. The checks cover
 * the bank identity and charset, the ordered login settings with their types and choices, and the
 * default values read through the request context. They also cover two business switches flipped
 * by a login value and a property, the property keys, the service classes the host resolves, and
 * the detail dedup and numbering rules.
 */
package kd.ebg.aqap.banks.bochk.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.ebg.aqap.banks.bochk.dc.services.BOCHK_DC_BankBatchSeqIdCreator;
import kd.ebg.aqap.banks.bochk.dc.services.balance.RouteBalance;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import org.junit.jupiter.api.Test;
import standin.host.EbgHost;

class BochkDcMetaDataImplTest {

    @Test
    void registersBankSettingsPropertiesServicesAndRules() {
        EbgHost host = new EbgHost(new BochkDcMetaDataImpl(), "cust-meta", "login-meta", null, true);
        BochkDcMetaDataImpl meta = (BochkDcMetaDataImpl) host.getMeta();
        assertEquals("BOCHK_DC", meta.getBankVersionID());
        assertEquals("BOCHK", meta.getBankShortName());
        assertEquals("UTF-8", meta.getCharSet());

        // The map is keyed by config id, so a duplicate id would make toMap throw
        // IllegalStateException; the next assertion reads the list again to check the order as
        // well.
        Map<String, BankLoginConfig> settings = host.loginConfigs().stream()
                .collect(Collectors.toMap(BankLoginConfig::getBankConfigId, c -> c));
        assertEquals(List.of("bankUrl", "CBSAcctNo", "UserId", "Password", "ECertName", "ECertPwd", "packageIDPrefix",
                "testServerDate", "BHOOSQRY"), host.loginConfigs().stream().map(BankLoginConfig::getBankConfigId).collect(Collectors.toList()));
        assertEquals("password", settings.get("Password").getType());
        assertEquals("password", settings.get("ECertPwd").getType());
        assertEquals("date8", settings.get("testServerDate").getType());
        assertEquals(List.of("true", "false"), settings.get("BHOOSQRY").getSourceValues());
        // 未保存值时取默认值
        assertEquals("/fts/FtsE2bGateway.do", RequestContextUtils.getBankParameterValue("bankUrl"));
        // Before anything is set, the BHOOSQRY switch reads false and the BHINA property reads
        // true; the upper-case "TRUE" login value still reads as true, and the property "false"
        // turns the second getter off.
        assertFalse(BankBusinessConfig.getBOC_HK_OTHER_OR_SELF_QRY());
        assertTrue(BankBusinessConfig.getBOC_HK_IS_NEED_ACTUAL());
        host.setLoginValue("BHOOSQRY", "TRUE");
        assertTrue(BankBusinessConfig.getBOC_HK_OTHER_OR_SELF_QRY());
        host.setProperty("BHINA", "false");
        assertFalse(BankBusinessConfig.getBOC_HK_IS_NEED_ACTUAL());

        // The property config holds exactly these two keys in this order; BOC_HK_BIC_CODE is an
        // account-level item, which fits getBicCode taking an account number in the balance tests.
        assertEquals(List.of("BHINA", "BOC_HK_BIC_CODE"), meta.getPropertyConfig().getAllPropertyConfigItems().stream()
                .map(PropertyConfigItem::getKey).collect(Collectors.toList()));
        assertTrue(BankBusinessConfig.BOC_HK_BIC_CODE.isAccNo());

        // Both the current and the historical balance interfaces resolve to RouteBalance, so one
        // class serves both; the predicate s -> true accepts whatever is registered.
        assertEquals(14, meta.getBizImplClasses().size());
        assertEquals(RouteBalance.class, host.service(IBalance.class, s -> true).getClass());
        assertEquals(RouteBalance.class, host.service(IHisBalance.class, s -> true).getClass());
        assertEquals(List.of(BOCHK_DC_BankBatchSeqIdCreator.class), meta.getBatchSeqIDClasses());
        assertTrue(meta.getDetailSeqIDClasses().isEmpty());

        // Detail rows are deduplicated on these five fields in this order, and the bank's TransRef
        // becomes the serial number under the default rule.
        assertEquals(List.of("accNo", "TransDate", "TransRef", "TransFlag", "Amt"), List.copyOf(meta.getDetailUniqueRule().keySet()));
        assertEquals("TransRef", meta.getDetailNoRule().get("default").get("serialNo"));
        assertTrue(meta.isDetailSupportMultiCurrency());
    }
}
