// Stand-in for the EBG host (Kingdee EBG): multi-language texts; gives back the text it holds.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }
}
