/*
 * Draws its text one character at a time with its own paint, starting a new line at each newline
 * or when the next character would pass textShowWidth, then sets its height from the line count.
 */
package com.zenvora.dentist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {
	private String text;
	private float textSize;
	private int textColor;
	private float paddingLeft, paddingRight, marginLeft, marginRight;
	private Paint paint1 = new Paint();
	private final String namespace = "";
	private float  textShowWidth;

	/**
	 * The context must be an Activity, since it is cast to read the display width. With a
	 * 1080-pixel display and left and right padding of 10, textShowWidth is 1060. A textColor of
	 * -1 is opaque white as an ARGB int.
	 */
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		text = attrs.getAttributeValue(namespace, "text");
		textSize = attrs.getAttributeIntValue(namespace, "textSize", 15);
		textColor = attrs.getAttributeIntValue(namespace, "textColor", -1);
		paddingLeft = attrs.getAttributeIntValue(namespace, "paddingLeft", 0);
		paddingRight = attrs.getAttributeIntValue(namespace, "paddingRight", 0);
		marginLeft = attrs.getAttributeIntValue(namespace, "marginLeft", 0);
		marginRight = attrs.getAttributeIntValue(namespace, "marginRight", 0);
		paint1.setAntiAlias(true);
		paint1.setTextSize(textSize);
		paint1.setColor(textColor);
		textShowWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth()- paddingLeft
				- paddingRight - marginLeft - marginRight;
		
	}

	protected void onDraw(Canvas canvas) {
		float drawedWidth = 0;
		float charWidth = 0;
		int lineCount = 0;
		text = this.getText().toString();
		if (text != null) {
			char[] textCharArray = text.toCharArray();
			for (int i = 0; i < textCharArray.length; i++) {
				charWidth = paint1.measureText(textCharArray, i, 1);
				if (textCharArray[i] == '\n') {
					lineCount++;
					drawedWidth = 0;
				} else {
					// wrap to the next line when the character no longer fits
					if (textShowWidth - drawedWidth < charWidth) {
						lineCount++;
						drawedWidth = 0;
					}
					// Line n is drawn at baseline textSize × (n + 1), so with textSize 15 the
					// second line sits at 30.
					canvas.drawText(textCharArray, i, 1, paddingLeft
							+ drawedWidth, textSize * (lineCount + 1),
							paint1);
					drawedWidth += charWidth;
				}
			}
			// Three lines at textSize 15 give a height of 3 × 15 + 5 = 50.
			this.setHeight((lineCount + 1) * (int) textSize + 5);
		}
	}
}
