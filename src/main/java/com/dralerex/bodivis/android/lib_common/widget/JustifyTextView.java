/*
 * Draws its text itself instead of through TextView, stretching wrapped lines to the full view
 * width. onDraw takes the line breaks from the TextView's own layout. drawJustifiedLine handles
 * every line except the last and lines that end a paragraph, drawing characters one by one with
 * equal extra gaps; the other lines are drawn left-aligned as they are.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {
    private int viewWidth;
    private int baselineY;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * bodyWidth is the natural width of the whole line, and the leftover viewWidth - bodyWidth is
     * split over the gaps between characters. For example, a 300 px view holding a 260 px line of
     * 11 characters gives 40 / 10 = 4 px after each character.
     */
    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float bodyWidth) {
        float x = 0;
        // A line starting with two ASCII spaces draws them as an unstretched indent, and only the
        // rest of the line is justified.
        if (hasIndent(lineStart, line)) {
            //每段开始缩进
            canvas.drawText(INDENT, 0, baselineY, getPaint());
            x += StaticLayout.getDesiredWidth(INDENT, getPaint());
            line = line.substring(INDENT.length());
        }

        //根据两端边距来计算每个字之间需要间隔多少像素
        int numOfChars = line.length()-1;
        float sigleSpaceLen = 0;

        //开头是否有全角空格
        int startIndex = 0;
        // Two leading full-width spaces (char 12288) are likewise drawn as one block with no extra
        // spacing. The check needs a line of more than two characters.
        if(line.length() > 2 && line.charAt(0) == 12288 && line.charAt(1) == 12288){
            String firstWord = line.substring(0,2);
            float wordlen = StaticLayout.getDesiredWidth(firstWord, getPaint());
            canvas.drawText(firstWord, x, baselineY, getPaint());
            x += wordlen;
            startIndex = 2;
        }

        //计算每个字的间隔像素，平均分配剩余的宽度
        sigleSpaceLen = (viewWidth - bodyWidth) / numOfChars;
        //循环分布每个字并绘制
        for (int i = startIndex; i < line.length(); i++) {
            String word = String.valueOf(line.charAt(i));
            float wordlen = StaticLayout.getDesiredWidth(word, getPaint());
            canvas.drawText(word, x, baselineY, getPaint());
            x += wordlen + sigleSpaceLen;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        // The paint is given the current text color and drawable state itself, because
        // super.onDraw is never called here.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();

        viewWidth = getMeasuredWidth();
        String text = getText().toString();

        baselineY = 0;
        // Baselines start one text size below the top and move down by one line step for each
        // line.
        baselineY += getTextSize();

        Layout layout = getLayout();
        if (layout == null) {
            //尚未完成布局时getLayout()为null
            return;
        }

        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) (Math.ceil(fm.descent - fm.ascent));
        // Applies the layout's spacing multiplier and extra, so line spacing attributes still
        // change the gap between drawn lines.
        textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());

        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            String line;
            float textWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            line = text.substring(lineStart, lineEnd);
            if (i < layout.getLineCount() - 1) {
                if (isJustifiable(line)) {
                    drawJustifiedLine(canvas, lineStart, line, textWidth);
                } else {
                    //不需要右对齐的文本
                    canvas.drawText(line, 0, baselineY, paint);
                }
            } else {
                //最后一行文本
                canvas.drawText(line, 0, baselineY, paint);
            }
            baselineY += textHeight;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private boolean hasIndent(int lineStart, String line) {
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    /**
     * A line ending in '\n' closes a paragraph and stays left-aligned. An empty line also stays
     * left-aligned.
     */
    private boolean isJustifiable(String line) {
        return line != null && line.length() != 0 && line.charAt(line.length() - 1) != '\n';
    }

    public static final String INDENT = "  ";
}
