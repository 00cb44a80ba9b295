// Stand-in for BOCHK's FTS E2B gateway (Bank of China (Hong Kong)): a small working bank on loopback, state in memory.
package standin.bank;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * 中银香港 FTS E2B 网关的替身：在 127.0.0.1 的空闲端口接收 POST 到 /fts/FtsE2bGateway.do 的 BOCHKE2B 报文，
 * 按内存中的客户登录、账户余额与交易记录作答；本行账户用 BOCHK 的 BIC，代理账户用他行的 BIC。
 */
public class BochkGateway {

    public static final String PATH = "/fts/FtsE2bGateway.do";
    public static final String BOCHK_BIC = "BKCHHKHH";

    public static final String COMPLETED = "The transaction has been completed";
    public static final String SENT = "The application has been sent";
    public static final String REJECTED = "The transaction has been rejected";
    public static final String PENDING = "Pending 1st Authorisation";

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter ZONED_TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm z");

    // 兑换率：1 单位外币折合港币
    private static final Map<String, BigDecimal> HKD_RATES = Map.of(
            "HKD", BigDecimal.ONE, "USD", new BigDecimal("7.80"), "CNY", new BigDecimal("1.08"),
            "EUR", new BigDecimal("8.45"), "GBP", new BigDecimal("9.85"));

    private final Map<String, String> login = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, List<Transfer>> packages = new HashMap<>();
    private int refSeq;
    private HttpServer server;

    public BochkGateway(String cbsAcctNo, String userId, String password, String eCertName, String eCertPwd) {
        login.put("CBSAcctNo", cbsAcctNo);
        login.put("UserId", userId);
        login.put("Password", password);
        login.put("ECertName", eCertName);
        login.put("ECertPwd", eCertPwd);
    }

    /**
     * 启动并返回前置机地址（http://127.0.0.1:端口）
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * 开户：kind 为 SavingAcct、CurrentAcct、MTCSavingAcct（代理账户任取），其后成对给出币种与余额
     */
    public synchronized void openAccount(String bic, String accNo, String kind, String... currencyAndBalance) {
        Account account = new Account(bic, accNo, kind);
        for (int i = 0; i + 1 < currencyAndBalance.length; i += 2) {
            account.balances.put(currencyAndBalance[i], new BigDecimal(currencyAndBalance[i + 1]));
        }
        accounts.put(accNo, account);
    }

    /**
     * 记一笔交易（DR 支出，CR 收入）并改余额，返回交易参考号
     */
    public synchronized String post(String accNo, LocalDateTime time, String currency, String flag, String amount,
                                    String particular, String counterpartyName, String counterpartyAcct) {
        return book(accounts.get(accNo), time, currency, flag, new BigDecimal(amount), particular, counterpartyName, counterpartyAcct);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = answer(request).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/xml;charset=UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        } finally {
            exchange.close();
        }
    }

    synchronized String answer(String xml) {
        String packageId = "";
        try {
            Element root = new SAXBuilder().build(new StringReader(xml)).getRootElement();
            Element head = root.getChild("Head");
            packageId = text(head, "PackageId");
            Element tx = root.getChild("Tx");
            Element body = tx == null || tx.getChildren().isEmpty() ? null : tx.getChildren().get(0);
            String name = body == null ? "" : body.getName();
            if (!login.entrySet().stream().allMatch(e -> e.getValue().equals(text(head, e.getKey())))) {
                Refusal refusal = new Refusal("E00002", "INVALID LOGIN INFORMATION");
                return reply(packageId, refusal, "TransferREQ".equals(name) ? transfer(packageId, body, refusal) : null);
            }
            switch (name) {
                case "AcctBalanceREQ":
                    return reply(packageId, null, acctBalance(body));
                case "RgAcctBalanceREQ":
                    return reply(packageId, null, regionBalance(body));
                case "OtherBankHistREQ":
                    return reply(packageId, null, otherBankHistory(body));
                case "AcctActivityREQ":
                    return reply(packageId, null, activity(body));
                case "TransferREQ":
                    return reply(packageId, null, transfer(packageId, body, null));
                case "TransferEnquiryREQ":
                    return reply(packageId, null, enquiry(body));
                default:
                    throw new Refusal("E00003", "UNSUPPORTED REQUEST " + name);
            }
        } catch (Refusal refusal) {
            return reply(packageId, refusal, null);
        } catch (Exception e) {
            return reply(packageId, new Refusal("E00001", "INVALID MESSAGE: " + e.getMessage()), null);
        }
    }

    private Element acctBalance(Element request) {
        Account account = accounts.get(text(request, "AcctNo"));
        if (account == null || !BOCHK_BIC.equals(account.bic)) {
            throw new Refusal("E10001", "ACCOUNT NOT FOUND");
        }
        Element rly = new Element("AcctBalanceRLY");
        add(rly, "AcctNo", account.accNo);
        add(rly, "LastUpdateTime", LocalDateTime.now().format(DATE_TIME));
        Element info = add(add(rly, "AcctInfo"), account.kind);
        if ("MTCSavingAcct".equals(account.kind)) {
            Element result = add(info, "Result");
            account.balances.forEach((cur, balance) -> {
                Element record = add(result, "Record");
                add(record, "Cur", cur);
                add(record, "AcctBalance", amount(balance));
                add(record, "AvailBalance", amount(balance));
            });
        } else {
            Map.Entry<String, BigDecimal> only = account.balances.entrySet().iterator().next();
            add(info, "Cur", only.getKey());
            add(info, "CurrentAcct".equals(account.kind) ? "LedgerBalance" : "AcctBalance", amount(only.getValue()));
            add(info, "AvailBalance", amount(only.getValue()));
        }
        return rly;
    }

    private Element regionBalance(Element request) {
        Element result = new Element("Result");
        for (Element asked : request.getChild("Requests").getChildren("Record")) {
            Account account = accounts.get(text(asked, "AcctNo"));
            String cur = text(asked, "TransCur");
            if (account == null || !account.bic.equalsIgnoreCase(text(asked, "BicCode")) || !account.balances.containsKey(cur)) {
                continue;
            }
            Element record = add(result, "Record");
            add(record, "AcctNo", account.accNo);
            add(record, "AvalBal", amount(account.balances.get(cur)));
            add(record, "LedBal", amount(account.balances.get(cur)));
            add(record, "LastUpdateTime", ZonedDateTime.now().format(ZONED_TIME));
        }
        if (result.getChildren().isEmpty()) {
            throw new Refusal("E10001", "ACCOUNT NOT FOUND");
        }
        Element rly = new Element("RgAcctBalanceRLY");
        add(rly, "BalInfo").addContent(result);
        return rly;
    }

    private Element otherBankHistory(Element request) {
        Account account = accounts.get(text(request, "AcctNo"));
        String cur = text(request, "Cur");
        if (account == null || !account.bic.equalsIgnoreCase(text(request, "SwiftCode")) || !account.balances.containsKey(cur)) {
            throw new Refusal("E10001", "ACCOUNT NOT FOUND");
        }
        LocalDate today = LocalDate.now();
        LocalDate to = LocalDate.parse(text(request, "ToDate"), DATE);
        Element rly = new Element("OtherBankHistRLY");
        add(rly, "AcctNo", account.accNo);
        Element result = add(rly, "Result");
        for (LocalDate day = LocalDate.parse(text(request, "FromDate"), DATE); !day.isAfter(to) && !day.isAfter(today); day = day.plusDays(1)) {
            BigDecimal closing = closingBalance(account, cur, day);
            Element record = add(result, "Record");
            add(record, "Balance", amount(closing));
            add(record, "AvailBalance", amount(closing));
            add(record, "UpdateDate", day.format(DATE));
            add(record, "UpdateTime", day.equals(today) ? LocalDateTime.now().format(TIME) : "23:59:59");
            add(record, "RecordCur", cur);
        }
        return rly;
    }

    // 当日日终余额 = 现余额 - 该日之后的净发生额
    private BigDecimal closingBalance(Account account, String cur, LocalDate day) {
        BigDecimal later = account.history.stream()
                .filter(t -> t.cur().equals(cur) && t.time().toLocalDate().isAfter(day))
                .map(Txn::signed).reduce(BigDecimal.ZERO, BigDecimal::add);
        return account.balances.get(cur).subtract(later);
    }

    private Element activity(Element request) {
        Account account = accounts.get(text(request, "AcctNo"));
        String bic = text(request, "BicCode");
        if (account == null || (!bic.isEmpty() && !bic.equalsIgnoreCase(account.bic))) {
            throw new Refusal("E10001", "ACCOUNT NOT FOUND");
        }
        String cur = text(request, "TransCur");
        LocalDate from = LocalDate.parse(text(request, "StartDate"), DATE);
        LocalDate to = LocalDate.parse(text(request, "EndDate"), DATE);
        List<Txn> found = account.history.stream()
                .filter(t -> t.cur().equals(cur) && !t.time().toLocalDate().isBefore(from) && !t.time().toLocalDate().isAfter(to))
                .sorted(Comparator.comparing(Txn::time)).collect(Collectors.toList());
        if (found.isEmpty()) {
            throw new Refusal("E11071", "NO ACTIVITY FOUND FOR THE ENQUIRY PERIOD");
        }
        Element rly = new Element("AcctActivityRLY");
        add(rly, "AcctNo", account.accNo);
        add(rly, "TransCur", cur);
        Element result = add(add(rly, "TransRecord"), "Result");
        for (Txn t : found) {
            Element record = add(result, "Record");
            add(record, "Amt", amount(t.amount()));
            add(record, "Cur", t.cur());
            add(record, "TransDate", t.time().format(DATE_TIME));
            add(record, "Particular", t.particular());
            add(record, "PayerOrPayeeName", t.counterpartyName());
            add(record, "PayerOrPayeeAcctNo", t.counterpartyAcct());
            add(record, "TransFlag", t.flag());
            add(record, "TransRef", t.ref());
        }
        return rly;
    }

    /**
     * 转账：逐笔受理（S）或拒绝（F）；refusedAll 不为空时整包拒绝，不留存
     */
    private Element transfer(String packageId, Element request, Refusal refusedAll) {
        Element requests = new Element("Requests");
        List<Transfer> transfers = new ArrayList<>();
        for (Element record : request.getChild("Requests").getChildren("Record")) {
            Element in = record.getChildren().get(0);
            Transfer transfer = new Transfer(in, request);
            Refusal refusal = refusedAll;
            if (refusal == null) {
                try {
                    accept(transfer);
                } catch (Refusal r) {
                    refusal = r;
                    transfer.status = REJECTED;
                    transfer.rejectReason = r.code + " " + r.getMessage();
                }
            }
            transfers.add(transfer);
            Element out = add(add(requests, "Record"), in.getName());
            add(out, "CustRef", transfer.custRef);
            add(out, "DebitAmt", amount(transfer.debitAmt));
            add(out, "EquvAmt", amount(transfer.equvAmt));
            add(out, "RecordStatus", refusal == null ? "S" : "F");
            add(out, "RecordErrorCode", refusal == null ? "" : refusal.code);
            add(out, "RecordErrorDesc", refusal == null ? "" : refusal.getMessage());
        }
        if (refusedAll == null) {
            packages.put(packageId, transfers);
        }
        Element rly = new Element("TransferRLY");
        add(rly, "DebitAcctNo", transfers.isEmpty() ? "" : transfers.get(0).debitAcct);
        rly.addContent(requests);
        return rly;
    }

    private void accept(Transfer t) {
        Account payer = accounts.get(t.debitAcct);
        if (payer == null || !BOCHK_BIC.equals(payer.bic) || !payer.balances.containsKey(t.debitCur)) {
            throw new Refusal("E20001", "INVALID DEBIT ACCOUNT");
        }
        if (t.beneAcct.isEmpty()) {
            throw new Refusal("E20002", "BENEFICIARY ACCOUNT IS MISSING");
        }
        String debitAmt = text(t.in, "DebitAmt");
        String equvAmt = text(t.in, "EquvAmt");
        String remitAmt = first(text(t.in, "RemitAmt"), equvAmt);
        if (!debitAmt.isEmpty()) {
            // 给出扣账金额：等值金额为付款币种金额
            t.debitAmt = new BigDecimal(debitAmt);
            t.remitAmt = equvAmt.isEmpty() ? convert(t.debitAmt, t.debitCur, t.payCur) : new BigDecimal(equvAmt);
            t.equvAmt = t.remitAmt;
        } else if (!remitAmt.isEmpty()) {
            // 给出汇款金额：等值金额为扣账币种金额
            t.remitAmt = new BigDecimal(remitAmt);
            t.debitAmt = convert(t.remitAmt, t.payCur, t.debitCur);
            t.equvAmt = t.debitAmt;
        } else {
            throw new Refusal("E20003", "AMOUNT IS MISSING");
        }
        if (t.valueDate.isAfter(LocalDate.now())) {
            t.status = PENDING;
        } else {
            execute(t);
        }
    }

    // 扣账；收款账户在本行时入账并完成，否则已发往他行
    private void execute(Transfer t) {
        Account payer = accounts.get(t.debitAcct);
        if (payer.balances.get(t.debitCur).compareTo(t.debitAmt) < 0) {
            throw new Refusal("E20004", "INSUFFICIENT FUNDS");
        }
        LocalDateTime now = LocalDateTime.now();
        String particular = t.element + " " + t.custRef;
        book(payer, now, t.debitCur, "DR", t.debitAmt, particular, t.beneName, t.beneAcct);
        Account payee = accounts.get(t.beneAcct);
        if (payee != null && BOCHK_BIC.equals(payee.bic)) {
            String cur = payee.balances.containsKey(t.payCur) ? t.payCur : payee.balances.keySet().iterator().next();
            book(payee, now, cur, "CR", convert(t.remitAmt, t.payCur, cur), particular, "", payer.accNo);
            t.status = COMPLETED;
        } else {
            t.status = SENT;
        }
    }

    private Element enquiry(Element request) {
        List<Transfer> transfers = packages.get(text(request, "EnqPackageId"));
        if (transfers == null) {
            throw new Refusal("SP0400", "NO RECORD FOUND");
        }
        Element rly = new Element("TransferEnquiryRLY");
        add(rly, "EnqPackageId", text(request, "EnqPackageId"));
        add(rly, "TxDate", text(request, "TxDate"));
        add(rly, "DebitAcctNo", transfers.get(0).debitAcct);
        Element requests = add(rly, "Requests");
        for (Transfer t : transfers) {
            if (PENDING.equals(t.status) && !t.valueDate.isAfter(LocalDate.now())) {
                try {
                    execute(t);
                } catch (Refusal r) {
                    t.status = REJECTED;
                    t.rejectReason = r.code + " " + r.getMessage();
                }
            }
            Element bankTrans = add(add(requests, "Record"), "BankTrans");
            add(bankTrans, "CustRef", t.custRef);
            add(bankTrans, "DebitAmt", amount(t.debitAmt));
            add(bankTrans, "EquvAmt", amount(t.equvAmt));
            add(bankTrans, "RemitAmt", amount(t.remitAmt));
            add(bankTrans, "TxStatus", t.status);
            if (REJECTED.equals(t.status)) {
                add(bankTrans, "RejectReason", t.rejectReason);
            }
        }
        return rly;
    }

    private String book(Account account, LocalDateTime time, String cur, String flag, BigDecimal amount,
                        String particular, String counterpartyName, String counterpartyAcct) {
        String ref = String.format("TR%08d", ++refSeq);
        Txn txn = new Txn(time, flag, amount, cur, particular, counterpartyName, counterpartyAcct, ref);
        account.balances.merge(cur, txn.signed(), BigDecimal::add);
        account.history.add(txn);
        return ref;
    }

    /**
     * Conversion always uses the fixed HKD_RATES table, so rates never move during a run as a real
     * bank's would. The result is amount × from-rate ÷ to-rate, rounded half-up to 2 places; for
     * example, 1000.00 USD to CNY is 1000.00 × 7.80 ÷ 1.08 = 7222.22. Any currency missing from
     * the table is refused with E20005.
     */
    private static BigDecimal convert(BigDecimal amount, String from, String to) {
        if (!HKD_RATES.containsKey(from) || !HKD_RATES.containsKey(to)) {
            throw new Refusal("E20005", "CURRENCY NOT SUPPORTED");
        }
        return amount.multiply(HKD_RATES.get(from)).divide(HKD_RATES.get(to), 2, RoundingMode.HALF_UP);
    }

    private static String reply(String packageId, Refusal refusal, Element rly) {
        Element root = new Element("BOCHKE2B");
        Element head = add(root, "Head");
        add(head, "PackageId", packageId);
        add(head, "TxStatus", refusal == null ? "S" : "F");
        add(head, "ErrorCode", refusal == null ? "" : refusal.code);
        add(head, "ErrorDesc", refusal == null ? "" : refusal.getMessage());
        if (rly != null) {
            add(root, "Tx").addContent(rly);
        }
        return new XMLOutputter(Format.getCompactFormat().setEncoding("UTF-8")).outputString(new Document(root));
    }

    private static Element add(Element parent, String name) {
        Element child = new Element(name);
        parent.addContent(child);
        return child;
    }

    private static Element add(Element parent, String name, String text) {
        return add(parent, name).setText(text);
    }

    private static String text(Element parent, String name) {
        String text = parent == null ? null : parent.getChildTextTrim(name);
        return text == null ? "" : text;
    }

    private static String first(String... values) {
        for (String value : values) {
            if (!value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    private static String amount(BigDecimal amount) {
        return amount == null ? "" : amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private static class Account {
        final String bic;
        final String accNo;
        final String kind;
        final Map<String, BigDecimal> balances = new LinkedHashMap<>();
        final List<Txn> history = new ArrayList<>();

        Account(String bic, String accNo, String kind) {
            this.bic = bic;
            this.accNo = accNo;
            this.kind = kind;
        }
    }

    private record Txn(LocalDateTime time, String flag, BigDecimal amount, String cur, String particular,
                       String counterpartyName, String counterpartyAcct, String ref) {
        BigDecimal signed() {
            return "DR".equals(flag) ? amount.negate() : amount;
        }
    }

    // 一笔转账：TransferREQ 中的一条记录
    private static class Transfer {
        final Element in;
        final String element;
        final String custRef;
        final String debitAcct;
        final String debitCur;
        final String payCur;
        final String beneAcct;
        final String beneName;
        final LocalDate valueDate;
        BigDecimal debitAmt;
        BigDecimal equvAmt;
        BigDecimal remitAmt;
        String status;
        String rejectReason;

        Transfer(Element in, Element request) {
            this.in = in;
            element = in.getName();
            custRef = text(in, "CustRef");
            debitAcct = first(text(in, "DDebitAcctNo"), text(request, "DebitAcctNo"));
            debitCur = first(text(in, "DDebitCur"), text(request, "DebitCur"));
            payCur = first(text(in, "PaymentCur"), text(in, "RemitCur"));
            beneAcct = first(text(in, "BeneAcctNo"), text(in, "RemitBeneAcctNo"), text(in, "BeneFPSId"));
            beneName = first(text(in, "BeneAcctName"), text(in, "BeneName"), lines(in, "RemitBeneName"), lines(in, "BeneNameAddr"));
            String date = text(in, "ValueDate");
            valueDate = date.isEmpty() ? LocalDate.now() : LocalDate.parse(date, DATE);
        }

        private static String lines(Element in, String name) {
            Element lines = in.getChild(name);
            return lines == null ? "" : lines.getChildren("Line").stream().map(Element::getTextTrim).collect(Collectors.joining());
        }
    }
}
