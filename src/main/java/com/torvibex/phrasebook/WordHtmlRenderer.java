/*
 * Turns a dictionary entry's styled text runs into an HTML page body. render stores the per-call
 * state (runs, page builder, current word, dictionary, font mode), writes the head, an optional
 * title line and a sound icon, then hands the text to appendWithLinks. appendWithLinks cuts the
 * text at word and punctuation boundaries and passes each piece to appendRun, and appendRun calls
 * appendSpan to write clickable lookups, styled spans and escaped characters. Without a custom
 * font, phonetic runs, characters listed in replacements and their combining marks are gathered
 * into pendingText and written by appendText as inline base64 PNG line images. The public append
 * methods write tables, cells, divs, anchors, images, sounds, links and collapsible blocks, and
 * appendHideHead relies on the counter and class set by the preceding appendHideBody.
 */
package com.torvibex.phrasebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;

import com.torvibex.phrasebook.Items.WordItem;
import com.torvibex.phrasebook.dictionary.WordListType;
import com.torvibex.phrasebook.ui.langenscheidt.english_german.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Only instance state is shared between render and the append callbacks, so one instance renders
 * one page at a time.
 */
public final class WordHtmlRenderer implements PageRenderer {

    public static void appendAnchor(StringBuilder eOutputBuilder, boolean eClose, String eName) {
        // When closing, eName is ignored; when opening, it is written into the name attribute as
        // given.
        if (eClose) {
            eOutputBuilder.append("</a>");
        } else
            eOutputBuilder.append("<a name=\"").append(eName).append("\">");
    }

    public static void appendTable(StringBuilder eOutputBuilder, int eStyle, boolean eClose, String eWidth) {
        // The table tag sits inside a SPAN with style class S<eStyle> in both cases, so opening
        // and closing each produce their own complete SPAN.
        eOutputBuilder.append("<SPAN class=\"S").append(String.valueOf(eStyle)).append("\">");
        if (eClose) eOutputBuilder.append("</table>");
        else {
            eOutputBuilder.append("<table cellpadding=\"2%%\" style=\"border-collapse: collapse;");
            // Only the exact value "FULL" adds a full width. Any other value, including an empty
            // one, leaves the width to the content.
            if (eWidth.equals("FULL")) eOutputBuilder.append(" width: 100%;");
            eOutputBuilder.append("\">");
        }
        eOutputBuilder.append("</SPAN>");
    }

    public static void appendRow(StringBuilder eOutputBuilder, boolean eClose) {
        if (eClose) eOutputBuilder.append("</tr>");
        else eOutputBuilder.append("<tr>");
    }

    public static void appendDiv(StringBuilder eOutputBuilder, boolean eClose, int eDepth, int eIndent) {
        // Both values are written as em, so depth 2 with indent -1 gives "margin-left:2em;
        // text-indent: -1em;".
        if (eClose) eOutputBuilder.append("</DIV>");
        else eOutputBuilder.append("<DIV style=\"margin-left:").append(eDepth).append("em;")
                .append(" text-indent: ").append(eIndent).append("em;\">");
    }

    public static void appendCell(StringBuilder eOutputBuilder, boolean eClose, int eRowspan, int eColspan,
            String eBgColor, String eBorderStyle, String eBorderWidth, String eBorderColor) {

        if (eClose) eOutputBuilder.append("</td>");
        else {
            eOutputBuilder.append("<td");

            // Zero or negative spans leave the attribute out, so the browser default of 1 applies.
            if (eRowspan > 0) eOutputBuilder.append(" rowspan=\"").append(eRowspan).append("\"");
            if (eColspan > 0) eOutputBuilder.append(" colspan=\"").append(eColspan).append("\"");

            eOutputBuilder.append(" style=\"");
            eOutputBuilder.append("border-style: ").append(eBorderStyle).append(";");
            eOutputBuilder.append("border-width: ").append(eBorderWidth).append("px;");
            // The colours are written after a '#', so callers pass bare hex digits. The border
            // width always gets a "px" unit.
            eOutputBuilder.append("border-color: #").append(eBorderColor).append(";");
            eOutputBuilder.append("background: #").append(eBgColor).append(";");
            eOutputBuilder.append("\">");
        }
    }

    /**
     * Holds strings of characters that must be drawn as images. addReplacement adds them in pairs,
     * and isReplacedChar skips null entries.
     */
    private ArrayList<String> replacements = new ArrayList<String>();
    /**
     * Index into runs used by appendRun. render resets it to 0 and it only moves forward, so
     * appendRun must be called with starting positions that never decrease.
     */
    private int runIndex;
    private StringBuilder textBuilder;
    private ArrayList runs;
    private StringBuilder outputBuilder;
    /**
     * Length of the text being rendered. appendWithLinks sets it before nextBoundary reads it.
     */
    private int textLength;
    /**
     * Grows by one for every opened hide body, including ones that write no div. appendHideHead
     * uses it to pair the ids of a head and its body.
     */
    private int hideBodyCounter = 0;
    /**
     * Class of the most recent hide body. appendHideHead uses it for the body div that it opens.
     */
    private String classType;
    private int hideHeadCounter = 0;
    private HtmlPageBuilder settings;
    private WordItem wordItem;
    /**
     * True between the opening and closing of appendLink. While it is set, appendRun makes no
     * lookup links.
     */
    private boolean inLink;
    /**
     * True between the opening and closing of appendHideHead. While it is set, word lookups are
     * suppressed inside collapsible headers.
     */
    private boolean inHideDiv;
    private Dictionary dictionary;
    private Context context;
    /**
     * When set, every character drawn as an image gets a bold span, whatever its style says.
     */
    private boolean boldEnabled;
    /**
     * True when the page builder uses a custom font. In that case no text is drawn as images.
     */
    private boolean isCustomFont;
    /**
     * Styled characters waiting to be drawn as images. appendText draws them, then replaces this
     * with an empty builder.
     */
    private SpannableStringBuilder pendingText;
    private static String soundIconData = "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAIAAAD8GO2jAAAAA3NCSVQICAjb4U/gAAAHkklEQVRIibWWf1BU1xXHz7vv5759uyzrsiC7ICCQVFERkRAkipp2gjFGMxM7dZyO5g+b1nY6Uycz7TRMx2amrfFXkqbTTtO0hEknWhNNTTRiWxoBHcCgFJXgYhaBdXdhl/3Fsvvefe/d2z8wttNJo2aS71/3zj3nfs6de865l6GUwlcp9JXu/gUB+/740eItb67afuR0+7kvH7DnxY7urs5vN6oWke5s+bCj459fJmDfa+eHrg42lGGXDX1vg3X+gopfvnQiGAzOraqa5p8YJ4R8QcDbpwb7BycaFpJUxphViSxxTzyc0+PjOjs75wwkUfzLP9p/9dqvMcb3DejuvfHXjpHvPlURCgfd7lye5zNZs6ZSYRVXe0fPkVPvptNpANjR/MRbPR/87NVf3GHcE+DG6OSeF07/9NlvBG+NSRZm/vxcjydPN8n8edLSB/OnQpkrQ4O7Dz0fjUYL8guee3Lnga7W4++fuFdANDaz40dv7Xp6c2mR7drQVUliDcO02SyyVeIQ1C7KvxlIramu90Vv7nn5+Uwms/WxJ5cWPbDv1Ct+v//uAELI7p+0NVStaWooDoWnQqEAzwtzpZljVwyTevOt0RRGDPpO09Nv+9rPdpyVJOlbdRsHZofPnDtjGMZdAM/9/E27sPiRFcs1HSKRYDqdZBgEAJRSi0VkGPC4rbPABgKBTWubXQ7H639vS6fTj9WuU2zKsYsnwuHw5wFe/cPJEZ+0oalpdCJDCI5GIxirCN124XiWYViXQ8xRlGg06sx1blr89Z5Yf9/FvsqyihKn91JiYPDq4P8FHH+v8/jJyW82b52M6MMffyLLEAqFCDF5nmcYBgAQgxDH5tgEu2yJRCIY4/XVq6PcdM9AjyAIi3IrUmx62D/82YCeviuHfnN+26ZnMlnz2rXrlKqiyE1Pp8LhVHd3r2EYCCGGYVgWiRyyyHImk1VVtdK7EFjm8vjldDpd4vCCCJPTk9zcTYbDkRv+iUtXblwfCd0KYWo6t2/5viSij4dvUgpOZy7LUozpunWPE6KdOXN29+5nEWIAEELAi6yqqoZhOO25MicF0oFYLJaf6waeSaQT3LF3z/75aBcxbBappMBdsaBg9YpFeZ5CXtWIzxcFQLm5uTYbRylomrFixbKNGx/dvn3byMhIY+MjmoYZYFgAjLFhGJIkKYKiYi2VStllGyDIqBnuyLGBx9e9IIrAADAMYJ3ouh6JauFwhhDW4XAQAlYraxiEUsbvv+XzjXk83rGx8dWrEQBQoJR82hgQcCxrUB1jLPACABiGwfHIkueCUFjDmMwlOEIIAImixDAAwFDKCAIyDGAYJhAI+XwTPC9grAFQBoBSMPUsx7EAQCjBhs4xdgDIaFmggFiEBNEoKgJR5DlOEEVBkkRRFAA4QRB4XhAEQRB4juNNE1gWYYxTqdlYLG61WgEYCmAS0DJJWZYFQVCxltJmFMYqSVJsJg4mSIKEbLJRvADsdoQQy7LsXHoAUJa9PUUIUQoYA8sKpqlPTyfGx8dLS0tN0wQAVdO1bNJutwuCEE1OY6o7Wafdbo8ko2BQWZBRjkIi0SmbDQzDJMQgxDQMrKppclsmISbGuqpSSZJNUz93rt3rzS8pKdU0DSjEEzPpmcS8efMkSRocG0JZKLGX2HPs/swEzEJeTh5XXj7/2pC/2ONOp5OiCJRS0zSy2aTdno8QotQkBEyTZDIKABocPO/xuNev36LrOqWUUhKJxrKZlMPhQAh9MPxhge5evni5qqm++KgdK163FzU21v/t7GmPl2Sz8Xh8Kh4PJ5OTicTUbDo2m44nk5FkcjIeDwaDSUXJLSpy1dfXcRxPCDFNQggN3Jq0S4zb7Q5OhrqH+2pzllVXV/vGP7k5OV6tLCkpKeEqKysZiB089PKoPxNPJAjRDdPQdU22OMvLGx12p26oqqqOjmKPxy3Liq7rhBCGAcMweE4MTEw4nWJxcfGRjpPpYGrtqtVlZWUH3/+9GsvWL1pZVlbGAUBLy49bWlqmp29wHCdZBEmSZFk2jERXd5fbVZ+fX65qWYxDXu8aRckjxAAAAEbTMNZp/8BAWVlpYiZ19GL7Zu/a2tparOPWc8carNUrl68sLCzkAMDr9R4+fDgYDBJCuE8lCILP59t/4HBP7wV33tcScftDDz3sclUQcguAAYBsFqdmEiPXh1at2Hjqo/NN+UvXLKmrq6t75Z0/ZSKzj1Y319TUCILAzdWgw+FwOBz/0/IKCwurqqra2tp++7vWUEi8fGl52cIHUqkAz6OZmVmeswwODSuCvrCiYtGSKodVKS8v9930H+0888zSTWtXNxUXF88V6l2+joSQvr6+/fv3X7hwfceOlwj5l9criaK9oCD/xQMHrRbYu3dvTU3N7SfknSPcTLr6waqamhpFUe4JMKdUKtXW1vbGG+8tKFlavaywtLTk0kB/W9vrP/zB7l27drnd7rlQpqamVFV1u92yLN/2pPej/v7+zZufWrd+w7ZtOwsKCrdu3drV1WWa5h2D/x7P6V5PcEexWKy1tbW3t9fr9TY3Nzc0NPwn2M/SfQMAAGMci8UIIS6XSxCEzzf+N0eJFKHOxtePAAAAAElFTkSuQmCC";
    /**
     * Chosen per segment in appendSpan. When true, the images appendText writes get a zero bottom
     * margin instead of a negative one.
     */
    private boolean compactImages;

    // Mode 0: next word/punctuation boundary, mode 1: next whitespace change within the segment,
    // mode 2: emit the tag segment and skip over it.
    private int nextBoundary(StringBuilder eTextBuilder, StringBuilder eOutputBuilder, int ePosition, int eMode, int eSegmentIndex, int eSegmentEnd) {
        int eBoundary;
        TextSegment segment;
        // At or past the end it returns one past ePosition, which makes the caller's "<=
        // textLength" loop stop.
        if (ePosition >= this.textLength)
            return ePosition + 1;
        else
            switch (eMode) {
                // A punctuation character is returned alone, and a run of non-punctuation is taken
                // whole. In "ab, c", position 0 gives 2 and position 2 gives 3.
                case 0:
                    boolean isPunctuation = RenderUtils.isPunctuation(eTextBuilder.charAt(ePosition));
                    for (eBoundary = ePosition; eBoundary < this.textLength
                            && RenderUtils.isPunctuation(eTextBuilder.charAt(eBoundary)) == isPunctuation
                            && (!isPunctuation || eBoundary == ePosition); eBoundary++) {
                    }
                    return eBoundary;

                // Used for phonetic runs. It groups whitespace and non-whitespace separately and
                // never goes past eSegmentEnd.
                case 1:
                    boolean whiteSpace = Character.isWhitespace(eTextBuilder.charAt(ePosition));
                    for (eBoundary = ePosition; eBoundary < eSegmentEnd
                            && Character.isWhitespace(eTextBuilder.charAt(eBoundary)) == whiteSpace; eBoundary++) {
                    }
                    return eBoundary;

                // The special segment is written by HtmlTagCollector straight into eOutputBuilder.
                // The caller continues from the segment end that is returned.
                case 2:
                    segment = (TextSegment) this.runs.get(eSegmentIndex);

                    UrlActionHandler actionHandler = new UrlActionHandler();
                    actionHandler.setCallback(new HtmlTagCollector(this, eOutputBuilder));
                    actionHandler.dispatchAction(segment);
                    return segment.position + segment.length;
            }
        return ePosition;
    }

    private String toImageUrl(String eStart) {
        // The id is registered with the local server. Only the first "http" in the returned URL
        // becomes "image", which gives the scheme that appendImage later maps back to http for
        // display.
        return LocalHttpServer.getInstance(dictionary.getAssetSource()).registerFile(new SpannableStringBuilder(eStart)).toString().replaceFirst("http", "image");
    }

    private void appendSoundIcon(StringBuilder eOutputBuilder, int eListId, int eSoundId) {
        eOutputBuilder.append("<img ");
        eOutputBuilder.append("class='sound' ");
        eOutputBuilder.append("style=\"vertical-align:middle; margin-bottom:8px;\" ");
        // The icon bitmap is loaded from resources and base64-encoded on every call, so each icon
        // carries its own copy of the PNG.
        eOutputBuilder.append("src=\"data:image/png;base64," + RenderUtils.encodeBitmapToBase64(RenderUtils.getSoundIcon(this.settings.getDataSource().getContext().getResources())) + "\" ");
        // The click target is a sound-scheme URI that carries the list id as its path and the
        // sound id in the id query parameter.
        Uri.Builder uri = new Uri.Builder();
        uri.scheme("sound");
        uri.appendPath(String.valueOf(eListId));
        uri.appendQueryParameter("id", String.valueOf(eSoundId));

        eOutputBuilder.append("onclick=\"javascript: window.location='" + uri.build() + "'\" ");
        eOutputBuilder.append("/>");
    }

    private void appendRun(StringBuilder eOutputBuilder, int eStart, int eEnd, List eRuns) {
        // Moves runIndex forward to the segment that contains eStart. A start past the last
        // segment would run off the list.
        TextSegment segment = (TextSegment) eRuns.get(this.runIndex);
        while (eStart >= segment.position + segment.length) {
            this.runIndex++;
            segment = (TextSegment) eRuns.get(this.runIndex);
        }

        String substring = this.textBuilder.substring(eStart, eEnd);
        String onClick = null;
        // A lookup link is left out for punctuation, phonetic or special segments, info entries,
        // text inside a link or collapsible header, and languages the data source cannot find
        // (index -1).
        boolean isEnabled = !(RenderUtils.isPunctuation(this.textBuilder.charAt(eStart)) || segment.type == 1
                || segment.isSpecialType() || this.wordItem.isInfoEntry() || this.inLink || this.inHideDiv
                || this.settings.getDataSource().findIndexByLanguage(segment.language).intValue() == -1);

        if (isEnabled) {
            String builder = Uri.encode(substring);
            StringBuffer onClickParamBuilder = new StringBuffer();
            // This gives an onClick such as go('word',2); where the piece is URI-encoded and the
            // segment language is a number.
            onClickParamBuilder.append("go('").append(builder).append("',").append(segment.language).append(");");
            onClick = onClickParamBuilder.toString();
        }

        // Whitespace-only pieces skip appendSpan and image handling. Their newlines become <br/>
        // inside a plain styled span.
        if (substring.trim().length() > 0) {
            appendSpan(eOutputBuilder, eRuns, eStart, eEnd, this.runIndex, onClick);
        } else {
            eOutputBuilder.append("<span class=\"S").append(segment.style).append("\">");
            eOutputBuilder.append(substring.replace("\n", "<br/>\n"));
            eOutputBuilder.append("</span>");
        }
    }

    private void appendWithLinks(List eRuns, StringBuilder eOutputBuilder, StringBuilder eTextBuilder, int eTextLength) {
        int startPos = 0;
        this.textLength = eTextLength;
        this.textBuilder = eTextBuilder;

        // Each "www" match is stored as a start and end pair in bookmarks, so even indexes are
        // starts and odd indexes are ends.
        Pattern pattern = Pattern.compile("(www\\S+)");
        Matcher matcher = pattern.matcher(eTextBuilder);
        ArrayList<Integer> bookmarks = new ArrayList<>();
        while (matcher.find()) {
            bookmarks.add(matcher.start());
            bookmarks.add(matcher.end());
        }
        int bookmarksLength = bookmarks.size();

        int segmentIndex = 0;
        int segmentEnd;
        int nextBreak = 0;
        boolean isLink;
        TextSegment segment;
        // nextBreak is passed back in as the start. At the end of every pass it equals startPos,
        // so the boundary search always resumes where the last piece ended.
        while ((nextBreak = nextBoundary(eTextBuilder, eOutputBuilder, nextBreak, 0, segmentIndex, -1)) <= eTextLength) {

            segment = (TextSegment) eRuns.get(segmentIndex);
            segmentEnd = segment.position + segment.length;
            // Skips segments that end at or before startPos, so segment is the one that contains
            // the start of the current piece.
            while (startPos >= segmentEnd) {
                segmentIndex++;
                segment = (TextSegment) eRuns.get(segmentIndex);
                segmentEnd = segment.position + segment.length;
            }

            // The break runs past the current segment. The scan walks over segments of the same
            // kind; if a segment of a different kind starts before the break, the piece is cut at
            // the segment end, so a word that mixes styles is split.
            if (nextBreak > segmentEnd && eRuns.size() > segmentIndex + 1) {
                int tmpIndex = segmentIndex;
                TextSegment nextSegment = segment;
                while (tmpIndex < eRuns.size() && nextSegment.position < nextBreak && nextSegment.sameKindAs(segment)) {
                    nextSegment = (TextSegment) eRuns.get(tmpIndex);
                    tmpIndex++;
                }

                if (nextSegment.position < nextBreak) nextBreak = segmentEnd;
            }

            // Phonetic segments break on whitespace changes within the segment rather than on
            // punctuation, so their symbols stay together.
            if (segment.type == 1) {
                nextBreak = nextBoundary(eTextBuilder, eOutputBuilder, startPos, 1, segmentIndex, segmentEnd);
            } else if (segment.isSpecialType()) {
                // Special segments are written whole by mode 2. Both positions jump to the segment
                // end, and the continue skips the link check and appendRun.
                startPos = nextBoundary(eTextBuilder, eOutputBuilder, startPos, 2, segmentIndex, -1);
                nextBreak = startPos;
                continue;
            }

            isLink = false;
            // Web addresses are only turned into links in info entries. A break that falls inside
            // a match is pushed out to the end of the match, so the whole address becomes one
            // piece.
            if (wordItem.isInfoEntry()) {
                for (int i = 0; i < bookmarksLength; i += 2) {
                    int bookmark0 = bookmarks.get(i);
                    int bookmark1 = bookmarks.get(i + 1);
                    if (nextBreak > bookmark0 && nextBreak < bookmark1) {
                        nextBreak = bookmark1;
                        String address = eTextBuilder.substring(bookmark0, bookmark1);
                        if (address.endsWith(".")) {
                            address = address.substring(0, address.length() - 1);
                            nextBreak--;
                        }
                        eOutputBuilder.append("<a onClick=\"javascript: window.location='");
                        // URLEncoder escapes slashes as %2F. Putting them back keeps the path of
                        // the address readable.
                        eOutputBuilder.append("http://" + URLEncoder.encode(address).replace("%2F", "/"));
                        eOutputBuilder.append("'\">");
                        isLink = true;
                    }
                }
            }
            appendRun(eOutputBuilder, startPos, nextBreak, eRuns);
            if (isLink) eOutputBuilder.append("</a>");
            startPos = nextBreak;
        }
    }

    // Renders the collected text as inline images, then appends the given markup.
    private void appendText(boolean eFlush, StringBuilder eOutputBuilder, String eMarkup) {
        // Images are drawn only when images are in use, flushing was asked for and something is
        // pending. eMarkup is appended in every case.
        if (!isCustomFont && eFlush && pendingText.length() != 0) {
            int restrictedWidth = AppSettings.getExtraInt();
            // A negative configured width falls back to 400 for line wrapping.
            if (restrictedWidth < 0) restrictedWidth = 400;

            LineRenderer lineRenderer = LineRenderer.getInstance();
            float fScale = lineRenderer.density;
            // With a text size of 100, density 1 and scale 2, fontSize is 32 and padding is
            // (64.5-32)/7.5, about 4.33, which gives a bottom margin of about -4.67px on
            // non-compact images.
            float fontSize = AppSettings.getTextSize() * 16 * HtmlPageBuilder.density / 100.0f * fScale;
            float padding = (64.5f - fontSize) / 7.5f;

            for (Bitmap line : (List<Bitmap>) lineRenderer.renderLines(pendingText, fontSize, restrictedWidth)) {
                // The bitmap width is divided by the renderer scale, so the image shows at CSS
                // pixel size while keeping its higher-resolution pixels.
                int width = (int) (line.getWidth() / fScale);
                String imageData = RenderUtils.encodeBitmapToBase64(line);
                eOutputBuilder.append("<img width='" + width + "' " + "src=\"data:image/png;base64,");
                if (compactImages) {
                    eOutputBuilder.append(imageData + "\" style=\"margin-bottom:0px;\"/>");
                } else {
                    eOutputBuilder.append(imageData + "\" style=\"margin-bottom:-" + (9.0f - padding) + "px;\"/>");
                }
                // Each bitmap is recycled once it has been encoded, because only the base64 string
                // is kept.
                line.recycle();
            }
            pendingText = new SpannableStringBuilder();
        }
        eOutputBuilder.append(eMarkup);
    }

    /**
     * Returns true if any non-null replacement string contains eChar. With no replacements it is
     * always false.
     */
    private boolean isReplacedChar(char eChar) {
        Iterator iterator = replacements.iterator();
        String chars;
        do {
            if (!iterator.hasNext()) return false;
            chars = (String) iterator.next();
        } while (chars == null || chars.indexOf(eChar) < 0);
        return true;
    }

    // Writes the text between eStart and eEnd; characters that need special
    // rendering are collected in pendingText and emitted as images.
    private boolean appendSpan(StringBuilder eOutputBuilder, List eRuns, int eStart, int eEnd, int eStartIndex, String eValue) {
        // eStartIndex is the segment that contains eStart. The inner loop moves it forward as the
        // range crosses segments.
        TextSegment segment = (TextSegment) eRuns.get(eStartIndex);
        boolean isReached = eValue != null;
        // isReached is true when segments of the same kind cover the whole range up to eEnd. The
        // anchor then carries the style class, and the inner spans are left out.
        if (isReached) {
            TextSegment numRun = segment;
            for (int i = eStartIndex; i < eRuns.size() && numRun.position < eEnd && numRun.sameKindAs(segment); i++) {
                numRun = (TextSegment) eRuns.get(i);
            }
            isReached = numRun.position >= eEnd;
        }

        if (eValue != null) {
            eOutputBuilder.append("<a onClick=\"").append(eValue).append("\"");
            if (isReached) {
                eOutputBuilder.append(" class=\"S").append(String.valueOf(segment.style)).append("\"");
            }
            eOutputBuilder.append("/>");
        }

        int written = 0;
        int index;

        // Each pass handles the part of the range that lies in one segment. With eStart 10, eEnd
        // 20 and a segment at 5..15, the first pass covers 10..14, written becomes 5, and the next
        // segment covers the rest.
        while (eStart + written < eEnd) {
            TextSegment tSegment = (TextSegment) eRuns.get(eStartIndex);
            int extentForNextBreak = eEnd - eStart;
            int segmentEndPos = tSegment.position + tSegment.length;
            if (segmentEndPos < eStart + extentForNextBreak) {
                extentForNextBreak = tSegment.length - (eStart - tSegment.position);
                eStartIndex++;
            }
            boolean isPhonetic = tSegment.type == 1;
            boolean withCombiningMark = false;
            boolean isFallback = false;

            compactImages = false;
            // A phonetic range gets compact images when it borders a newline, or when its
            // neighbours on both sides are separators or absent.
            if (isPhonetic && !isCustomFont) {
                // Here withCombiningMark notes a neighbour that is not a separator, isFallback a neighbouring newline.
                if ((eStart + written - 1) > 0) {
                    char neighbour = textBuilder.charAt(eStart + written - 1);
                    withCombiningMark |= !RenderUtils.isSeparator(neighbour);
                    isFallback |= (neighbour == '\n');
                }
                if (textBuilder.length() > eEnd) {
                    char neighbour = textBuilder.charAt(eEnd);
                    withCombiningMark |= !RenderUtils.isSeparator(neighbour);
                    isFallback |= (neighbour == '\n');
                }
                compactImages |= (isFallback || !withCombiningMark);
                pendingText = new SpannableStringBuilder();
            } else {
                compactImages = false;
                // Non-phonetic text, and all text in custom-font mode, gets a span with the
                // segment's style unless the styled anchor above already applies it.
                if (!isReached) {
                    eOutputBuilder.append("<span class=\"S").append(tSegment.style).append("\">");
                }
            }

            boolean breakable = false;
            for (index = written; index < extentForNextBreak; ++index) {
                char ch = this.textBuilder.charAt(eStart + index);
                int nextChar;

                if (!isCustomFont) {
                    nextChar = index + 1 < extentForNextBreak ? this.textBuilder.charAt(eStart + index + 1) : 0;
                    // A base character that is drawn as an image takes a following combining mark
                    // with it, and a combining mark that is itself a replacement also pulls in
                    // this character. nextChar is 0 at the end of the segment.
                    withCombiningMark = isReplacedChar(ch) && isCombiningMark((char) nextChar)
                            || isCombiningMark((char) nextChar) && isReplacedChar((char) nextChar);
                    isFallback = isReplacedChar(ch);

                    // The previous character went to the image buffer and this one is plain text,
                    // so the buffer is flushed first to keep the output in order.
                    if (breakable && !isFallback && ch != '\n' && !withCombiningMark && !isPhonetic) {
                        appendText(true, eOutputBuilder, "");
                        compactImages = false;
                    }
                } else {
                    nextChar = -1;
                    withCombiningMark = false;
                    isFallback = false;
                }

                if (ch == '\n') {
                    // Pending images are flushed before a line break only for phonetic text, or
                    // when the previous character was drawn as an image.
                    appendText(isPhonetic || breakable, eOutputBuilder, "<BR>\n");
                } else if (!isCustomFont && (isPhonetic || isFallback || withCombiningMark)) {
                    if (pendingText == null) pendingText = new SpannableStringBuilder();
                    // U+0317 is a combining mark. When it starts the range it gets a space before
                    // it, giving the mark a base character in the image.
                    if (ch == '\u0317' && index == written) {
                        pendingText.append(" ");
                    }

                    SldStyleInfo info = settings.getStyle(tSegment.style);

                    pendingText.append(ch);

                    if (withCombiningMark) pendingText.append((char) nextChar);
                    int charCodesToRewind;
                    // Styles cover the last one or two appended characters, so a combining mark
                    // gets the same style as its base.
                    if (withCombiningMark) charCodesToRewind = 2;
                    else charCodesToRewind = 1;

                    // A style level of 1 means subscript and a level of 2 means superscript. Other
                    // levels add neither span.
                    if (info.getLevel() == 1) {
                        pendingText.setSpan(new SubscriptSpan(), pendingText.length() - charCodesToRewind, pendingText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (info.getLevel() == 2) {
                        pendingText.setSpan(new SuperscriptSpan(), pendingText.length() - charCodesToRewind, pendingText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (info.isBold() && isFallback && !isPhonetic || boldEnabled) {
                        pendingText.setSpan(new StyleSpan(Typeface.BOLD), pendingText.length() - charCodesToRewind, pendingText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (info.isItalic()) {
                        pendingText.setSpan(new StyleSpan(Typeface.ITALIC), pendingText.length() - charCodesToRewind, pendingText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (info.isUnderline()) {
                        pendingText.setSpan(new UnderlineSpan(), pendingText.length() - charCodesToRewind, pendingText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // The alpha is forced to opaque so that a stored RGB colour without alpha is
                    // not drawn transparent.
                    pendingText.setSpan(new ForegroundColorSpan(0xFF000000 | info.getColor()), pendingText.length() - charCodesToRewind, pendingText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    switch (ch) {
                        case '<':
                            eOutputBuilder.append("&lt;");
                            break;

                        case '>':
                            eOutputBuilder.append("&gt;");
                            break;

                        // A zero-width joiner is written as the U+FEFF entity rather than as the
                        // raw character.
                        case '\u200d':
                            eOutputBuilder.append("&#xfeff;");
                            break;

                        default:
                            eOutputBuilder.append(ch);
                    }
                }

                // Remembers whether this character went to the image buffer, so the next plain
                // character can flush it.
                breakable = isFallback || withCombiningMark;
            }

            // Phonetic text without a custom font opened no span, so it gets no closing tag here.
            // The buffer is flushed at the end of a segment when it was used.
            appendText(isPhonetic || breakable, eOutputBuilder, isCustomFont ? "</span>" : isPhonetic ? "" : "</span>");
            written = index;
        }
        if (eValue != null) {
            eOutputBuilder.append("</a>");
        }
        return true;
    }

    private static boolean isCombiningMark(char eChar) {
        // U+0300 to U+036F is the Unicode Combining Diacritical Marks block. Marks outside it are
        // not paired with their base character.
        int BASE = 0x0300;
        int MAX = 0x036F;

        return (eChar >= BASE && eChar <= MAX);
    }

    public final void addReplacement(String eFallback, String eFallbackSens) {
        // Both strings go into one list and lookup scans all of them, so the order and pairing do
        // not affect isReplacedChar.
        replacements.add(eFallback);
        replacements.add(eFallbackSens);
    }

    public final void appendImage(StringBuilder eOutputBuilder, int eStyle, int eId, int eFullId, boolean eClose) {
        StringBuffer html = new StringBuffer();
        Uri uri;
        String ePath;
        String encoded;
        if (eClose) html.append("</img>");
        else {
            // The image-scheme URL is parsed, and the displayed src is rebuilt as http from only
            // its authority and path.
            ePath = toImageUrl(String.valueOf(eId));

            uri = Uri.parse(ePath);
            html.append("<img style='max-width: 100% !important; height:auto;' src=\"").append((new Uri.Builder()).scheme("http").encodedAuthority(uri.getAuthority()).encodedPath(uri.getPath()).build().toString());
            html.append("\" onClick=\"javascript: window.location='");
            // A click opens the full-size image when eFullId is given, and otherwise the same
            // image. -1 means there is no full-size version.
            if (eFullId != -1) encoded = toImageUrl(String.valueOf(eFullId));
            else encoded = ePath;
            html.append(encoded);
            html.append("'\">");
        }
        eOutputBuilder.append("<SPAN class=\"S").append(String.valueOf(eStyle)).append("\">");
        eOutputBuilder.append(html);
        eOutputBuilder.append("</SPAN>");
    }

    public final void appendSound(StringBuilder eOutputBuilder, int eSoundId, boolean eClose) {
        // Only the opening call writes an icon. It uses the current word's list id, so render must
        // already have set wordItem.
        if (!eClose)
            this.appendSoundIcon(eOutputBuilder, wordItem.getListId(), eSoundId);
    }

    public final void appendLink(StringBuilder eOutputBuilder, boolean eClose, int eListIndex, int eEntryIndex, int eType, String eLabel, boolean eSelf) {
        if (eClose) {
            eOutputBuilder.append("</a>");
            inLink = false;
        } else {
            eOutputBuilder.append("<a onClick=\"javascript: window.location='");
            // This builds a link-scheme URI with the list index as the path, id, type and self as
            // query parameters, and the URL-encoded label as the fragment.
            Uri.Builder uri = new Uri.Builder();
            uri.scheme("link");
            uri.appendPath(String.valueOf(eListIndex));
            uri.appendQueryParameter("id", String.valueOf(eEntryIndex));
            uri.appendQueryParameter("type", String.valueOf(eType));
            uri.appendQueryParameter("self", String.valueOf(eSelf));
            uri.fragment(URLEncoder.encode(eLabel));
            eOutputBuilder.append(uri.build());
            eOutputBuilder.append("'\">");
            inLink = true;
        }
    }

    public final void appendHideBody(StringBuilder eOutputBuilder, boolean eClose, String eValue, boolean eHasControl) {
        if (!eClose) {
            // The counter grows and classType is stored even when no div is written, so a later
            // appendHideHead matches this block.
            ++this.hideBodyCounter;
            this.classType = eValue;
            // With eHasControl, or an empty class, no div is opened here; appendHideHead writes
            // the hidden body div when its header closes.
            if (eValue != null && !TextUtils.isEmpty(eValue) && !eHasControl) {
                eOutputBuilder.append("<DIV class=\"").append(eValue).append("\" id=\"hide-body-").
                        append(this.hideBodyCounter).append("\"");
                if (eValue.equals("example")) {
                    eOutputBuilder.append(" name=\"example\" ");
                }
                if (eValue.equals("taboo")) {
                    // Taboo blocks are shown unless the taboo_pref preference is true. All other
                    // classes start hidden until toggled.
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings.getContext());
                    boolean hideTaboo = prefs.getBoolean("taboo_pref", false);
                    if (!hideTaboo) {
                        eOutputBuilder.append(" style=\"display: block;\">");
                    } else {
                        eOutputBuilder.append(" style=\"display: none;\">");
                    }
                } else {
                    eOutputBuilder.append(" style=\"display: none;\">");
                }
            }
        } else {
            // The closing tag is written whether or not the opening wrote a div, which matches the
            // body div that appendHideHead opens when there is a control.
            eOutputBuilder.append("</DIV>");
        }

    }

    @Override
    public final boolean render(StringBuilder eOutputBuilder, StringBuilder eText, ArrayList eRuns, HtmlPageBuilder ePageBuilder) {
        // All per-page state is reset here because the append callbacks read it from fields, not
        // from parameters.
        this.outputBuilder = eOutputBuilder;
        this.runs = eRuns;
        this.runIndex = 0;
        this.settings = ePageBuilder;
        this.inLink = false;
        this.wordItem = AppSettings.getCurrentWord();
        this.dictionary = this.settings.getDataSource().getDictionaryData();
        this.context = this.settings.getDataSource().getContext();
        // Compares a brand string resource with a fixed name to decide whether image-drawn text is
        // always bold.
        this.boldEnabled = this.context.getString(R.string.shdd_brand_dictonary).equals("SampleBrand");

        isCustomFont = ePageBuilder.getFontMode() == FontMode.MODE_CUSTOM_FONT;

        this.settings.writeHead(outputBuilder, this.wordItem);
        if (AppSettings.isExtra()) {
            // Regular search results select their real list, while other words select their own
            // list, before the info title is read.
            if (wordItem.getRealListType() == WordListType.eWordListType_RegularSearch) {
                dictionary.selectList(wordItem.getRealListId());
            } else {
                dictionary.selectList(wordItem.getListId());
            }
            StringBuilder title = new StringBuilder();
            if (wordItem.isInfoEntry()) {
                // Info entries pass 2 to the info renderer and other entries pass 1.
                title.append(dictionary.getInfo().render(AppHelper.getContext(), 2));
            } else {
                title.append(dictionary.getInfo().render(AppHelper.getContext(), 1));
            }
            String heading = null;
            // A heading is added only when the selected list is a dictionary list, either directly
            // or through a regular search result.
            if (wordItem.getRealListType() == WordListType.eWordListType_RegularSearch) {
                dictionary.selectList(wordItem.getRealListId());
                if (dictionary.getListType() == WordListType.eWordListType_Dictionary) {
                    heading = dictionary.getHeading(AppHelper.getContext());
                }
            } else if (wordItem.getRealListType() == WordListType.eWordListType_Dictionary) {
                heading = dictionary.getHeading(AppHelper.getContext());
            }
            if (heading != null) {
                title.append(": ").append(heading);
            }
            outputBuilder.append("<div class='line title'>").append(title.toString()).append("</div>\n");
        }
        int soundId;
        // A missing word, or a sound id of -1, means no sound icon is drawn at the top.
        if (wordItem == null) {
            soundId = -1;
        } else {
            soundId = wordItem.getSoundId();
        }
        if (soundId != -1) {
            appendSoundIcon(outputBuilder, wordItem.getListId(), soundId);
        }

        appendWithLinks(eRuns, outputBuilder, eText, eText.length());
        outputBuilder.append("</BODY>");
        return true;
    }

    public final void appendHideHead(StringBuilder eOutputBuilder, boolean eClose) {
        if (eClose) {
            eOutputBuilder.append("</DIV>");
            // Closing a header also opens the hidden body div, using the class and counter from
            // the latest appendHideBody. Its content follows until appendHideBody closes it.
            eOutputBuilder.append("<DIV class=\"").append(classType).append("\" id=\"hide-body-").
                    append(hideBodyCounter).append("\" style=\"display: none;\">");
            inHideDiv = false;
        } else {
            ++this.hideHeadCounter;
            // The header's onclick passes the ids of the header and the body to MyShowHide.
            // hideBodyCounter must already refer to this block, so appendHideBody is called before
            // appendHideHead.
            eOutputBuilder.append("<DIV id=\"hide-head-").append(hideHeadCounter).
                    append("\" style=\"cursor: pointer; display: block;\" onclick=\"MyShowHide('hide-head-").
                    append(hideHeadCounter).append("', 'hide-body-").append(hideBodyCounter).append("');\">");
            inHideDiv = true;
        }

    }
}
