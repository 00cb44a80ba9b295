/*
 * Tests how MultiLinesUtils splits text into lines of 35 characters, and how
 * TransactionRemarksUtils maps a purpose text to a remark code by bank version ID. The cases cover
 * short, empty, null and over-long text, and unknown or null keys.
 */
package kd.ebg.aqap.banks.bochk.dc.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class UtilsTest {

    /**
     * Exactly 35 characters, so each copy fills one line; the 71 characters on the next line split
     * as 35 + 35 + 1.
     */
    private static final String ABC35 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ012345678";

    @Test
    void multiLinesCutsTextInto35CharacterLines() {
        assertEquals(List.of(ABC35, ABC35, "9"), MultiLinesUtils.build(ABC35 + ABC35 + "9", 4));
        // Three full lines with a limit of 2: the result stops at two lines and the third copy is
        // dropped without an error.
        assertEquals(List.of(ABC35, ABC35), MultiLinesUtils.build(ABC35 + ABC35 + ABC35, 2));
        assertEquals(List.of("SHORT"), MultiLinesUtils.build("SHORT", 4));
        // Empty and null input both give an empty list, not null.
        assertEquals(List.of(), MultiLinesUtils.build("", 4));
        assertEquals(List.of(), MultiLinesUtils.build(null, 4));
    }

    @Test
    void fpsDetailHoldsAt140Characters() {
        // 147 characters: four full lines (140) plus seven that buildFPS drops, although the limit
        // passed is 5.
        String text = (ABC35 + ABC35 + ABC35 + ABC35) + "DROPPED";
        List<String> lines = MultiLinesUtils.buildFPS(text, 5);
        assertEquals(List.of(ABC35, ABC35, ABC35, ABC35), lines);
        assertEquals(List.of("SHORT"), MultiLinesUtils.buildFPS("SHORT", 5));
    }

    @Test
    void transactionRemarkCodesPerBankVersion() {
        TransactionRemarksUtils remarks = TransactionRemarksUtils.getInstance();
        assertEquals("CGODDR", remarks.getTransactionRemark("货物贸易", "BOCHK_DC"));
        assertEquals("CSTRDR", remarks.getTransactionRemark("服务贸易", "BOCHK_DC"));
        // A known purpose under any other version ID gives an empty string, not null.
        assertEquals("", remarks.getTransactionRemark("货物贸易", "OTHER_BANK"));
        assertEquals("", remarks.getTransactionRemark("未知用途", "BOCHK_DC"));
        assertEquals("", remarks.getTransactionRemark(null, "BOCHK_DC"));
    }
}
