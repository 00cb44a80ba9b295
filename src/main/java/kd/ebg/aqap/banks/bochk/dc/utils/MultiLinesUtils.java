/*
 * Splits text into 35-character pieces for the bank message's Line fields and keeps at most
 * maxLines of them. The FPS variant first cuts the text to 140 characters, then splits it the same
 * way.
 */
package kd.ebg.aqap.banks.bochk.dc.utils;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 按银行报文的Line字段拆分长文本
 */
public class MultiLinesUtils {

    // 每行最多35个字符
    private static final int LINE_LENGTH = 35;
    // 转数快付款详情（Remittance Information）最多140个字符
    private static final int FPS_MAX_LENGTH = 140;

    /**
     * 每行35个字符，最多maxLines行，超出部分舍去；文本为空时不返回行
     */
    public static List<String> build(String text, int maxLines) {
        List<String> lines = new ArrayList<>();
        if (StringUtils.isEmpty(text)) {
            return lines;
        }
        // For example, 80 characters with maxLines 2 gives substrings 0–35 and 35–70, and the last
        // 10 characters are dropped. A maxLines of zero or less gives no lines.
        for (int i = 0; i < text.length() && lines.size() < maxLines; i += LINE_LENGTH) {
            lines.add(text.substring(i, Math.min(text.length(), i + LINE_LENGTH)));
        }
        return lines;
    }

    /**
     * 转数快付款详情：先截取前140个字符，再按行拆分
     */
    public static List<String> buildFPS(String text, int maxLines) {
        if (!StringUtils.isEmpty(text) && text.length() > FPS_MAX_LENGTH) {
            text = text.substring(0, FPS_MAX_LENGTH);
        }
        return build(text, maxLines);
    }
}
