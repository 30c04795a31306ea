package net.minecraft;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Stand-in for Minecraft's MutableText (class_5250): a literal or translatable text with an optional formatting. */
public final class class_5250 implements class_2561 {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final String content;
    private final Object[] args;
    private final boolean literal;
    private class_124 formatting;

    class_5250(String content, Object[] args, boolean literal) {
        this.content = content;
        this.args = args;
        this.literal = literal;
    }

    public class_5250 method_27692(class_124 formatting) {
        // This stub keeps only the last formatting set; Minecraft's formatted merges it into the
        // text's style, so bold set after red keeps both.
        this.formatting = formatting;
        return this;
    }

    /** Stand-in accessor: the formatting set on this text, or null. */
    public class_124 formatting() {
        return formatting;
    }

    @Override
    public String getString() {
        if (literal) {
            return content;
        }
        Matcher matcher = ARGUMENT.matcher(class_2477.method_10517().method_48307(content));
        StringBuilder builder = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement = "%";
            if (matcher.group(2).equals("s")) {
                int index = matcher.group(1) == null ? next++ : Integer.parseInt(matcher.group(1)) - 1;
                Object arg = index < args.length ? args[index] : "";
                replacement = arg instanceof class_2561 text ? text.getString() : String.valueOf(arg);
            }
            matcher.appendReplacement(builder, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(builder);
        return builder.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
