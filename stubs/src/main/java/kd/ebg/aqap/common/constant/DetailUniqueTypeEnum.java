// Stand-in for the EBG host (Kingdee EBG): data types of the fields of a detail's unique rule.
package kd.ebg.aqap.common.constant;

public enum DetailUniqueTypeEnum {

    STRING("string");

    private final String type;

    DetailUniqueTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
