package welvovo.util;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery shown as a cover flow: items away from the centre turn and sink back.
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {
	private static final int MAX_ROTATION = 45;
	private Camera camera = new Camera();

	public GalleryFlow(Context context) {
		this(context, null);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int centre = getWidth() / 2;
		int childCentre = child.getLeft() + child.getWidth() / 2;
		float offset = child.getWidth() == 0 ? 0 : (float) (centre - childCentre) / child.getWidth();
		float rotation = Math.max(-MAX_ROTATION, Math.min(MAX_ROTATION, offset * MAX_ROTATION));
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0, 0, Math.abs(rotation) * 3);
		camera.rotateY(rotation);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
		matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
		return true;
	}
}
