/*
 * Draws a dashed line, 30 px on and 10 px off, through the centre of the view along its longer
 * side, with colour and stroke width taken from resources. The path is reset and rebuilt from the
 * current size on every draw.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dralerex.bodivis.android.lib_common.R;

public class DashLineView extends View {

    private Paint paint;
    private Path path;

    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.color_E5E5E5));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDimension(R.dimen.dp_3));
        paint.setPathEffect(new DashPathEffect(new float[]{30, 10}, 0));
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int itemWidth = getWidth();
        int itemHeigh = getHeight();
        // A wider-than-tall view gets a horizontal line at half height. A square or taller view
        // gets a vertical line at half width, so a 20x300 view draws at x = 10.
        if(itemWidth>itemHeigh){
            int height = itemHeigh / 2;
            //重置路径信息
            path.reset();
            path.moveTo(0, height);
            path.lineTo(getWidth(), height);
            //绘制虚线
            canvas.drawPath(path, paint);

        }else {
            int width = itemWidth / 2;
            //重置路径信息
            path.reset();
            path.moveTo(width, 0);
            path.lineTo(width, itemHeigh);
            //绘制虚线
            canvas.drawPath(path, paint);
        }
    }
}
