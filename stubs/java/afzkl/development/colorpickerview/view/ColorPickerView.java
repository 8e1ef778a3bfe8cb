/* Stand-in for the ColorPickerView library's picker view: a hue/saturation field with an optional alpha strip. Only the members this app calls. */
package afzkl.development.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks a colour by touch: x across the field is hue (0..360), y is saturation
 * (1 at the top, 0 at the bottom) at full value; the optional bottom strip sets alpha.
 */
public class ColorPickerView extends View {

	/** Told about every colour the user picks. */
	public interface OnColorChangedListener {
		void onColorChanged(int newColor);
	}

	private static final int HUE_STOPS = 7;

	private final float mDensity;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnColorChangedListener mListener;
	private float mHue;
	private float mSat;
	private int mAlpha = 255;
	private boolean mAlphaSliderVisible;
	private boolean mTrackingAlpha;

	public ColorPickerView(Context context) {
		this(context, null);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		mMarkerPaint.setStyle(Paint.Style.STROKE);
		mMarkerPaint.setStrokeWidth(2 * mDensity);
		mMarkerPaint.setColor(Color.BLACK);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	/** Sets the shown colour without notifying the listener. */
	public void setColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		mHue = hsv[0];
		mSat = hsv[1];
		mAlpha = Color.alpha(color);
		invalidate();
	}

	public int getColor() {
		return Color.HSVToColor(mAlpha, new float[] { mHue, mSat, 1f });
	}

	public void setAlphaSliderVisible(boolean visible) {
		mAlphaSliderVisible = visible;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (300 * mDensity) : MeasureSpec.getSize(widthMeasureSpec);
		int height = resolveSize(width * 3 / 4, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		float fieldBottom = fieldBottom();
		if (w <= 0 || fieldBottom <= 0) {
			return;
		}
		int[] hues = new int[HUE_STOPS];
		for (int i = 0; i < HUE_STOPS; i++) {
			hues[i] = Color.HSVToColor(new float[] { 360f * i / (HUE_STOPS - 1), 1f, 1f });
		}
		mPaint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, fieldBottom, mPaint);
		// Fading to white downwards lowers saturation at full value.
		mPaint.setShader(new LinearGradient(0, 0, 0, fieldBottom, 0x00FFFFFF, Color.WHITE,
				Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, fieldBottom, mPaint);
		mPaint.setShader(null);
		canvas.drawCircle(mHue / 360f * w, (1f - mSat) * fieldBottom, 6 * mDensity, mMarkerPaint);

		if (mAlphaSliderVisible) {
			float top = getHeight() - stripHeight();
			int opaque = Color.HSVToColor(new float[] { mHue, mSat, 1f });
			mPaint.setColor(Color.LTGRAY);
			canvas.drawRect(0, top, w, getHeight(), mPaint);
			mPaint.setShader(new LinearGradient(0, 0, w, 0, opaque & 0x00FFFFFF, opaque,
					Shader.TileMode.CLAMP));
			canvas.drawRect(0, top, w, getHeight(), mPaint);
			mPaint.setShader(null);
			float x = mAlpha / 255f * w;
			canvas.drawLine(x, top, x, getHeight(), mMarkerPaint);
		}
	}

	/** Down picks the area (field or alpha strip); moves keep changing that area. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
			return true;
		}
		float w = Math.max(1, getWidth());
		float x = clamp(event.getX() / w);
		if (action == MotionEvent.ACTION_DOWN) {
			mTrackingAlpha = mAlphaSliderVisible && event.getY() > fieldBottom();
		}
		if (mTrackingAlpha) {
			mAlpha = Math.round(x * 255);
		} else {
			mHue = x * 360f;
			mSat = 1f - clamp(event.getY() / Math.max(1f, fieldBottom()));
		}
		invalidate();
		if (mListener != null) {
			mListener.onColorChanged(getColor());
		}
		return true;
	}

	private float stripHeight() {
		return mAlphaSliderVisible ? 24 * mDensity : 0;
	}

	/** Bottom edge of the hue/saturation field, leaving a gap above the alpha strip. */
	private float fieldBottom() {
		return mAlphaSliderVisible ? getHeight() - stripHeight() - 8 * mDensity : getHeight();
	}

	private static float clamp(float v) {
		return Math.max(0f, Math.min(1f, v));
	}
}
