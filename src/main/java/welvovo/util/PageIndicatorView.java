package welvovo.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one a page, the current page filled. In a cycle, pages past the end wrap
 * around.
 */
public class PageIndicatorView extends View {
	private int totalPage = 0;
	private int currentPage = 0;
	private boolean cycle = false;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
		invalidate();
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = cycle && totalPage > 0 ? currentPage % totalPage : currentPage;
		invalidate();
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = getHeight() / 4f;
		float step = r * 3;
		float x = (getWidth() - step * totalPage) / 2 + step / 2;
		for (int i = 0; i < totalPage; i++) {
			paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * step, getHeight() / 2f, r, paint);
		}
	}
}
