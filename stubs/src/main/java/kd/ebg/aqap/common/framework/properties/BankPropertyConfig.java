// Stand-in for the EBG host (Kingdee EBG): base of a plug-in's property items.
package kd.ebg.aqap.common.framework.properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class BankPropertyConfig {

    protected static final List<String> trueFalseEN = Collections.unmodifiableList(Arrays.asList("true", "false"));
    protected static final List<String> defaultTrue = Collections.singletonList("true");

    public abstract List<PropertyConfigItem> getAllPropertyConfigItems();

    /**
     * 平台公共的附加属性项（此替身没有公共项）
     */
    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean payment, boolean balance, boolean detail) {
        return new ArrayList<>();
    }
}
