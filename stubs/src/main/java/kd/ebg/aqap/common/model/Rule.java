// Stand-in for the EBG host (Kingdee EBG): one rule of a payment check: passed or not, with its message.
package kd.ebg.aqap.common.model;

public class Rule {

    private final boolean pass;
    private final String message;

    public Rule(boolean pass, String message) {
        this.pass = pass;
        this.message = message;
    }

    public boolean isPass() {
        return pass;
    }

    public String getMessage() {
        return message;
    }
}
