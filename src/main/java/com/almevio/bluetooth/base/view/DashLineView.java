/*
 * Draws one dashed horizontal line across the view's full width at its vertical centre, using a
 * stroke paint configured once in the constructor.
 */
package com.almevio.bluetooth.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.almevio.bluetooth.R;

/*
*Dash_Line
**/
public class DashLineView extends View {

    private Paint mPaint;

    private Path mPath;


    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(getResources().getColor(R.color.dash_line));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        // Dashes are 15 pixels on and 5 off, starting with phase 0.
        mPaint.setPathEffect(new DashPathEffect(new float[]{15, 5}, 0));

        mPath = new Path();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // Integer division, so a height of 11 gives a centre of 5.
        int centre = getHeight() / 2;

        // Clears the previous segment so repeated draws do not accumulate lines.
        mPath.reset();

        mPath.moveTo(0, centre);
        mPath.lineTo(getWidth(), centre);

        canvas.drawPath(mPath, mPaint);

    }
}
