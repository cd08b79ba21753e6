// Stand-in for Minecraft's net.minecraft.network.chat.Component (not its code): literal or translated
// text; getString fills %s and %n$s from the English lang file, or shows the key when it is missing.
package net.minecraft.network.chat;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;

public class Component {
    private static final Map<String, String> LANGUAGE = new HashMap<>();
    /**
     * Only %s and %n$s are matched, so a %% is left as written, where the game turns it into a
     * single %.
     */
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?s");

    private final String text;
    private final Object[] args;
    private ChatFormatting style;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    public Component withStyle(ChatFormatting style) {
        this.style = style;
        return this;
    }

    public String getString() {
        if (args == null) return text;
        // Reads only the en_us entries put in by loadLanguage, not the game's selected language.
        Matcher m = ARGUMENT.matcher(LANGUAGE.getOrDefault(text, text));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            Object arg = index < args.length ? args[index] : "";
            m.appendReplacement(out, Matcher.quoteReplacement(arg instanceof Component c ? c.getString() : String.valueOf(arg)));
        }
        return m.appendTail(out).toString();
    }

    /** Host side: loads assets/<namespace>/lang/en_us.json, as the game does for each loaded mod. */
    @SuppressWarnings("unchecked")
    public static void loadLanguage(String namespace) {
        try (InputStream in = Component.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            LANGUAGE.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
