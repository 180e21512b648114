// Stand-in for the ad SDK's ad type (the ad service is not rebuilt).
package cn.dx.mobileads;

public interface Ad {
}
