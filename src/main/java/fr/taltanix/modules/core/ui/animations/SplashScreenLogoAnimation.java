/*
 * Enlarges a logo view and moves it toward its container over one second, then tells a listener
 * when that is done. initializeAnimation builds a separate AnimationSet that scales and translates
 * the logo, registers this object as its listener and starts it on the logo view; onAnimationEnd
 * then calls the listener. The views must already be laid out, since their sizes and positions
 * feed the ratios and offsets.
 */
package fr.taltanix.modules.core.ui.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import fr.taltanix.modules.core.ui.listeners.OnSplashScreenLogoAnimationListener;

public class SplashScreenLogoAnimation extends AnimationSet implements Animation.AnimationListener{

  protected OnSplashScreenLogoAnimationListener mListener;

  public SplashScreenLogoAnimation(boolean shareInterpolator) {
    super(shareInterpolator);
  }

  public void initializeAnimation(View containerView, View logoView, View barView, OnSplashScreenLogoAnimationListener listener ) {
    this.mListener = listener;
    AnimationSet animationSet = new AnimationSet(true);
    // fillAfter keeps the logo in its final scaled and moved state once the animation ends.
    animationSet.setFillAfter(true);
    animationSet.setDuration(1000L);
    animationSet.setAnimationListener(this);
    // Scale factor is container size over logo size; a 1080 px wide container and a 270 px wide
    // logo give 4.0 horizontally.
    ScaleAnimation scale = new ScaleAnimation(1.0f, (float)containerView.getWidth() / (float) logoView.getWidth(),
        1.0f,
        (float)containerView.getMeasuredHeight() / (float) logoView.getMeasuredHeight());
    animationSet.addAnimation(scale);
    TranslateAnimation translation = new TranslateAnimation(1.0f, containerView.getX() - logoView.getX(),
        1.0f,
        containerView.getY() - logoView.getY() + barView.getY());
    animationSet.addAnimation(translation);
    logoView.startAnimation(animationSet);
  }

  @Override
  public void onAnimationStart(Animation animation) {

  }

  @Override
  public void onAnimationEnd(Animation animation) {
    if (mListener != null) {
      mListener.onAnimationFinished();
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }
}
