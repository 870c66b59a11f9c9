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

public final class WordHtmlRenderer implements PageRenderer {

    public static void appendAnchor(StringBuilder eWord, boolean eClose, String eValue) {
        if (eClose) {
            eWord.append("</a>");
        } else
            eWord.append("<a name=\"").append(eValue).append("\">");
    }

    public static void appendTable(StringBuilder eWord, int eStartIndex, boolean eClose, String eWidth) {
        eWord.append("<SPAN class=\"S").append(String.valueOf(eStartIndex)).append("\">");
        if (eClose) eWord.append("</table>");
        else {
            eWord.append("<table cellpadding=\"2%%\" style=\"border-collapse: collapse;");
            if (eWidth.equals("FULL")) eWord.append(" width: 100%;");
            eWord.append("\">");
        }
        eWord.append("</SPAN>");
    }

    public static void appendRow(StringBuilder eWord, boolean eClose) {
        if (eClose) eWord.append("</tr>");
        else eWord.append("<tr>");
    }

    public static void appendDiv(StringBuilder eWord, boolean eClose, int eFrom, int eTo) {
        if (eClose) eWord.append("</DIV>");
        else eWord.append("<DIV style=\"margin-left:").append(eFrom).append("em;")
                .append(" text-indent: ").append(eTo).append("em;\">");
    }

    public static void appendCell(StringBuilder eOutputBuilder, boolean eClose, int eRowspan, int eColspan,
            String eBgColor, String eBorderStyle, String eBorderWidth, String eBorderColor) {

        if (eClose) eOutputBuilder.append("</td>");
        else {
            eOutputBuilder.append("<td");

            if (eRowspan > 0) eOutputBuilder.append(" rowspan=\"").append(eRowspan).append("\"");
            if (eColspan > 0) eOutputBuilder.append(" colspan=\"").append(eColspan).append("\"");

            eOutputBuilder.append(" style=\"");
            eOutputBuilder.append("border-style: ").append(eBorderStyle).append(";");
            eOutputBuilder.append("border-width: ").append(eBorderWidth).append("px;");
            eOutputBuilder.append("border-color: #").append(eBorderColor).append(";");
            eOutputBuilder.append("background: #").append(eBgColor).append(";");
            eOutputBuilder.append("\">");
        }
    }

    private ArrayList<String> replacements = new ArrayList<String>();
    private int runIndex;
    private StringBuilder textBuilder;
    private ArrayList runs;
    private StringBuilder outputBuilder;
    private int textLength;
    private int hideBodyCounter = 0;
    private String classType;
    private int hideHeadCounter = 0;
    private HtmlPageBuilder settings;
    private WordItem wordItem;
    private boolean inLink;
    private boolean inHideDiv;
    private Dictionary dictionary;
    private Context context;
    private boolean boldEnabled;
    private boolean isCustomFont;
    private SpannableStringBuilder pendingText;
    private static String soundIconData = "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAIAAAD8GO2jAAAAA3NCSVQICAjb4U/gAAAHkklEQVRIibWWf1BU1xXHz7vv5759uyzrsiC7ICCQVFERkRAkipp2gjFGMxM7dZyO5g+b1nY6Uycz7TRMx2amrfFXkqbTTtO0hEknWhNNTTRiWxoBHcCgFJXgYhaBdXdhl/3Fsvvefe/d2z8wttNJo2aS71/3zj3nfs6de865l6GUwlcp9JXu/gUB+/740eItb67afuR0+7kvH7DnxY7urs5vN6oWke5s+bCj459fJmDfa+eHrg42lGGXDX1vg3X+gopfvnQiGAzOraqa5p8YJ4R8QcDbpwb7BycaFpJUxphViSxxTzyc0+PjOjs75wwkUfzLP9p/9dqvMcb3DejuvfHXjpHvPlURCgfd7lye5zNZs6ZSYRVXe0fPkVPvptNpANjR/MRbPR/87NVf3GHcE+DG6OSeF07/9NlvBG+NSRZm/vxcjydPN8n8edLSB/OnQpkrQ4O7Dz0fjUYL8guee3Lnga7W4++fuFdANDaz40dv7Xp6c2mR7drQVUliDcO02SyyVeIQ1C7KvxlIramu90Vv7nn5+Uwms/WxJ5cWPbDv1Ct+v//uAELI7p+0NVStaWooDoWnQqEAzwtzpZljVwyTevOt0RRGDPpO09Nv+9rPdpyVJOlbdRsHZofPnDtjGMZdAM/9/E27sPiRFcs1HSKRYDqdZBgEAJRSi0VkGPC4rbPABgKBTWubXQ7H639vS6fTj9WuU2zKsYsnwuHw5wFe/cPJEZ+0oalpdCJDCI5GIxirCN124XiWYViXQ8xRlGg06sx1blr89Z5Yf9/FvsqyihKn91JiYPDq4P8FHH+v8/jJyW82b52M6MMffyLLEAqFCDF5nmcYBgAQgxDH5tgEu2yJRCIY4/XVq6PcdM9AjyAIi3IrUmx62D/82YCeviuHfnN+26ZnMlnz2rXrlKqiyE1Pp8LhVHd3r2EYCCGGYVgWiRyyyHImk1VVtdK7EFjm8vjldDpd4vCCCJPTk9zcTYbDkRv+iUtXblwfCd0KYWo6t2/5viSij4dvUgpOZy7LUozpunWPE6KdOXN29+5nEWIAEELAi6yqqoZhOO25MicF0oFYLJaf6waeSaQT3LF3z/75aBcxbBappMBdsaBg9YpFeZ5CXtWIzxcFQLm5uTYbRylomrFixbKNGx/dvn3byMhIY+MjmoYZYFgAjLFhGJIkKYKiYi2VStllGyDIqBnuyLGBx9e9IIrAADAMYJ3ouh6JauFwhhDW4XAQAlYraxiEUsbvv+XzjXk83rGx8dWrEQBQoJR82hgQcCxrUB1jLPACABiGwfHIkueCUFjDmMwlOEIIAImixDAAwFDKCAIyDGAYJhAI+XwTPC9grAFQBoBSMPUsx7EAQCjBhs4xdgDIaFmggFiEBNEoKgJR5DlOEEVBkkRRFAA4QRB4XhAEQRB4juNNE1gWYYxTqdlYLG61WgEYCmAS0DJJWZYFQVCxltJmFMYqSVJsJg4mSIKEbLJRvADsdoQQy7LsXHoAUJa9PUUIUQoYA8sKpqlPTyfGx8dLS0tN0wQAVdO1bNJutwuCEE1OY6o7Wafdbo8ko2BQWZBRjkIi0SmbDQzDJMQgxDQMrKppclsmISbGuqpSSZJNUz93rt3rzS8pKdU0DSjEEzPpmcS8efMkSRocG0JZKLGX2HPs/swEzEJeTh5XXj7/2pC/2ONOp5OiCJRS0zSy2aTdno8QotQkBEyTZDIKABocPO/xuNev36LrOqWUUhKJxrKZlMPhQAh9MPxhge5evni5qqm++KgdK163FzU21v/t7GmPl2Sz8Xh8Kh4PJ5OTicTUbDo2m44nk5FkcjIeDwaDSUXJLSpy1dfXcRxPCDFNQggN3Jq0S4zb7Q5OhrqH+2pzllVXV/vGP7k5OV6tLCkpKeEqKysZiB089PKoPxNPJAjRDdPQdU22OMvLGx12p26oqqqOjmKPxy3Liq7rhBCGAcMweE4MTEw4nWJxcfGRjpPpYGrtqtVlZWUH3/+9GsvWL1pZVlbGAUBLy49bWlqmp29wHCdZBEmSZFk2jERXd5fbVZ+fX65qWYxDXu8aRckjxAAAAEbTMNZp/8BAWVlpYiZ19GL7Zu/a2tparOPWc8carNUrl68sLCzkAMDr9R4+fDgYDBJCuE8lCILP59t/4HBP7wV33tcScftDDz3sclUQcguAAYBsFqdmEiPXh1at2Hjqo/NN+UvXLKmrq6t75Z0/ZSKzj1Y319TUCILAzdWgw+FwOBz/0/IKCwurqqra2tp++7vWUEi8fGl52cIHUqkAz6OZmVmeswwODSuCvrCiYtGSKodVKS8v9930H+0888zSTWtXNxUXF88V6l2+joSQvr6+/fv3X7hwfceOlwj5l9criaK9oCD/xQMHrRbYu3dvTU3N7SfknSPcTLr6waqamhpFUe4JMKdUKtXW1vbGG+8tKFlavaywtLTk0kB/W9vrP/zB7l27drnd7rlQpqamVFV1u92yLN/2pPej/v7+zZufWrd+w7ZtOwsKCrdu3drV1WWa5h2D/x7P6V5PcEexWKy1tbW3t9fr9TY3Nzc0NPwn2M/SfQMAAGMci8UIIS6XSxCEzzf+N0eJFKHOxtePAAAAAElFTkSuQmCC";
    private boolean compactImages;

    // Mode 0: next word/punctuation boundary, mode 1: next whitespace change within the segment,
    // mode 2: emit the tag segment and skip over it.
    private int nextBoundary(StringBuilder eTextBuilder, StringBuilder eOutputBuilder, int eWordbookIndex, int eIterationIndex, int segmentIndex, int segmentEnd) {
        int eBoundary;
        TextSegment segment;
        if (eWordbookIndex >= this.textLength)
            return eWordbookIndex + 1;
        else
            switch (eIterationIndex) {
                case 0:
                    boolean isPunctuation = RenderUtils.isPunctuation(eTextBuilder.charAt(eWordbookIndex));
                    for (eBoundary = eWordbookIndex; eBoundary < this.textLength
                            && RenderUtils.isPunctuation(eTextBuilder.charAt(eBoundary)) == isPunctuation
                            && (!isPunctuation || eBoundary == eWordbookIndex); eBoundary++) {
                    }
                    return eBoundary;

                case 1:
                    boolean whiteSpace = Character.isWhitespace(eTextBuilder.charAt(eWordbookIndex));
                    for (eBoundary = eWordbookIndex; eBoundary < segmentEnd
                            && Character.isWhitespace(eTextBuilder.charAt(eBoundary)) == whiteSpace; eBoundary++) {
                    }
                    return eBoundary;

                case 2:
                    segment = (TextSegment) this.runs.get(segmentIndex);

                    UrlActionHandler actionHandler = new UrlActionHandler();
                    actionHandler.setCallback(new HtmlTagCollector(this, eOutputBuilder));
                    actionHandler.dispatchAction(segment);
                    return segment.position + segment.length;
            }
        return eWordbookIndex;
    }

    private String toImageUrl(String eStart) {
        return LocalHttpServer.getInstance(dictionary.getAssetSource()).registerFile(new SpannableStringBuilder(eStart)).toString().replaceFirst("http", "image");
    }

    private void appendSoundIcon(StringBuilder eOutputBuilder, int eTextColor, int eBackgroundColor) {
        eOutputBuilder.append("<img ");
        eOutputBuilder.append("class='sound' ");
        eOutputBuilder.append("style=\"vertical-align:middle; margin-bottom:8px;\" ");
        eOutputBuilder.append("src=\"data:image/png;base64," + RenderUtils.encodeBitmapToBase64(RenderUtils.getSoundIcon(this.settings.getDataSource().getContext().getResources())) + "\" ");
        Uri.Builder eRect = new Uri.Builder();
        eRect.scheme("sound");
        eRect.appendPath(String.valueOf(eTextColor));
        eRect.appendQueryParameter("id", String.valueOf(eBackgroundColor));

        eOutputBuilder.append("onclick=\"javascript: window.location='" + eRect.build() + "'\" ");
        eOutputBuilder.append("/>");
    }

    private void appendRun(StringBuilder eOutputBuilder, int eTextBuilder, int eWordbookIndex, List eIterationIndex) {
        TextSegment segment = (TextSegment) eIterationIndex.get(this.runIndex);
        while (eTextBuilder >= segment.position + segment.length) {
            this.runIndex++;
            segment = (TextSegment) eIterationIndex.get(this.runIndex);
        }

        String substring = this.textBuilder.substring(eTextBuilder, eWordbookIndex);
        String onClick = null;
        boolean isEnabled = !(RenderUtils.isPunctuation(this.textBuilder.charAt(eTextBuilder)) || segment.type == 1
                || segment.isSpecialType() || this.wordItem.isInfoEntry() || this.inLink || this.inHideDiv
                || this.settings.getDataSource().findIndexByLanguage(segment.language).intValue() == -1);

        if (isEnabled) {
            String builder = Uri.encode(substring);
            StringBuffer onClickParamBuilder = new StringBuffer();
            onClickParamBuilder.append("go('").append(builder).append("',").append(segment.language).append(");");
            onClick = onClickParamBuilder.toString();
        }

        if (substring.trim().length() > 0) {
            appendSpan(eOutputBuilder, eIterationIndex, eTextBuilder, eWordbookIndex, this.runIndex, onClick);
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
        while ((nextBreak = nextBoundary(eTextBuilder, eOutputBuilder, nextBreak, 0, segmentIndex, -1)) <= eTextLength) {

            segment = (TextSegment) eRuns.get(segmentIndex);
            segmentEnd = segment.position + segment.length;
            while (startPos >= segmentEnd) {
                segmentIndex++;
                segment = (TextSegment) eRuns.get(segmentIndex);
                segmentEnd = segment.position + segment.length;
            }

            if (nextBreak > segmentEnd && eRuns.size() > segmentIndex + 1) {
                int tmpIndex = segmentIndex;
                TextSegment nextSegment = segment;
                while (tmpIndex < eRuns.size() && nextSegment.position < nextBreak && nextSegment.sameKindAs(segment)) {
                    nextSegment = (TextSegment) eRuns.get(tmpIndex);
                    tmpIndex++;
                }

                if (nextSegment.position < nextBreak) nextBreak = segmentEnd;
            }

            if (segment.type == 1) {
                nextBreak = nextBoundary(eTextBuilder, eOutputBuilder, startPos, 1, segmentIndex, segmentEnd);
            } else if (segment.isSpecialType()) {
                startPos = nextBoundary(eTextBuilder, eOutputBuilder, startPos, 2, segmentIndex, -1);
                nextBreak = startPos;
                continue;
            }

            isLink = false;
            if (wordItem.isInfoEntry()) {
                for (int i = 0; i < bookmarksLength; i += 2) {
                    int bookmark0 = (int) bookmarks.get(i);
                    int bookmark1 = (int) bookmarks.get(i + 1);
                    if (nextBreak > bookmark0 && nextBreak < bookmark1) {
                        nextBreak = bookmark1;
                        String address = eTextBuilder.substring(bookmark0, bookmark1);
                        if (address.endsWith(".")) {
                            address = address.substring(0, address.length() - 1);
                            nextBreak--;
                        }
                        eOutputBuilder.append("<a onClick=\"javascript: window.location='");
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
    private void appendText(boolean eStartIndex, StringBuilder eWord, String eValue) {
        if (!isCustomFont && eStartIndex && pendingText.length() != 0) {
            int restrictedWidth = AppSettings.getExtraInt();
            if (restrictedWidth < 0) restrictedWidth = 400;

            LineRenderer lineRenderer = LineRenderer.getInstance();
            float fScale = lineRenderer.density;
            float fontSize = AppSettings.getTextSize() * 16 * HtmlPageBuilder.density / 100.0f * fScale;
            float padding = (64.5f - fontSize) / 7.5f;

            for (Bitmap line : (List<Bitmap>) lineRenderer.renderLines(pendingText, fontSize, restrictedWidth)) {
                int width = (int) (line.getWidth() / fScale);
                String imageData = RenderUtils.encodeBitmapToBase64(line);
                eWord.append("<img width='" + width + "' " + "src=\"data:image/png;base64,");
                if (compactImages) {
                    eWord.append(imageData + "\" style=\"margin-bottom:0px;\"/>");
                } else {
                    eWord.append(imageData + "\" style=\"margin-bottom:-" + (9.0f - padding) + "px;\"/>");
                }
                line.recycle();
            }
            pendingText = new SpannableStringBuilder();
        }
        eWord.append(eValue);
    }

    private boolean isReplacedChar(char eChar) {
        Iterator eRank = replacements.iterator();
        String eChapter;
        do {
            if (!eRank.hasNext()) return false;
            eChapter = (String) eRank.next();
        } while (eChapter == null || eChapter.indexOf(eChar) < 0);
        return true;
    }

    // Writes the text between eIterationIndex and eWordbookIndex; characters that need special
    // rendering are collected in pendingText and emitted as images.
    private boolean appendSpan(StringBuilder eOutputBuilder, List eEnd, int eIterationIndex, int eWordbookIndex, int eStartIndex, String eValue) {
        TextSegment segment = (TextSegment) eEnd.get(eStartIndex);
        boolean isReached = eValue != null;
        if (isReached) {
            TextSegment numRun = segment;
            for (int i = eStartIndex; i < eEnd.size() && numRun.position < eWordbookIndex && numRun.sameKindAs(segment); i++) {
                numRun = (TextSegment) eEnd.get(i);
            }
            isReached = numRun.position >= eWordbookIndex;
        }

        if (eValue != null) {
            eOutputBuilder.append("<a onClick=\"").append(eValue).append("\"");
            if (isReached) {
                eOutputBuilder.append(" class=\"S").append(String.valueOf(segment.style)).append("\"");
            }
            eOutputBuilder.append("/>");
        }

        int humanReadableRunLengthUpTillNow = 0;
        int index;

        while (eIterationIndex + humanReadableRunLengthUpTillNow < eWordbookIndex) {
            TextSegment tSegment = (TextSegment) eEnd.get(eStartIndex);
            int extentForNextBreak = eWordbookIndex - eIterationIndex;
            int segmentEndPos = tSegment.position + tSegment.length;
            if (segmentEndPos < eIterationIndex + extentForNextBreak) {
                extentForNextBreak = tSegment.length - (eIterationIndex - tSegment.position);
                eStartIndex++;
            }
            boolean isMessageHighlighted = tSegment.type == 1;
            boolean detectedThirdRun = false;
            boolean detectedIncomingMessages = false;

            compactImages = false;
            if (isMessageHighlighted && !isCustomFont) {
                if ((eIterationIndex + humanReadableRunLengthUpTillNow - 1) > 0) {
                    char mDirective = textBuilder.charAt(eIterationIndex + humanReadableRunLengthUpTillNow - 1);
                    detectedThirdRun |= !RenderUtils.isSeparator(mDirective);
                    detectedIncomingMessages |= (mDirective == '\n');
                }
                if (textBuilder.length() > eWordbookIndex) {
                    char mDirective = textBuilder.charAt(eWordbookIndex);
                    detectedThirdRun |= !RenderUtils.isSeparator(mDirective);
                    detectedIncomingMessages |= (mDirective == '\n');
                }
                compactImages |= (detectedIncomingMessages || !detectedThirdRun);
                pendingText = new SpannableStringBuilder();
            } else {
                compactImages = false;
                if (!isReached) {
                    eOutputBuilder.append("<span class=\"S").append(tSegment.style).append("\">");
                }
            }

            boolean breakable = false;
            for (index = humanReadableRunLengthUpTillNow; index < extentForNextBreak; ++index) {
                char eReplacement = this.textBuilder.charAt(eIterationIndex + index);
                int nextChar;

                if (!isCustomFont) {
                    nextChar = index + 1 < extentForNextBreak ? this.textBuilder.charAt(eIterationIndex + index + 1) : 0;
                    detectedThirdRun = isReplacedChar(eReplacement) && isCombiningMark((char) nextChar)
                            || isCombiningMark((char) nextChar) && isReplacedChar((char) nextChar);
                    detectedIncomingMessages = isReplacedChar(eReplacement);

                    if (breakable && !detectedIncomingMessages && eReplacement != '\n' && !detectedThirdRun && !isMessageHighlighted) {
                        appendText(true, eOutputBuilder, "");
                        compactImages = false;
                    }
                } else {
                    nextChar = -1;
                    detectedThirdRun = false;
                    detectedIncomingMessages = false;
                }

                if (eReplacement == '\n') {
                    appendText(isMessageHighlighted || breakable, eOutputBuilder, "<BR>\n");
                } else if (!isCustomFont && (isMessageHighlighted || detectedIncomingMessages || detectedThirdRun)) {
                    if (pendingText == null) pendingText = new SpannableStringBuilder();
                    if (eReplacement == '\u0317' && index == humanReadableRunLengthUpTillNow) {
                        pendingText.append(" ");
                    }

                    SldStyleInfo info = settings.getStyle(tSegment.style);

                    pendingText.append(eReplacement);

                    int mCode = 0;
                    ++mCode;
                    if (detectedThirdRun) pendingText.append((char) nextChar);
                    int charCodesToRewind;
                    if (detectedThirdRun) charCodesToRewind = mCode + 1;
                    else charCodesToRewind = mCode;

                    if (info.getLevel() == 1) {
                        pendingText.setSpan(new SubscriptSpan(), pendingText.length() - charCodesToRewind, pendingText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (info.getLevel() == 2) {
                        pendingText.setSpan(new SuperscriptSpan(), pendingText.length() - charCodesToRewind, pendingText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (info.isBold() && detectedIncomingMessages && !isMessageHighlighted || boldEnabled) {
                        pendingText.setSpan(new StyleSpan(Typeface.BOLD), pendingText.length() - charCodesToRewind, pendingText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (info.isItalic()) {
                        pendingText.setSpan(new StyleSpan(Typeface.ITALIC), pendingText.length() - charCodesToRewind, pendingText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (info.isUnderline()) {
                        pendingText.setSpan(new UnderlineSpan(), pendingText.length() - charCodesToRewind, pendingText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    pendingText.setSpan(new ForegroundColorSpan(0xFF000000 | info.getColor()), pendingText.length() - charCodesToRewind, pendingText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    switch (eReplacement) {
                        case '<':
                            eOutputBuilder.append("&lt;");
                            break;

                        case '>':
                            eOutputBuilder.append("&gt;");
                            break;

                        case '\u200d':
                            eOutputBuilder.append("&#xfeff;");
                            break;

                        default:
                            eOutputBuilder.append(eReplacement);
                    }
                }

                breakable = detectedIncomingMessages || detectedThirdRun;
            }

            appendText(isMessageHighlighted || breakable, eOutputBuilder, isCustomFont ? "</span>" : isMessageHighlighted ? "" : "</span>");
            humanReadableRunLengthUpTillNow = index;
        }
        if (eValue != null) {
            eOutputBuilder.append("</a>");
        }
        return true;
    }

    private static boolean isCombiningMark(char eChar) {
        int BASE = 0x0300;
        int MAX = 0x036F;

        return (eChar >= BASE && eChar <= MAX);
    }

    public final void addReplacement(String eRank, String eChapter) {
        replacements.add(eRank);
        replacements.add(eChapter);
    }

    public final void appendImage(StringBuilder eOutputBuilder, int eStart, int eEnd, int eTextColor, boolean eBackgroundColor) {
        StringBuffer eBookName = new StringBuffer();
        Uri eRunIndex;
        String ePath;
        String encoded;
        if (eBackgroundColor) eBookName.append("</img>");
        else {
            ePath = toImageUrl(String.valueOf(eEnd));

            eRunIndex = Uri.parse(ePath);
            eBookName.append("<img style='max-width: 100% !important; height:auto;' src=\"").append((new Uri.Builder()).scheme("http").encodedAuthority(eRunIndex.getAuthority()).encodedPath(eRunIndex.getPath()).build().toString());
            eBookName.append("\" onClick=\"javascript: window.location='");
            if (eTextColor != -1) encoded = toImageUrl(String.valueOf(eTextColor));
            else encoded = ePath;
            eBookName.append(encoded);
            eBookName.append("'\">");
        }
        eOutputBuilder.append("<SPAN class=\"S").append(String.valueOf(eStart)).append("\">");
        eOutputBuilder.append(eBookName);
        eOutputBuilder.append("</SPAN>");
    }

    public final void appendSound(StringBuilder eOutputBuilder, int eWord, boolean eColor) {
        if (!eColor)
            this.appendSoundIcon(eOutputBuilder, wordItem.getListId(), eWord);
    }

    public final void appendLink(StringBuilder eOutputBuilder, boolean eUnderline, int eRunIndex, int eItalic, int eTextColor, String eBackgroundColor, boolean eBold) {
        if (eUnderline) {
            eOutputBuilder.append("</a>");
            inLink = false;
        } else {
            eOutputBuilder.append("<a onClick=\"javascript: window.location='");
            Uri.Builder eWordbookIndex = new Uri.Builder();
            eWordbookIndex.scheme("link");
            eWordbookIndex.appendPath(String.valueOf(eRunIndex));
            eWordbookIndex.appendQueryParameter("id", String.valueOf(eItalic));
            eWordbookIndex.appendQueryParameter("type", String.valueOf(eTextColor));
            eWordbookIndex.appendQueryParameter("self", String.valueOf(eBold));
            eWordbookIndex.fragment(URLEncoder.encode(eBackgroundColor));
            eOutputBuilder.append(eWordbookIndex.build());
            eOutputBuilder.append("'\">");
            inLink = true;
        }
    }

    public final void appendHideBody(StringBuilder eOutputBuilder, boolean eStartIndex, String eValue, boolean eOpen) {
        if (!eStartIndex) {
            ++this.hideBodyCounter;
            this.classType = eValue;
            if (eValue != null && !TextUtils.isEmpty(eValue) && !eOpen) {
                eOutputBuilder.append("<DIV class=\"").append(eValue).append("\" id=\"hide-body-").
                        append(this.hideBodyCounter).append("\"");
                if (eValue.equals("example")) {
                    eOutputBuilder.append(" name=\"example\" ");
                }
                if (eValue.equals("taboo")) {
                    SharedPreferences toReplace = PreferenceManager.getDefaultSharedPreferences(settings.getContext());
                    boolean onClickJavascript = toReplace.getBoolean("taboo_pref", false);
                    if (!onClickJavascript) {
                        eOutputBuilder.append(" style=\"display: block;\">");
                    } else {
                        eOutputBuilder.append(" style=\"display: none;\">");
                    }
                } else {
                    eOutputBuilder.append(" style=\"display: none;\">");
                }
            }
        } else {
            eOutputBuilder.append("</DIV>");
        }

    }

    @Override
    public final boolean render(StringBuilder eOutputBuilder, StringBuilder eBackgroundColor, ArrayList eTextColor, HtmlPageBuilder eTextBuilder) {
        this.outputBuilder = eOutputBuilder;
        this.runs = eTextColor;
        this.runIndex = 0;
        this.settings = eTextBuilder;
        this.inLink = false;
        this.wordItem = AppSettings.getCurrentWord();
        this.dictionary = this.settings.getDataSource().getDictionaryData();
        this.context = this.settings.getDataSource().getContext();
        this.boldEnabled = this.context.getString(R.string.shdd_brand_dictonary).equals("SampleBrand");

        isCustomFont = eTextBuilder.getFontMode() == FontMode.MODE_CUSTOM_FONT;

        this.settings.writeHead(outputBuilder, this.wordItem);
        if (AppSettings.isExtra()) {
            StringBuilder line = outputBuilder;
            WordItem emoticon = wordItem;
            if (emoticon.getRealListType() == WordListType.eWordListType_RegularSearch) {
                dictionary.selectList(emoticon.getRealListId());
            } else {
                dictionary.selectList(emoticon.getListId());
            }
            StringBuilder bold = new StringBuilder();
            if (emoticon.isInfoEntry()) {
                bold.append(dictionary.getInfo().render(AppHelper.getContext(), 2));
            } else {
                bold.append(dictionary.getInfo().render(AppHelper.getContext(), 1));
            }
            String spanHTML = null;
            if (emoticon.getRealListType() == WordListType.eWordListType_RegularSearch) {
                dictionary.selectList(emoticon.getRealListId());
                if (dictionary.getListType() == WordListType.eWordListType_Dictionary) {
                    spanHTML = dictionary.getHeading(AppHelper.getContext());
                }
            } else if (emoticon.getRealListType() == WordListType.eWordListType_Dictionary) {
                spanHTML = dictionary.getHeading(AppHelper.getContext());
            }
            if (spanHTML != null) {
                bold.append(": ").append(spanHTML);
            }
            String soundIndex = bold.toString();
            line.append("<div class='line title'>").append(soundIndex).append("</div>\n");
        }
        int charCode;
        if (wordItem == null) {
            charCode = -1;
        } else {
            charCode = wordItem.getSoundId();
        }
        if (charCode != -1) {
            appendSoundIcon(outputBuilder, wordItem.getListId(), charCode);
        }

        appendWithLinks(eTextColor, outputBuilder, eBackgroundColor, eBackgroundColor.length());
        outputBuilder.append("</BODY>");
        return true;
    }

    public final void appendHideHead(StringBuilder eOutputBuilder, boolean eStartIndex) {
        if (eStartIndex) {
            eOutputBuilder.append("</DIV>");
            eOutputBuilder.append("<DIV class=\"").append(classType).append("\" id=\"hide-body-").
                    append(hideBodyCounter).append("\" style=\"display: none;\">");
            inHideDiv = false;
        } else {
            ++this.hideHeadCounter;
            eOutputBuilder.append("<DIV id=\"hide-head-").append(hideHeadCounter).
                    append("\" style=\"cursor: pointer; display: block;\" onclick=\"MyShowHide('hide-head-").
                    append(hideHeadCounter).append("', 'hide-body-").append(hideBodyCounter).append("');\">");
            inHideDiv = true;
        }

    }
}
