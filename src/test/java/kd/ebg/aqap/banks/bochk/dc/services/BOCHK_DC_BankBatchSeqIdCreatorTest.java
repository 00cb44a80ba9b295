/*
 * Checks the bank batch id creator. Its main method must print 2001 distinct ids, each 17 digits
 * long and starting with today's date. Ids created through the host take the packageIDPrefix login
 * value as their prefix, with a counter after the first 14 characters.
 */
package kd.ebg.aqap.banks.bochk.dc.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import kd.ebg.aqap.banks.bochk.dc.BochkDcMetaDataImpl;
import org.junit.jupiter.api.Test;
import standin.host.EbgHost;

class BOCHK_DC_BankBatchSeqIdCreatorTest {

    @Test
    void mainPrintsARunOfUniquePackageIds() {
        new EbgHost(new BochkDcMetaDataImpl(), "cust-seq", "login-seq", null, true).enter();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a UTF-8 buffer and restored in finally even if main throws, so
        // later tests keep the real console.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            BOCHK_DC_BankBatchSeqIdCreator.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // \R splits on any line break, so the printed ids parse the same whatever line endings are
        // used.
        List<String> ids = Arrays.asList(printed.toString(StandardCharsets.UTF_8).trim().split("\\R"));
        assertEquals(2001, ids.size());
        assertEquals(2001, new HashSet<>(ids).size());
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        assertTrue(ids.stream().allMatch(id -> id.matches("\\d{17}") && id.startsWith(today)), ids.get(0));
    }

    @Test
    void prefixFromPackageIdPrefixAndSequencePerSecond() {
        EbgHost host = new EbgHost(new BochkDcMetaDataImpl(), "cust-seq", "login-seq-prefix", null, true);
        host.setLoginValue("packageIDPrefix", "20250101");
        String first = host.batchSeqIdCreator().createBathId(null);
        String second = host.batchSeqIdCreator().getBankBatchSeqID();
        assertTrue(first.startsWith("20250101"), first);
        // The first 14 characters are the time part. If both ids fall in the same second, the
        // counter after it rises by one (e.g. 005 then 006). Otherwise the new second restarts it
        // at 000.
        if (first.substring(0, 14).equals(second.substring(0, 14))) {
            assertEquals(Integer.parseInt(first.substring(14)) + 1, Integer.parseInt(second.substring(14)));
        } else {
            assertEquals("000", second.substring(14));
        }
    }
}
