// Stand-in for the maker's native dictionary engine (libnative_engine.so): a Robolectric shadow of Native.
package com.torvibex.phrasebook.jni.engine;

import com.torvibex.phrasebook.SldStyleInfo;
import com.torvibex.phrasebook.jni.engine.SdcBase.Entry;
import com.torvibex.phrasebook.jni.engine.SdcBase.Run;
import com.torvibex.phrasebook.jni.engine.SdcBase.Style;
import com.torvibex.phrasebook.jni.engine.SdcBase.WordList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/*
 * A stand-in for the maker's native dictionary engine (libnative_engine.so), which can't be had:
 * a Robolectric shadow of Native that serves every native method from a base in the stand-in's own
 * ".sdc" text format (see SdcBase), written from the app's callers and the engine contract.
 * Articles and search progress reach the app as from the native library: through the callbacks
 * (buildText, buildLink, ..., flagTranslation, doUpdateSearch, buildSound) on the real Native object.
 */
@DoNotInstrument
@Implements(Native.class)
public class ShadowNative {
    @RealObject
    Native real;

    /** The state of one engine handle (Native.getInstanceId()). */
    static final class State {
        SdcBase base = new SdcBase();
        int list = -1, current = -1, mode, searched = -1;
        List<Integer> path = new ArrayList<>();
        List<Entry> results; // the search results list, the last list while it exists
    }

    static final Map<Integer, State> STATES = new ConcurrentHashMap<>();

    static State st(int h) { return STATES.computeIfAbsent(h, k -> new State()); }

    // ---- the base: lists and headers

    private static int listCount(State s) { return s.base.lists.size() + (s.results != null ? 1 : 0); }

    private static boolean isResults(State s, int list) {
        return s.results != null && list == s.base.lists.size();
    }

    /** List `i` of the handle, the results list as a list of type RegularSearch; null out of range. */
    private static WordList list(State s, int i) {
        if (i >= 0 && i < s.base.lists.size()) {
            return s.base.lists.get(i);
        }
        if (!isResults(s, i)) {
            return null;
        }
        WordList r = new WordList();
        r.type = 4;
        r.name = "Search";
        r.pair = s.searched >= 0 ? s.base.lists.get(s.searched).pair : "";
        r.root.addAll(s.results);
        r.all.addAll(s.results);
        return r;
    }

    /** Entries at the current level: the current list's root, or the children of the entered sections. */
    private static List<Entry> level(State s) {
        WordList l = list(s, s.list);
        List<Entry> level = l == null ? new ArrayList<>() : l.root;
        for (int i : s.path) {
            level = level.get(i).children;
        }
        return level;
    }

    private static Entry at(State s, int i) {
        List<Entry> level = level(s);
        return i >= 0 && i < level.size() ? level.get(i) : null;
    }

    private static int global(State s, int i) {
        Entry e = at(s, i);
        return e == null ? -1 : isResults(s, s.list) && s.path.isEmpty() ? i : e.global;
    }

    @Implementation
    protected int open(String dir, String name, int h, String keysDir) {
        try {
            State s = new State();
            s.base = SdcBase.read(new File(dir + name + ".sdc"));
            STATES.put(h, s);
            return 0;
        } catch (Exception e) {
            STATES.remove(h);
            return 1;
        }
    }

    @Implementation
    protected void close(int h) { STATES.remove(h); }

    @Implementation
    protected int getNumberOfList(int h) { return listCount(st(h)); }

    @Implementation
    protected int getListHeaderInt(int h, int list, int kind) {
        WordList l = list(st(h), list);
        return l == null ? 0 : kind == 10 ? l.root.size() : kind == 11 ? l.all.size() : kind == 12 ? l.type : 0;
    }

    @Implementation
    protected String getListHeaderString(int h, int list, int kind, int lang) {
        WordList l = list(st(h), list);
        return l == null ? "" : kind == 0 ? l.name : kind == 1 ? l.pair : "";
    }

    @Implementation
    protected String getHeaderString(int h, int key, int lang) {
        return st(h).base.headers.getOrDefault(key, "");
    }

    @Implementation
    protected int getHeaderInt(int h, int key) { return 0; }

    @Implementation
    protected int getDictionaryMajorVersion(int h) { return st(h).base.major; }

    @Implementation
    protected int getDictionaryMinorVersion(int h) { return st(h).base.minor; }

    @Implementation
    protected int getMarketingTotalWordsCount(int h) { return st(h).base.words; }

    @Implementation
    protected boolean isDictionaryHasTaboo(int h) { return st(h).base.taboo; }

    @Implementation
    protected boolean isDictionaryHasStress(int h) { return st(h).base.stress; }

    @Implementation
    protected boolean hasHierarchy(int h, int list) {
        WordList l = list(st(h), list);
        return l != null && l.type == 2;
    }

    @Implementation
    protected boolean isListSorted(int h, int list) {
        WordList l = list(st(h), list);
        return l != null && l.type == 1;
    }

    @Implementation
    protected boolean hasPictures(int h, int list) {
        WordList l = list(st(h), list);
        return l != null && l.all.stream().anyMatch(e -> e.picture >= 0);
    }

    @Implementation
    protected boolean isListHasSound(int h, int list) {
        WordList l = list(st(h), list);
        return l != null && l.all.stream().anyMatch(e -> e.sound >= 0);
    }

    @Implementation
    protected ArrayList<SldStyleInfo> getStyleInfo(int h) {
        ArrayList<SldStyleInfo> infos = new ArrayList<>();
        for (Style s : st(h).base.styles) {
            SldStyleInfo info = new SldStyleInfo();
            info.setStyleMetaType(s.meta);
            info.setLanguage(s.lang);
            info.setColor(s.color);
            info.setBackgroundColor(s.background);
            info.setTextSize(s.size);
            info.setLevel(s.level);
            info.setBold(s.bold);
            info.setItalic(s.italic);
            info.setUnderline(s.underline);
            info.setVisible(true);
            infos.add(info);
        }
        return infos;
    }

    // ---- current list, words, catalog hierarchy

    @Implementation
    protected int setCurrentWordlist(int h, int list) {
        State s = st(h);
        if (list < 0 || list >= listCount(s)) {
            return -1;
        }
        s.list = list;
        s.path = new ArrayList<>();
        s.current = -1;
        return 0;
    }

    @Implementation
    protected int getCurrentWordList(int h) { return st(h).list; }

    @Implementation
    protected int getNumberOfWords(int h) { return level(st(h)).size(); }

    @Implementation
    protected String getWordByIndex(int h, int list, int i) {
        State s = st(h);
        if (list != s.list) {
            WordList l = list(s, list);
            return l != null && i >= 0 && i < l.root.size() ? l.root.get(i).text : null;
        }
        Entry e = at(s, i);
        if (e != null) {
            s.current = i;
        }
        return e == null ? null : e.text;
    }

    @Implementation
    protected int getWordByText(int h, String text) {
        State s = st(h);
        List<Entry> level = level(s);
        for (int i = 0; i < level.size(); i++) {
            if (strICmp(level.get(i).text, text, h) >= 0) {
                return s.current = i;
            }
        }
        return s.current = -1;
    }

    @Implementation
    protected int getCurrentIndex(int h) { return st(h).current; }

    @Implementation
    protected int getCurrentGlobalIndex(int h) {
        State s = st(h);
        return global(s, s.current);
    }

    @Implementation
    protected int localIndex2GlobalIndex(int h, int i) { return global(st(h), i); }

    @Implementation
    protected int strICmp(String a, String b, int h) { return Integer.signum(a.compareToIgnoreCase(b)); }

    @Implementation
    protected int strCmpA(String a, String b) { return Integer.signum(a.compareTo(b)); }

    @Implementation
    protected int getTypeCategory(int h, int i) {
        Entry e = at(st(h), i);
        return e != null && !e.children.isEmpty() ? 1 : 0;
    }

    @Implementation
    protected int setCatalog(int h, int i) {
        State s = st(h);
        Entry e = at(s, i);
        if (i != -1 && (e == null || e.children.isEmpty())) {
            if (e != null) {
                s.current = i;
            }
            return -1;
        }
        if (i == -1) {
            s.path = new ArrayList<>();
        } else {
            s.path.add(i);
        }
        s.current = level(s).isEmpty() ? -1 : 0;
        return 0;
    }

    @Implementation
    protected ArrayList<Integer> getCurrentPath(int h) {
        State s = st(h);
        ArrayList<Integer> path = new ArrayList<>(s.path);
        if (s.current >= 0) {
            path.add(s.current);
        }
        return path;
    }

    @Implementation
    protected int getIdByLink(int h, int list, int globalIndex, int type) {
        State s = st(h);
        if (list < 0 || list >= s.base.lists.size() || globalIndex < 0
                || globalIndex >= s.base.lists.get(list).all.size()) {
            return -2;
        }
        Entry target = s.base.lists.get(list).all.get(globalIndex);
        List<Integer> path = new ArrayList<>();
        List<Entry> level = s.base.lists.get(list).root;
        while (!level.contains(target)) { // go down into the section whose subtree holds the target
            int i = 0;
            while (i + 1 < level.size() && level.get(i + 1).global <= globalIndex) {
                i++;
            }
            path.add(i);
            level = level.get(i).children;
        }
        s.list = list;
        s.path = path;
        s.current = level.indexOf(target);
        return type == 1 && !target.children.isEmpty() ? -1 : s.current;
    }

    @Implementation
    protected int getRealListIndex(int h, int i) {
        State s = st(h);
        Entry e = at(s, i);
        return e == null ? -1 : isResults(s, s.list) ? e.list : s.list;
    }

    @Implementation
    protected int getRealGlobalIndex(int h, int i) {
        Entry e = at(st(h), i);
        return e == null ? -1 : e.global;
    }

    @Implementation
    protected int getScrollIndex(int h, int list, String word) { return -1; }

    // ---- articles, pictures, sounds

    @Implementation
    protected int translateWord(int h, int i) {
        State s = st(h);
        Entry e = at(s, i);
        if (e == null) {
            return -1;
        }
        s.current = i;
        real.flagTranslation(0);
        if (s.mode == 0 && !e.free) {
            real.buildWrong();
        } else {
            for (Run r : e.runs) {
                build(r);
            }
        }
        real.flagTranslation(65535);
        return 0;
    }

    /** One run of an article, as the native library hands it over. */
    private void build(Run r) {
        int st = r.style, c = r.close ? 1 : 0;
        switch (r.kind) {
            case "text":
                real.buildText(r.text, st);
                break;
            case "image":
                real.buildImage(st, r.num("id", -1), r.num("full", -1), c, 0, 0);
                break;
            case "sound":
                real.buildSound(st, r.num("id", -1), c, "", 0, 0, "");
                break;
            case "label":
                real.buildLabel("", st, c, r.str("data", ""));
                break;
            case "link":
                real.buildLink("", st, c, r.num("list", 0), r.num("entry", 0), r.str("title", ""),
                        r.num("type", 0), r.str("label", ""), r.num("self", 0));
                break;
            case "table":
                real.buildTable("", st, c, r.str("width", "FULL"));
                break;
            case "row":
                real.buildTableRow("", st, c);
                break;
            case "cell":
                real.buildTableCol("", st, c, r.num("rowspan", 1), r.num("colspan", 1), r.str("color", "FFFFFF"),
                        r.str("border", "solid"), r.str("size", "1"), r.str("bordercolor", "000000"), "", 0, 0);
                break;
            case "paragraph":
                real.buildParagraph("", st, c, r.num("depth", 0), r.num("indent", 0), 0, 0);
                break;
            case "hide":
                real.buildHideBlock("", st, c, r.str("label", ""), r.num("control", 0));
                break;
            case "hidecontrol":
                real.buildHideControl("", st, c);
                break;
            default:
                break;
        }
    }

    @Implementation
    protected int getCurrentWordPictureIndex(int h) {
        State s = st(h);
        Entry e = at(s, s.current);
        return e == null ? -1 : e.picture;
    }

    @Implementation
    protected int getCurrentWordSoundIndex(int h) {
        State s = st(h);
        Entry e = at(s, s.current);
        return e == null ? -1 : e.sound;
    }

    @Implementation
    protected byte[] getWordPicture(int h, int id, int quality) {
        byte[] png = st(h).base.pictures.get(id);
        return png == null ? null : png.clone();
    }

    @Implementation
    protected void playSoundByIndex(int h, int id, int a, int b) {
        SdcBase.Sound snd = st(h).base.sounds.get(id);
        if (snd != null) {
            real.buildSound(snd.pcm.clone(), snd.rate);
        }
    }

    // ---- search: the matches of the current list's whole tree become the results list

    private int search(int h, int max, Predicate<String> match) {
        State s = st(h);
        int searched = isResults(s, s.list) ? s.searched : s.list;
        if (searched < 0 || searched >= s.base.lists.size()) {
            return -1;
        }
        List<Entry> found = new ArrayList<>();
        for (Entry e : s.base.lists.get(searched).all) {
            if (found.size() < max && match.test(e.text.toLowerCase(Locale.ROOT))) {
                found.add(e);
            }
        }
        s.results = found;
        s.searched = searched;
        s.list = s.base.lists.size();
        s.path = new ArrayList<>();
        s.current = -1;
        real.doUpdateSearch(-2, 0);
        return 0;
    }

    @Implementation
    protected int doWildCardSearch(int h, String query, int max) {
        StringBuilder re = new StringBuilder();
        for (int i = 0; i < query.length(); i++) {
            char c = query.charAt(i);
            if (c == '%' && i + 1 < query.length()) {
                re.append(Pattern.quote(String.valueOf(query.charAt(++i))));
            } else {
                re.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
            }
        }
        Pattern p = Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
        return search(h, max, text -> p.matcher(text).matches());
    }

    /** Edit distance at most 1 (queries under 4 letters) or 2, to the whole text or its start. */
    @Implementation
    protected int doFuzzySearch(int h, String query, int max, int k) {
        String q = query.toLowerCase(Locale.ROOT).trim();
        int limit = q.length() < 4 ? 1 : 2;
        return search(h, max, text -> !q.isEmpty() && (distance(q, text) <= limit
                || distance(q, text.substring(0, Math.min(text.length(), q.length()))) <= limit));
    }

    @Implementation
    protected int doAnagramSearch(int h, String query) {
        String letters = letters(query.toLowerCase(Locale.ROOT));
        return search(h, Integer.MAX_VALUE, text -> !letters.isEmpty() && letters(text).equals(letters));
    }

    private static String letters(String s) {
        int[] cps = s.codePoints().filter(Character::isLetterOrDigit).sorted().toArray();
        return new String(cps, 0, cps.length);
    }

    private static int distance(String a, String b) {
        int[] prev = new int[b.length() + 1], cur = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            prev[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int sub = prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                cur[j] = Math.min(sub, Math.min(prev[j], cur[j - 1]) + 1);
            }
            int[] t = prev;
            prev = cur;
            cur = t;
        }
        return prev[b.length()];
    }

    @Implementation
    protected void resetSearch(int h) {
        State s = st(h);
        if (s.results != null && isResults(s, s.list)) {
            s.list = s.searched;
            s.path = new ArrayList<>();
            s.current = -1;
        }
        s.results = null;
    }

    @Implementation
    protected String prepareQueryForWildCardSearch(int h, String query, int line) { return null; }

    @Implementation
    protected int doFullTextSearch(int h, String query, int max) { return -1; }

    @Implementation
    protected int doSpellingSearch(int h, String query) { return -1; }

    // ---- licence: the check stays in force

    @Implementation
    protected void setRegistrationMode(int h, int mode) { st(h).mode = mode; }

    @Implementation
    protected int getRegistrationMode(int h) { return st(h).mode; }

    @Implementation
    protected boolean isSerialCorrect(String serial) { return false; }

    @Implementation
    protected boolean registerDictionary(int h, String dir) { return false; }

    @Implementation
    protected boolean isDictionaryRegistered(int h) { return false; }

    // ---- what the app does not call

    @Implementation
    protected boolean switchDirection(int h, String s) { return false; }

    @Implementation
    protected boolean switchCurrentDirection(int h) { return false; }

    @Implementation
    protected int getRealNumberOfVariants(int h) { return 0; }

    @Implementation
    protected int getRealVariantIndexByTypeVariant(int h, int type) { return -1; }

    @Implementation
    protected int getVisibleNumberOfVariants(int h, boolean flag) { return 0; }
}
