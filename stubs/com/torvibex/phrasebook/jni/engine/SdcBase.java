// Part of the native engine's stand-in: reads the stand-in's own plain-text .sdc base format.
package com.torvibex.phrasebook.jni.engine;

import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * A dictionary base of the stand-in engine (ShadowNative), read from a ".sdc" file. The format is
 * the stand-in's own, made for the calls the app makes: plain UTF-8 text, one base a file, one
 * statement a line. Blank lines and lines starting with '#' are skipped. A line is split into tokens
 * at blanks; double quotes group a token or a part of it ("a b", title="a b"), and inside quotes
 * \" \\ \n stand for a quote, a backslash, a line break. After a statement's positional tokens,
 * "key=value" tokens are attributes and bare words are flags.
 *
 *   header KEY "text"                 getHeaderString(KEY): 0 product name, 1 short title, 2 full
 *                                     title, 12 provider, 13 provider URL
 *   version MAJOR.MINOR               getDictionaryMajorVersion / getDictionaryMinorVersion
 *   words N                           getMarketingTotalWordsCount
 *   taboo / stress                    isDictionaryHasTaboo / isDictionaryHasStress are true
 *   style NAME meta=M lang=engl color=RRGGBB background=RRGGBB size=0|1|2 level=0|1|2 bold italic underline
 *                                     the styles, in file order, are getStyleInfo's indexes 0..; meta is
 *                                     the run kind (0 text, 1 phonetics, 2 image, 3 sound, 4 table, 5 row,
 *                                     6 cell, 7 paragraph, 8 label, 9 link, 10 hide block, 11 hide control)
 *   picture ID png=BASE64             getWordPicture(ID): the PNG's bytes
 *   audio ID tone=HZ seconds=S rate=R playSoundByIndex(ID): a sine tone made into PCM16 samples
 *   audio ID rate=R pcm=BASE64        ... or the PCM16 little-endian samples themselves
 *   list TYPE PAIR "NAME"             a list: TYPE = WordListType ordinal (1 dictionary, 2 catalog,
 *                                     3 additional info), PAIR as "engl-germ"
 *   entry "TEXT" free picture=ID sound=ID
 *                                     an entry of the last list; "free" = readable in demo mode. An
 *                                     entry line indented deeper than the entry line before it starts
 *                                     that entry's children (catalog sections); siblings line up.
 *   Runs, the article of the last entry, in order (their indentation is free):
 *   text STYLE "text"                 buildText
 *   image STYLE id=ID full=ID         buildImage         sound STYLE id=ID         buildSound
 *   label STYLE data=NAME             buildLabel         table STYLE width=FULL    buildTable
 *   link STYLE list=L entry=G type=T title=X label=X self   buildLink (G: global index in list L)
 *   row STYLE                         buildTableRow      paragraph STYLE depth=D indent=I
 *   cell STYLE rowspan=1 colspan=1 color=FFFFFF border=solid size=1 bordercolor=000000   buildTableCol
 *   hide STYLE label=CLASS control    buildHideBlock     hidecontrol STYLE         buildHideControl
 *   /KIND                             closes the last open run of that KIND: the same call with close 1
 */
@DoNotInstrument
final class SdcBase {
    static final class Style {
        String name;
        int meta, lang, color, background = -1, size, level, bold, italic, underline;
    }

    static final class Run {
        String kind, text;
        int style;
        boolean close, closed;
        Map<String, String> attrs = new HashMap<>();

        int num(String key, int def) { return SdcBase.num(attrs, key, def); }

        String str(String key, String def) { return attrs.getOrDefault(key, def); }
    }

    static final class Entry {
        String text;
        boolean free;
        int picture = -1, sound = -1, list, global, indent;
        final List<Run> runs = new ArrayList<>();
        final List<Entry> children = new ArrayList<>();
    }

    static final class WordList {
        int type;
        String pair, name;
        final List<Entry> root = new ArrayList<>();
        final List<Entry> all = new ArrayList<>(); // depth-first pre-order: the global indexes
    }

    static final class Sound { int rate; byte[] pcm; }

    final Map<Integer, String> headers = new HashMap<>();
    int major, minor, words;
    boolean taboo, stress;
    final List<Style> styles = new ArrayList<>();
    final List<WordList> lists = new ArrayList<>();
    final Map<Integer, byte[]> pictures = new HashMap<>();
    final Map<Integer, Sound> sounds = new HashMap<>();

    static SdcBase read(File file) throws IOException {
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        SdcBase base = new SdcBase();
        for (int n = 0; n < lines.size(); n++) {
            try {
                base.statement(lines.get(n));
            } catch (RuntimeException e) {
                throw new IOException(file + ":" + (n + 1) + ": " + e.getMessage(), e);
            }
        }
        for (int i = 0; i < base.lists.size(); i++) {
            number(base.lists.get(i), base.lists.get(i).root, i);
        }
        return base;
    }

    private static void number(WordList list, List<Entry> level, int listIndex) {
        for (Entry e : level) {
            e.list = listIndex;
            e.global = list.all.size();
            list.all.add(e);
            number(list, e.children, listIndex);
        }
    }

    private Entry entry; // the last entry read
    private final List<Entry> open = new ArrayList<>(); // it and its ancestors, for the indentation

    private void statement(String line) {
        String trimmed = line.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) {
            return;
        }
        List<String> tokens = new ArrayList<>();
        Map<String, String> attrs = new HashMap<>();
        tokenize(trimmed, tokens, attrs);
        String kw = tokens.get(0);
        switch (kw) {
            case "header":
                headers.put(Integer.parseInt(tokens.get(1)), tokens.get(2));
                break;
            case "version":
                String[] v = tokens.get(1).split("\\.");
                major = Integer.parseInt(v[0]);
                minor = v.length > 1 ? Integer.parseInt(v[1]) : 0;
                break;
            case "words":
                words = Integer.parseInt(tokens.get(1));
                break;
            case "taboo":
                taboo = true;
                break;
            case "stress":
                stress = true;
                break;
            case "style":
                Style s = new Style();
                s.name = tokens.get(1);
                s.meta = num(attrs, "meta", 0);
                String lang = attrs.getOrDefault("lang", "");
                for (int i = 0; i < lang.length() && i < 4; i++) {
                    s.lang |= lang.charAt(i) << (24 - 8 * i); // packed as Language.getPackedCode()
                }
                s.color = Integer.parseInt(attrs.getOrDefault("color", "000000"), 16);
                String bg = attrs.getOrDefault("background", "none");
                s.background = bg.equals("none") ? -1 : Integer.parseInt(bg, 16);
                s.size = num(attrs, "size", 0);
                s.level = num(attrs, "level", 0);
                s.bold = attrs.containsKey("bold") ? 1 : 0;
                s.italic = attrs.containsKey("italic") ? 1 : 0;
                s.underline = attrs.containsKey("underline") ? 1 : 0;
                styles.add(s);
                break;
            case "picture":
                pictures.put(Integer.parseInt(tokens.get(1)), Base64.getDecoder().decode(attrs.get("png")));
                break;
            case "audio":
                Sound snd = new Sound();
                snd.rate = num(attrs, "rate", 8000);
                snd.pcm = attrs.containsKey("pcm") ? Base64.getDecoder().decode(attrs.get("pcm"))
                        : tone(Double.parseDouble(attrs.get("tone")), Double.parseDouble(attrs.get("seconds")), snd.rate);
                sounds.put(Integer.parseInt(tokens.get(1)), snd);
                break;
            case "list":
                WordList l = new WordList();
                l.type = Integer.parseInt(tokens.get(1));
                l.pair = tokens.get(2);
                l.name = tokens.get(3);
                lists.add(l);
                open.clear();
                entry = null;
                break;
            case "entry":
                Entry e = new Entry();
                e.text = tokens.get(1);
                e.free = attrs.containsKey("free");
                e.picture = num(attrs, "picture", -1);
                e.sound = num(attrs, "sound", -1);
                e.indent = line.length() - line.replaceAll("^\\s+", "").length();
                while (!open.isEmpty() && open.get(open.size() - 1).indent >= e.indent) {
                    open.remove(open.size() - 1);
                }
                (open.isEmpty() ? lists.get(lists.size() - 1).root : open.get(open.size() - 1).children).add(e);
                open.add(e);
                entry = e;
                break;
            default:
                run(kw, tokens, attrs);
        }
    }

    private void run(String kw, List<String> tokens, Map<String, String> attrs) {
        if (entry == null) {
            throw new IllegalArgumentException("'" + kw + "' outside an entry");
        }
        Run r = new Run();
        if (kw.startsWith("/")) {
            Run match = null;
            for (int i = entry.runs.size() - 1; i >= 0 && match == null; i--) {
                Run o = entry.runs.get(i);
                match = o.kind.equals(kw.substring(1)) && !o.close && !o.closed ? o : null;
            }
            if (match == null) {
                throw new IllegalArgumentException("nothing open to close: " + kw);
            }
            match.closed = r.close = true;
            r.kind = match.kind;
            r.style = match.style;
            r.attrs = match.attrs;
        } else {
            if (!kw.matches("text|image|sound|label|link|table|row|cell|paragraph|hide|hidecontrol")) {
                throw new IllegalArgumentException("unknown statement: " + kw);
            }
            r.kind = kw;
            r.style = styleIndex(tokens.get(1));
            r.text = tokens.size() > 2 ? tokens.get(2) : "";
            r.attrs = attrs;
        }
        entry.runs.add(r);
    }

    private int styleIndex(String name) {
        for (int i = 0; i < styles.size(); i++) {
            if (styles.get(i).name.equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("unknown style: " + name);
    }

    private static int num(Map<String, String> attrs, String key, int def) {
        return attrs.containsKey(key) ? Integer.parseInt(attrs.get(key)) : def;
    }

    /** Splits a line: positional tokens into tokens, key=value and flags (after the first two) into attrs. */
    private static void tokenize(String line, List<String> tokens, Map<String, String> attrs) {
        StringBuilder t = new StringBuilder();
        boolean quoted = false, any = false;
        int eq = -1;
        for (int i = 0; i <= line.length(); i++) {
            char c = i < line.length() ? line.charAt(i) : ' ';
            if (quoted && c == '\\' && i + 1 < line.length()) {
                char d = line.charAt(++i);
                t.append(d == 'n' ? '\n' : d);
            } else if (c == '"') {
                quoted = !quoted;
                any = true;
            } else if (quoted || !Character.isWhitespace(c)) {
                if (c == '=' && !quoted && eq < 0) {
                    eq = t.length();
                }
                t.append(c);
                any = true;
            } else if (any) {
                if (eq > 0) {
                    attrs.put(t.substring(0, eq), t.substring(eq + 1));
                } else if (tokens.size() >= 2 && !tokens.get(0).matches("header|list|text")) {
                    attrs.put(t.toString(), "1");
                } else {
                    tokens.add(t.toString());
                }
                t.setLength(0);
                any = false;
                eq = -1;
            }
        }
        if (quoted) {
            throw new IllegalArgumentException("unclosed quote");
        }
    }

    /** A sine tone as PCM16 little-endian mono, faded in and out. */
    static byte[] tone(double hz, double seconds, int rate) {
        int n = (int) (seconds * rate), fade = Math.max(1, rate / 100);
        byte[] pcm = new byte[2 * n];
        for (int i = 0; i < n; i++) {
            double gain = Math.min(1.0, Math.min(i, n - 1 - i) / (double) fade);
            int v = (int) Math.round(Math.sin(2 * Math.PI * hz * i / rate) * 12000 * gain);
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        return pcm;
    }
}
