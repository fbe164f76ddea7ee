// Stand-in for com.tb.emoji's EmojiUtil, which no registry serves here: only the members qfsdfx calls.
package com.tb.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情表，以及把文字里的 "[名字]" 换成表情图
 */
public class EmojiUtil {

    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    private static final List<Emoji> emojiList = new ArrayList<>(Arrays.asList(
            new Emoji("[微笑]", 0xFFFFC107),
            new Emoji("[大笑]", 0xFFFF9800),
            new Emoji("[哭]", 0xFF03A9F4),
            new Emoji("[生气]", 0xFFF44336),
            new Emoji("[爱心]", 0xFFE91E63),
            new Emoji("[赞]", 0xFF4CAF50),
            new Emoji("[握手]", 0xFF795548),
            new Emoji("[玫瑰]", 0xFF9C27B0),
            new Emoji("[拜拜]", 0xFF3F51B5),
            new Emoji("[馋嘴]", 0xFFCDDC39),
            new Emoji("[挖鼻]", 0xFF607D8B)));

    static List<Emoji> getEmojiList() {
        return emojiList;
    }

    private static Emoji find(String content) {
        for (Emoji emoji : emojiList) {
            if (emoji.getContent().equals(content)) {
                return emoji;
            }
        }
        return null;
    }

    /**
     * 把 content 里认识的 "[名字]" 换成表情图后显示在 textView 上，不认识的照原样显示
     */
    public static void handlerEmojiText(TextView textView, String content, Context context) throws IOException {
        SpannableString text = new SpannableString(content);
        int size = (int) (textView.getTextSize() * 1.3f);
        Matcher matcher = EMOJI_PATTERN.matcher(content);
        while (matcher.find()) {
            Emoji emoji = find(matcher.group());
            if (emoji != null) {
                text.setSpan(new ImageSpan(emoji.getDrawable(size), ImageSpan.ALIGN_BOTTOM),
                        matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(text);
    }
}
