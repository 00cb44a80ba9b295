// Stand-in for the EBG host (Kingdee EBG): one property item of a plug-in; its values are kept by ObjectPropertyService.
package kd.ebg.aqap.common.framework.properties;

import java.util.List;

import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.framework.service.properties.ObjectPropertyService;
import kd.ebg.egf.common.utils.string.StringUtils;

public class PropertyConfigItem {

    private String key;
    private MultiLangEnumBridge mlName;
    private List<MultiLangEnumBridge> mlDesc;
    private List<MultiLangEnumBridge> mlSourceNames;
    private List<String> sourceValues;
    private List<String> defaultValues;
    private boolean mustInput;
    private boolean accNo;

    public static Builder builder() {
        return new Builder();
    }

    public String getKey() {
        return key;
    }

    public List<String> getDefaultValues() {
        return defaultValues;
    }

    public boolean isAccNo() {
        return accNo;
    }

    /**
     * 当前银行登录保存的值，未保存时取默认值
     */
    public boolean getCurrentValueAsBoolean() {
        String value = getCurrentValueWithObjectID(EBContext.getContext().getBankLoginID());
        if (StringUtils.isEmpty(value) && defaultValues != null && !defaultValues.isEmpty()) {
            value = defaultValues.get(0);
        }
        return Boolean.parseBoolean(value);
    }

    public String getCurrentValueWithObjectID(String objectID) {
        return SpringContextUtil.getBean(ObjectPropertyService.class).getProperty(key, objectID);
    }

    public static class Builder {

        private final PropertyConfigItem item = new PropertyConfigItem();

        public Builder key(String key) {
            item.key = key;
            return this;
        }

        public Builder mlName(MultiLangEnumBridge mlName) {
            item.mlName = mlName;
            return this;
        }

        public Builder mlDesc(List<MultiLangEnumBridge> mlDesc) {
            item.mlDesc = mlDesc;
            return this;
        }

        public Builder mlSourceNames(List<MultiLangEnumBridge> mlSourceNames) {
            item.mlSourceNames = mlSourceNames;
            return this;
        }

        public Builder sourceValues(List<String> sourceValues) {
            item.sourceValues = sourceValues;
            return this;
        }

        public Builder defaultValues(List<String> defaultValues) {
            item.defaultValues = defaultValues;
            return this;
        }

        public Builder mustInput(boolean mustInput) {
            item.mustInput = mustInput;
            return this;
        }

        public Builder isAccNo(boolean accNo) {
            item.accNo = accNo;
            return this;
        }

        public PropertyConfigItem build() {
            return item;
        }
    }
}
