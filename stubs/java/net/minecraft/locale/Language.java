// Stand-in for the host (Minecraft/NeoForge): en_us translations read from every loaded namespace's lang file.
package net.minecraft.locale;

import com.electronwill.nightconfig.json.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModList;

public final class Language {
    private static Map<String, String> table;

    public static String format(String key, Object[] args) {
        String pattern = table().getOrDefault(key, key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char ch = pattern.charAt(i);
            if (ch != '%' || i + 1 >= pattern.length()) { out.append(ch); continue; }
            char n = pattern.charAt(i + 1);
            if (n == '%') { out.append('%'); i++; continue; }
            int idx;
            // Only one-digit positions such as %2$s are read here; Minecraft's pattern accepts any
            // number of digits.
            if (n == 's') { idx = next++; i++; }
            else if (Character.isDigit(n) && pattern.startsWith("$s", i + 2)) { idx = n - '1'; i += 3; }
            else { out.append(ch); continue; }
            // A missing argument becomes an empty string here, whereas Minecraft shows the whole
            // translated pattern unformatted.
            Object a = idx < args.length ? args[idx] : "";
            out.append(a instanceof Component c ? c.getString() : String.valueOf(a));
        }
        return out.toString();
    }

    private static synchronized Map<String, String> table() {
        if (table == null) {
            table = new HashMap<>();
            load("minecraft");
            ModList.get().ids().forEach(Language::load);
        }
        return table;
    }

    private static void load(String namespace) {
        try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .valueMap().forEach((k, v) -> table.put(k, String.valueOf(v)));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private Language() {}
}
