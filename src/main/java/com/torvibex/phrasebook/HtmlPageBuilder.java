/*
 * Builds an HTML page from styled text segments. loadStyles turns each dictionary style into a CSS
 * rule, and reset clears per-page state and picks the font mode. addSegment unescapes text,
 * appends it to a shared buffer and records its offset. build writes the page start with CSS for
 * the used styles only, then passes the text, the segments and this builder to the renderer. Call
 * loadStyles and reset before addSegment, because addSegment needs both the styles and the buffer,
 * and call build before getHtml.
 */
package com.torvibex.phrasebook;

import android.content.Context;
import android.os.Build;

import com.torvibex.phrasebook.Items.WordItem;
import com.torvibex.phrasebook.dictionary.DictionaryEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public final class HtmlPageBuilder
{

/**
 * Style descriptions from the dictionary, indexed by style number and filled by loadStyles.
 */
private ArrayList styles;
private HashMap styleCss;
/**
 * Style numbers seen by addSegment since the last reset. build emits CSS only for these, and each
 * only once.
 */
private HashSet usedStyles;
private DictionaryEngine styleSource;
private ArrayList segments;
private WordBookManager dataSource;
private int offset;
private StringBuilder output;
/**
 * Static markup appended by build right after the meta tag; this class never sets it.
 */
public static String header;
private PageRenderer renderer;
private FontMode fontMode;
private StringBuilder textBuffer;
private Context context;
public static float density;

public HtmlPageBuilder(WordBookManager dataSource)
{
    styleCss = new HashMap();
    usedStyles = new HashSet();
    segments = new ArrayList();
    fontMode = FontMode.MODE_NORMAL;
    styleSource = dataSource.getDictionaryWordList();
    this.dataSource = dataSource;
    context = dataSource.getContext();
}

public final SldStyleInfo getStyle(int i)
{
    return (SldStyleInfo)styles.get(i);
}

public final WordBookManager getDataSource()
{
    return dataSource;
}

public final void setRenderer(PageRenderer renderer)
{
    this.renderer = renderer;
}

/**
 * Marks the style as used, decodes escapes and appends the text. For example, "a\%20b" becomes "a
 * b", its position is the current offset, say 10, and the offset then grows by segment.length.
 */
public final void addSegment(String s, int i)
{
    usedStyles.add(Integer.valueOf(i));
    StringBuffer buffer = new StringBuffer(s);
    // replace each "\%XX" escape with the character of hex code XX
    int j = buffer.indexOf("\\%");
    int k = 0;
    while(j != -1)
    {
        // Exactly two hex digits are read after the escape, so a short or non-hex tail makes
        // substring or parseInt throw.
        k = (char)Integer.parseInt(buffer.substring(j + 2, j + 4), 16);
        buffer.delete(j, j + 4);
        buffer.insert(j, (char)k);
        // Stepping past the inserted character keeps a decoded backslash from starting a new
        // escape.
        j++;
        j = buffer.indexOf("\\%", j);
    }
    String s1 = buffer.toString();
    TextSegment segment = new TextSegment(s1.toCharArray(), i, ((SldStyleInfo)styles.get(i)).getStyleMetaType(), AppHelper.mapLanguage(((SldStyleInfo)styles.get(i)).getLanguage()));
    textBuffer.append(segment.chars);
    segment.position = offset;
    offset += segment.length;
    segments.add(segment);
}

/**
 * Writes the rest of the style sheet, then closes the style and head opened by build, adds the
 * scripts and opens the body. The word's list id is used for go() links, and its anchor, if any,
 * is the place to jump to on load.
 */
public final void writeHead(StringBuilder out, WordItem currentWord)
{
    out.append("#table_in td {\n").append("\tborder:#000 thin solid;\n").append("}\n");
    out.append("html{-webkit-text-size-adjust: none;}");
    out.append("div.line {\n   display: block;\n   border-width: 6px 6px 6px 6px;\n  position: relative;\n  max-width: 100%\n}\n\n");
    out.append("div.line.title {\n");
    // Sizes scale with density and text size. At density 1.5 the padding is 4px, and text size 100
    // gives 100 × 1.5 × 0.75 = 112.5, truncated to a title font size of 112 percent.
    out.append(" padding: " + ((int) (density * 3)) + "px;\n");
    out.append("  -webkit-border-image: url('");
    out.append("data:image/png;base64,");
    out.append("iVBORw0KGgoAAAANSUhEUgAAABQAAAAnCAYAAAAPZ2gOAAAABGdBTUEAAK/INwWK6QAAABl0RVh0U29mdHdhcmUAQWRvYmUgSW1hZ2VSZWFkeXHJZTwAAAHBSURBVHja7JdLLwNRFMfPfbRTivFINK0iyNhYiUjsSCQW1tZ2NpY+gq/hK/gEEgs7ImLBqp7R0pAI1U7MdHrvdc5UhUWlWss5d/7zODnnl/vY/Icdnd0BxvTTY3EDteC9e7ZStRi0EELIINGVKA2n0oeoHUzlJN4Gb64utqtBsDQx6Qwlk0kZi7XEgyAIwHXdWqGQd9xKZXRiytmUt9eX64nunlUnO9JLRQaltQETvjUPhkNICbZtS1QqX7hfJRZ/KZW2RjKZXm0MKAQppfGpQ+hvopp6LX5jLzGIJe3+gXQ4F0waA38O89XEgFhSciFNO6Qf0PpmEYvjhOG/glic9r7TGX4tHS8O/xwRMAJGwAgYASNgBOwEaD49V+e+gcQbbqoT90C9DQ4PajiqVTC6fY9DvcQgFi+Xy8ee70EVE7oNKPVQLzGIxc5zeZG7unPj8bhlJSyIxyzgnAPjLPR8zfbLhEtEWOCD7/kE9aenxpJyxsmq55fS+EPx6dT33tNCCOAoxnhTW0x22Bh0uUqhi1UIrRUz6eFZYrHvh7F3cDL/+lZZ01oto8O3flsq/in4nIv9/r6e3ZXFueNG/kOAAQCrsxKgdYqGXAAAAABJRU5ErkJggg==");
    out.append("') 6 6 6 6;\n");
    out.append("  font-family: Droid, sanserif, sans;\n");
    out.append("  font-weight: bold;\n");
    out.append("  font-size: " + ((int) (AppSettings.getTextSize() * density * 0.75)) + "%;\n");
    out.append("  margin-left: auto;\n");
    out.append("  margin-right: auto;\n");
    out.append("  margin-top: " + ((int) (density * 4)) + "px;\n");
    out.append("  margin-bottom: " + ((int) (density * 4)) + "px;\n");
    out.append("  text-align: center;\n");
    out.append("  clear: both;\n");
    out.append("}\n\n");

    // With text size 100 and density 1.5, 100 × 0.33 × 1.5 = 49.5, so the sound icon is 49px
    // square.
    int imgSize = (int) (AppSettings.getTextSize() * 0.33 * density);
    out.append("img.sound { float: none; width: ").append(imgSize).append("px; height: ").append(imgSize).append("px;}\n\n");

    if(fontMode == FontMode.MODE_CUSTOM_FONT)
    {
        out.append("@font-face {");
        out.append("\tfont-family: 'DejaVu Sans';");
        out.append("\tsrc: url('file:///android_asset/fonts/DejaVuSans.ttf');");
        out.append("\tfont-weight: normal;");
        out.append("\tfont-style: normal;");
        out.append("\tfont-variant: normal;");
        out.append("}");
    }
    out.append("body {\n  font-size: 12pt;\n  font-family: 'DejaVu Sans', Droid, sanserif, sans;\n}\n</style>");
    out.append("<script>\n");
    out.append("function MyShowHide(headID, bodyID)\n{\n");
    out.append("\tvar div = document.getElementById(bodyID);\n");
    out.append("\tvar head = document.getElementById(headID);\n");
    out.append("\tif (div.style.display == \"none\")\n\t{\n");
    out.append("\t\tdiv.style.display = \"block\";\n\t}\n");
    out.append("\telse\n\t{\n");
    out.append("\t\tdiv.style.display = \"none\";\n\t}\n");
    out.append("}\n");
    StringBuilder sb = new StringBuilder();
    // go(w, l) navigates to dict:/<list id>?lang=l#w, with the list id fixed when the page is
    // written.
    sb.append("function go(w,l){var d=").append(currentWord.getListId()).append(";window.location='dict:/' + d +'?lang=' + l + '#' + w;}");
    out.append(sb);
    out.append("</script>\n");
    out.append("</HEAD>\n<BODY oncontextmenu=\"return false;\"");
    String anchor = currentWord.getAnchor();
    if(anchor != null)
    {
        out.append(" onload=\"location.href='#");
        out.append(anchor);
        out.append("';\"");
    }
    out.append(" style='background-color: transparent;'>\n\n");
}

public final Context getContext()
{
    return context;
}

/**
 * Each style i becomes a rule made of ".S" plus i, a space, and the toString text of its
 * description.
 */
public final void loadStyles()
{
    styles = styleSource.getStyleInfo();
    int i = 0;
    for(int k = styles.size(); i < k; i++)
    {
        StringBuilder css = new StringBuilder();
        SldStyleInfo info = (SldStyleInfo)styles.get(i);
        css.append(".S").append(i).append(" ").append(info.toString()).append('\n');
        styleCss.put(Integer.valueOf(i), css);
    }

}

public final PageRenderer getRenderer()
{
    return renderer;
}

/**
 * Must run before each page, because textBuffer stays null until this sets it.
 */
public final void reset()
{
    usedStyles.clear();
    segments.clear();
    output = new StringBuilder();
    textBuffer = new StringBuilder();
    offset = 0;
    fontMode = FontMode.MODE_NORMAL;
    // SDK levels 5 through 7 keep normal mode; any other level, such as 4 or 8, gets the custom
    // font.
    int i = Integer.parseInt(Build.VERSION.SDK);
    if(i < Build.VERSION_CODES.ECLAIR || i > Build.VERSION_CODES.ECLAIR_MR1)
    	fontMode = FontMode.MODE_CUSTOM_FONT;
}

public final void build()
{
    output = new StringBuilder();
    output.append("<HTML><HEAD><META http-equiv='Content-Type' content='text/html; charset=UTF-8'>");
    output.append(header);
    output.append("<STYLE type='text/css' media='screen'>");

    output.append("a { display:inline-block; }");

    // Appends each used style's rule once, in hash set order rather than by style number.
    for(Iterator iterator = usedStyles.iterator(); iterator.hasNext(); output.append((StringBuilder)styleCss.get((Integer)iterator.next())).append("\n"));
    // Without a renderer, the page holds only the opening part and the closing tag.
    if(renderer != null)
    {
        renderer.render(output, textBuffer, segments, this);
    }
    output.append("</HTML>");
}

public final String getHtml()
{
    return output.toString();
}

public final FontMode getFontMode()
{
    return fontMode;
}


}
