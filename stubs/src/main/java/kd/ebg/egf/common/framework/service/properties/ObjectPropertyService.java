// Stand-in for the EBG host (Kingdee EBG): property values kept per object (an account, a bank login).
package kd.ebg.egf.common.framework.service.properties;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectPropertyService {

    private final Map<String, String> values = new ConcurrentHashMap<>();

    public void saveAcntProperties(String key, String value, String objectID) {
        values.put(key + "@" + objectID, value);
    }

    public String getProperty(String key, String objectID) {
        return values.get(key + "@" + objectID);
    }
}
