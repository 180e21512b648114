// Stand-in for the ad SDK's banner size (the ad service is not rebuilt).
package cn.dx.mobileads;

public class AdSize {
	final int width;
	final int height;

	/** A width or height of -1 fills the parent. */
	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
