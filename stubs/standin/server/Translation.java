// Stands in for the Baidu translation API (/api/trans/vip/translate, /api/trans/sdk/picture): checks the MD5
// sign, translates zh<->en with data/glossary.tsv and reads pictures with Debian's tesseract-ocr.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.StandInServer.Req;

final class Translation {
    private static final String ZH_PUNCT = "，。？！：；", EN_PUNCT = ",.?!:;";
    private static final Pattern HAN = Pattern.compile("\\p{IsHan}");
    private static final Pattern EN_TOKEN = Pattern.compile("[A-Za-z0-9']+|[^\\sA-Za-z0-9']");
    private static final Map<String, String> ZH_EN = new HashMap<>(), EN_ZH = new HashMap<>();
    private static int longestZh;

    static {
        for (String line : StandInServer.read("glossary.tsv").split("\n")) {
            String[] cells = line.split("\t");
            if (cells.length != 2) continue;
            ZH_EN.putIfAbsent(key(cells[0]), stripEnd(cells[1].trim()));
            EN_ZH.putIfAbsent(key(cells[1]), stripEnd(cells[0].trim()));
            longestZh = Math.max(longestZh, key(cells[0]).length());
        }
    }

    private static String error(String code, String msg) {
        JsonObject error = new JsonObject();
        error.addProperty("error_code", code);
        error.addProperty("error_msg", msg);
        return error.toString();
    }

    // The API's checks in its order: fields, app id, sign (md5(appid + signed + salt + beforeSecret + secret)), languages
    private static String check(Req r, String signed, String beforeSecret, String... fields) {
        // No access-frequency or account-balance check is made here, unlike the real Baidu API,
        // which can refuse a request on those grounds with error codes of its own.
        for (String field : fields) {
            if (StandInServer.empty(r.get(field))) return error("54000", "PARAM_FROM_TO_OR_Q_EMPTY");
        }
        String secret = StandInServer.secret("baidu", r.get("appid"));
        if (secret == null) return error("52003", "UNAUTHORIZED USER");
        if (!StandInServer.md5(r.get("appid") + signed + r.get("salt") + beforeSecret + secret).equals(r.get("sign"))) {
            return error("54001", "Invalid Sign");
        }
        // Only auto, zh and en are accepted as languages, so any other code the real API supports
        // gets 58001 from this stub.
        if (!r.get("from").matches("auto|zh|en")) return error("58001", "INVALID_FROM_PARAM");
        if (!r.get("to").matches("zh|en")) return error("58001", "INVALID_TO_PARAM");
        return null;
    }

    private static String from(String from, String text) {
        return !"auto".equals(from) ? from : HAN.matcher(text).find() ? "zh" : "en";
    }

    static String text(Req r) {
        String error = check(r, String.valueOf(r.get("q")), "", "q", "from", "to", "appid", "salt", "sign");
        if (error != null) return error;
        JsonArray results = new JsonArray();
        for (String line : r.get("q").split("\n")) {
            JsonObject result = new JsonObject();
            result.addProperty("src", line);
            result.addProperty("dst", translate(line, from(r.get("from"), line), r.get("to")));
            results.add(result);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("from", from(r.get("from"), r.get("q")));
        answer.addProperty("to", r.get("to"));
        answer.add("trans_result", results);
        return answer.toString();
    }

    static String picture(Req r) {
        byte[] image = r.files.get("image");
        if (image == null) return error("54000", "PARAM_FROM_TO_OR_Q_EMPTY");
        String error = check(r, StandInServer.md5(image), r.get("cuid") + r.get("mac"),
                "from", "to", "appid", "salt", "sign", "cuid", "mac");
        if (error != null) return error;
        List<String> src = new ArrayList<>(), dst = new ArrayList<>();
        for (String line : ocr(image, r.get("from")).split("\n")) {
            // tesseract's chi_sim puts spaces between Chinese characters
            line = line.trim().replaceAll("(?<=\\p{IsHan})\\s+(?=\\p{IsHan})", "");
            if (line.isEmpty()) continue;
            src.add(line);
            dst.add(translate(line, from(r.get("from"), line), r.get("to")));
        }
        if (src.isEmpty()) return error("69003", "Content recognize error");
        JsonObject data = new JsonObject();
        data.addProperty("from", from(r.get("from"), String.join("\n", src)));
        data.addProperty("to", r.get("to"));
        data.addProperty("sumSrc", String.join("\n", src));
        data.addProperty("sumDst", String.join("\n", dst));
        data.addProperty("pasteImg", Base64.getEncoder().encodeToString(image));
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 0);
        answer.addProperty("error_msg", "success");
        answer.add("data", data);
        return answer.toString();
    }

    private static String ocr(byte[] image, String from) {
        String languages = "en".equals(from) ? "eng" : "zh".equals(from) ? "chi_sim" : "eng+chi_sim";
        Path file = null;
        try {
            file = Files.createTempFile("standin-ocr", ".img");
            Files.write(file, image);
            Process tesseract = new ProcessBuilder("tesseract", file.toString(), "stdout", "-l", languages)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            tesseract.waitFor();
            return text;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        } finally {
            if (file != null) file.toFile().delete();
        }
    }

    private static String stripEnd(String text) {
        int end = text.length();
        while (end > 0 && (ZH_PUNCT + EN_PUNCT).indexOf(text.charAt(end - 1)) >= 0) end--;
        return text.substring(0, end);
    }

    // Glossary key: without end punctuation, single spaces, lower case
    private static String key(String text) {
        return stripEnd(text.trim()).trim().replaceAll("\\s+", " ").toLowerCase();
    }

    private static String punct(String text, boolean toEnglish) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            int zh = ZH_PUNCT.indexOf(c), en = EN_PUNCT.indexOf(c);
            out.append(toEnglish && zh >= 0 ? EN_PUNCT.charAt(zh) : !toEnglish && en >= 0 ? ZH_PUNCT.charAt(en) : c);
        }
        return out.toString();
    }

    // Whole phrase first, then word by word; unknown words stay as they are
    static String translate(String text, String from, String to) {
        if (from.equals(to)) return text;
        boolean toEnglish = "en".equals(to);
        String whole = (toEnglish ? ZH_EN : EN_ZH).get(key(text));
        if (whole != null) return whole + punct(text.trim().substring(stripEnd(text.trim()).length()), toEnglish);
        return toEnglish ? zhToEn(text) : enToZh(text);
    }

    // Longest match over the glossary's Chinese entries
    private static String zhToEn(String text) {
        List<String> words = new ArrayList<>();
        StringBuilder unknown = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int length = Math.min(longestZh, text.length() - i);
            while (length > 0 && !ZH_EN.containsKey(text.substring(i, i + length))) length--;
            if (length == 0) {
                unknown.append(punct(text.substring(i, i + 1), true));
                i++;
                continue;
            }
            words.add(unknown.toString());
            unknown.setLength(0);
            words.add(ZH_EN.get(text.substring(i, i + length)));
            i += length;
        }
        words.add(unknown.toString());
        return String.join(" ", words).trim().replaceAll("\\s+", " ").replaceAll(" ([,.?!:;])", "$1");
    }

    // Longest match over runs of up to six English words
    private static String enToZh(String text) {
        List<String> tokens = new ArrayList<>();
        Matcher token = EN_TOKEN.matcher(text);
        while (token.find()) tokens.add(token.group());
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tokens.size(); ) {
            int count = Math.min(6, tokens.size() - i);
            while (count > 1 && !EN_ZH.containsKey(String.join(" ", tokens.subList(i, i + count)).toLowerCase())) count--;
            String piece = EN_ZH.get(String.join(" ", tokens.subList(i, i + count)).toLowerCase());
            if (piece == null) piece = punct(tokens.get(i), false);
            if (out.length() > 0 && !piece.isEmpty() && isLatin(out.charAt(out.length() - 1)) && isLatin(piece.charAt(0))) {
                out.append(' ');
            }
            out.append(piece);
            i += count;
        }
        return out.toString();
    }

    private static boolean isLatin(char c) {
        return c < 128 && Character.isLetterOrDigit(c);
    }
}
