/*
 * Scale animation that steps through the given factors at 200 ms per factor, about the view's
 * centre found in initialize. The factor moves linearly from 1 to the first scale, then between
 * consecutive scales, and ends on the last scale. Without scales it runs the parent's fixed 1:1
 * scale.
 */
package com.sina.hongweibo.view;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

/**
 * 缩放动画，将分成不同步骤做缩放，每个步骤的比例是预定的。
 */
class PageScaleAnimation extends ScaleAnimation {

	/**
	 * 缩放中心点的横坐标
	 */
	private float pivotX;

	/**
	 * 缩放中心点的纵坐标
	 */
	private float pivotY;

	/**
	 * 缩放步骤集合
	 */
	private float[] scales;

	/**
	 * 缩放一个步骤所需的时间
	 */
	private final long durationPerStep = 200;

	final CardPageHeaderView header;
	
	/**
	 * 构造方法
	 * 
	 * @param scales
	 *            缩放比例，每个比例对应一个步骤
	 */
	public PageScaleAnimation(CardPageHeaderView header, float... scales) {
		// fromXScale toXScale fromYScale toYScale pivotXType pivotXValue
		// pivotYType pivotYValue
		super(1, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		this.header = header;
		this.scales = scales;
		if (this.scales != null) {
			// Three scales, for example, run 600 ms; setFillAfter keeps the final transform after
			// the animation ends.
			setDuration(this.scales.length * durationPerStep);
			setFillAfter(true);
		}
	}

	@Override
	/**
	 * 按步骤缩放
	 */
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		// 如果没有指定步骤数，则使用原来的默认缩放动画。
		if (scales == null) {
			super.applyTransformation(interpolatedTime, transformation);
		} else {
			float start, end;
			// 总时间轴一共循环几次，每一轮这样的循环就是一个完整的操作步骤
			float totalSteps = this.scales.length * interpolatedTime;
			// With scales {1.2, 0.9} at time 0.75, totalSteps is 1.5, so the step is 1 and the
			// fraction 0.5, giving 1.2 + (0.9 - 1.2) * 0.5 = 1.05. At time 0.25 it gives 1 + 0.2 *
			// 0.5 = 1.1.
			int currentStep = (int) (totalSteps);
			// 每个完整步骤内，插值
			float stepInterpolatedTime = totalSteps - currentStep;

			if (currentStep <= 0) {
				start = 1;
				end = this.scales[currentStep];
			} else if (currentStep >= this.scales.length) {
				start = this.scales[currentStep - 1];
				end = 1;
			} else {
				start = this.scales[currentStep - 1];
				end = this.scales[currentStep];
			}

			float factor = start + (end - start) * stepInterpolatedTime;

			// 设置变换矩阵
			transformation.getMatrix().setScale(factor, factor, pivotX, pivotY);
		}
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);

		// Integer division: a width of 101 gives a pivot of 50.
		this.pivotX = width / 2;
		this.pivotY = height / 2;
	}
}
