/*
 * Shows a non-cancelable, full-screen dialog that covers a scene change with animation. It runs in
 * one of two modes. With fancyLayout, star strips are sized from the display and slid in, a star
 * scales up, and then an animated APNG loading star starts; the start of that star schedules a
 * "removevvideo" broadcast, and dismissAnimated slides everything back out before dismissing. In
 * the plain mode, the type string picks a fade image and an XML translate animation that
 * broadcasts the same command when it ends. The constructor must size the layers before it sizes
 * the window and starts the enter animation, because both read the size fields that step fills in.
 */
package app.sceneloading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.ResourceStreamLoader;

import app.build.VideoBridge;
import app.util.DisplayUtils;

import com.tellalia.pinying.merge.R;
import com.tellalia.pinying.player.H256PlayerActivity;

public class SceneTransitionDialog extends Dialog {

  /**
   * Taken from the dialog in the constructor. Every window change in this class goes through it.
   */
  private Window window = null;
  /**
   * The window's own attribute object. setSize, setPosition and updateWindowSize change it in
   * place and then push it back with setAttributes.
   */
  private WindowManager.LayoutParams layoutParams;
  /**
   * True only when type is "1" or "2". It chooses both the sizing formulas and the axis the layers
   * move along.
   */
  public boolean horizontal;
  public boolean fancyLayout = false;
  /**
   * Starts true and is ANDed with horizontal in the constructor, so once built it always equals
   * horizontal.
   */
  public boolean verticalNew = true;
  public Context context;
  public String type;

  public ImageView fadeView;
  public View upDownLayout;
  public View middleLayout;
  public ImageView loadingStarView;
  public ImageView starScaleView;
  /**
   * mainWidth, stripWidth and stripHeight are filled by layoutStars. Window sizing and both
   * animation chains read them afterwards.
   */
  public float mainWidth;
  public float stripWidth;
  public float stripHeight;


  /**
   * setGravityPosition maps each constant to a window gravity.
   */
  public enum AnchorPosition {
    LEFTTOP,
    RIGHTTOP,
    CENTERTOP,
    CENTER,
    LEFTBOTTOM,
    RIGHTBOTTOM,
    CENTERBOTTOM
  }

  /**
   * type must not be null, because type.equals below would throw a NullPointerException.
   */
  public SceneTransitionDialog(final Context context, int theme, final String type, boolean fancyLayout) {

    super(context, theme);
    this.type = type;
    this.context = context;
    this.fancyLayout = fancyLayout;


    this.window = getWindow();
    // requestFeature has to run before any content is set on the window, or Android throws. That
    // is why it comes ahead of setContentLayout.
    this.window.requestFeature(Window.FEATURE_NO_TITLE);//设置没有标题
    window.getDecorView().setSystemUiVisibility(DisplayUtils.IMMERSIVE_FULLSCREEN_FLAGS);

    // Together with the key listener below, this keeps the dialog up until code dismisses it.
    this.setCancelable(false);
    this.setCanceledOnTouchOutside(false);
    this.horizontal = type.equals("1") || type.equals("2");
    verticalNew = verticalNew && horizontal;
    // The plain screen_fade_h layout is the default. The star layouts are used only in fancy mode,
    // and verticalNew overrides the horizontal choice.
    int layoutId = R.layout.screen_fade_h;
    if (fancyLayout) {
      layoutId = horizontal ? R.layout.switch_scene_loading_vertical : R.layout.switch_scene_loading;
      if (verticalNew) {
        layoutId = R.layout.switch_scene_loading_vertical_new;
      }
    }
    // In fancy mode, setContentLayout runs layoutStars on the inflated view first, which fills
    // mainWidth, stripWidth and stripHeight.
    this.setContentLayout(LayoutInflater.from(context).inflate(layoutId, null));

    this.layoutParams = this.window.getAttributes();
    // No dimming behind the dialog. This takes effect when the attributes are pushed in either
    // branch below.
    this.layoutParams.dimAmount = 0.0F;
    this.window.getDecorView().setPadding(0, 0, 0, 0);

    if (fancyLayout) {
      // This needs the sizes computed during setContentLayout, so it cannot move above that call.
      updateWindowSize();
    } else {
      layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
      layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
      window.setAttributes(layoutParams);
    }

    this.setOnKeyListener(new DialogInterface.OnKeyListener() {
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it never reaches the dialog's default key
        // handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
      }
    });
    if (fancyLayout) {
      startEnterAnimation();
    } else {
      // The string is mapped to a number first. Any type other than "0" to "3" keeps -1 and falls
      // to the default, the same as "0".
      int animFlag = -1;
      switch (type) {
        case "0":
          animFlag = 0;
          break;
        case "1":
          animFlag = 1;
          break;
        case "2":
          animFlag = 2;
          break;
        case "3":
          animFlag = 3;
          break;
      }
      switch (animFlag) {
        case 1:
          this.showFadeTransition();
          break;
        case 2:
          this.showRightLeftTransition();
          break;
        case 3:
          this.showUpDownTransition2();
          break;
        default:
          this.showUpDownTransition1();
      }
    }
  }

  /**
   * Uses the Dialog_FS1 theme and always takes the fancy star mode.
   */
  public SceneTransitionDialog(final Context context, final String type) {
    this(context, R.style.Dialog_FS1, type, true);
  }


  /**
   * Same theme as above, with the caller choosing the mode.
   */
  public SceneTransitionDialog(final Context context, final String type, boolean fancyLayout) {
    this(context, R.style.Dialog_FS1, type, fancyLayout);
  }

  /**
   * setFillAfter keeps the view at its end offset after the animation finishes, so later
   * animations start from there. The accelerate interpolator starts slow and speeds up.
   */
  private Animation createTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, Animation.AnimationListener listener, long duration) {
    TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
    animation.setDuration(duration);
    animation.setFillAfter(true);
    animation.setInterpolator(new AccelerateInterpolator());
    animation.setAnimationListener(listener);
    return animation;
  }

  /**
   * Example with horizontal false and a display height of 1080. mw is 360, stripWidth is
   * 1878*360/262 ≈ 2580.5, stripHeight is 294*360/262 ≈ 404.0, mainWidth is 284*404/294 ≈ 390.2,
   * and each layer offset is (404 - 360)/2 ≈ 22.
   */
  private void layoutStars(View rootLayout) {
    upDownLayout = rootLayout.findViewById(R.id.id_up_bottom_ly);
    middleLayout = rootLayout.findViewById(R.id.id_middle_ly);
    float mw = DisplayUtils.getDisplayHeight(context) / 3.0F;
    if (!horizontal) {
      stripWidth = 1878.0f * mw / 262.0f;
      stripHeight = 294.0f * mw / 262.0f;
      mainWidth = 284.0f * stripHeight / 294.0f;
      layoutStarLayer(rootLayout, R.id.id_up_ly, R.id.id_star_up_bg, R.id.id_star_up, (int) mw, (int) mainWidth, (int) stripHeight, (stripHeight - mw) / 2);
      layoutStarLayer(rootLayout, R.id.id_middle_ly, R.id.id_star_middle_bg, R.id.id_star_middle, (int) mw, (int) mainWidth, (int) stripHeight, (stripHeight - mw) / 2);
      layoutStarLayer(rootLayout, R.id.id_bottom_ly, R.id.id_star_bottom_bg, R.id.id_star_bottom, (int) mw, (int) mainWidth, (int) stripHeight, (stripHeight - mw) / 2);
    } else {
      // Example with horizontal true and panelWidth 1848. stripWidth is 264, mw is 1042, mainWidth
      // is 296, and stripHeight is 278.
      stripWidth = H256PlayerActivity.panelWidth / 7.0f;
      mw = stripWidth * 1042 / 264;
      mainWidth = stripWidth * 296 / 264;
      stripHeight = mainWidth * 278 / 296;
      sizeChildren((RelativeLayout) upDownLayout);
      sizeChildren((RelativeLayout) middleLayout);
    }
    starScaleView = rootLayout.findViewById(R.id.id_star_scale);
    // In the horizontal example this is 1042*420/1042 = 420, so starScaleView is 440 by 420. In
    // the vertical example it is about 577 tall.
    float starSize = mw * 420 / (horizontal ? 1042 : 262);
    float width = starSize * 44 / 42;
    starScaleView.getLayoutParams().width = (int) width;
    starScaleView.getLayoutParams().height = (int) starSize;

    // The loading-star container spans the full display width in vertical mode and the full
    // display height in horizontal mode.
    if (!horizontal) {rootLayout.findViewById(R.id.id_star_loading_ly).getLayoutParams().width = DisplayUtils.getDisplayWidth(context);} else {rootLayout.findViewById(R.id.id_star_loading_ly).getLayoutParams().height = DisplayUtils.getDisplayHeight(context);}
    loadingStarView = rootLayout.findViewById(R.id.id_star_loading);
    // In the horizontal example, 420*54/42 gives 540 by 470. In the vertical example, about
    // 404*540/262 gives roughly 833 by 725.
    width = horizontal ? starSize * 54 / 42 : stripHeight * 540 / 262;
    float height = width * 47 / 54;
    loadingStarView.getLayoutParams().width = (int) width;
    loadingStarView.getLayoutParams().height = (int) height;
  }

  /**
   * The pivot is the view's centre at 0.5, 0.5, so the view grows from or shrinks toward its
   * middle.
   */
  private Animation createScaleAnimation(float fromX, float toX, float fromY, float toY, Animation.AnimationListener listener, long duration) {
    Animation animation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
    animation.setDuration(duration);
    animation.setFillAfter(true);
    animation.setInterpolator(new AccelerateInterpolator());
    animation.setAnimationListener(listener);
    return animation;
  }

  /**
   * Both views must sit in FrameLayout parents, or the layout-params casts throw
   * ClassCastException. Only the up and bottom layers are moved. The up layer shifts up by offset,
   * the bottom layer shifts down by offset less 1dp, and any other layer id keeps its translation.
   */
  private void layoutStarLayer(View rootLayout, int layerId, int bgId, int starId, int bgHeight, int starWidth, int starHeight, float offset) {
    ImageView bgView = rootLayout.findViewById(bgId);
    ImageView starView = rootLayout.findViewById(starId);
    FrameLayout.LayoutParams bgParams = (FrameLayout.LayoutParams) bgView.getLayoutParams();
    FrameLayout.LayoutParams starParams = (FrameLayout.LayoutParams) starView.getLayoutParams();
    bgParams.height = bgHeight;
    starParams.width = starWidth;
    starParams.height = starHeight;
    if (layerId == R.id.id_up_ly) {
      bgView.setTranslationY(-offset);
      starView.setTranslationY(-offset);
    } else if (layerId == R.id.id_bottom_ly) {
      bgView.setTranslationY(offset - DisplayUtils.dpToPx(context, 1.0F));
      starView.setTranslationY(offset - DisplayUtils.dpToPx(context, 1.0F));
    }
  }

  /**
   * A static entry point so the listener in startEnterAnimation can build the drawable from its
   * owning dialog.
   */
  public static APNGDrawable createStarDrawableFor(SceneTransitionDialog dialog, int resId) {
    return dialog.createStarDrawable(resId);
  }

  /**
   * Streams the APNG from a raw resource through the penfeizhou loader.
   */
  private APNGDrawable createStarDrawable(int resId) {
    ResourceStreamLoader loader = new ResourceStreamLoader(context, resId);
    APNGDrawable starDrawable = new APNGDrawable(loader);
    starDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
      public void onAnimationEnd(Drawable drawable) {
        super.onAnimationEnd(drawable);
      }

      // In vertical mode the scaled star is hidden here. In horizontal mode it was already hidden
      // when the scale animation ended.
      public void onAnimationStart(Drawable drawable) {
        super.onAnimationStart(drawable);
        if (!horizontal) {
          SceneTransitionDialog.this.starScaleView.setImageAlpha(0);
        }

        // Posted on loadingStarView so the broadcast fires on its UI thread 1320 ms after the star
        // starts.
        SceneTransitionDialog.this.loadingStarView.postDelayed(new Runnable() {
          public void run() {
            Intent i = new Intent();
            i.setAction("command.playvideo");
            i.putExtra("command", "removevvideo");
            context.sendBroadcast(i);
          }
        }, 1320L);
      }
    });
    starDrawable.setLoopLimit(0);
    return starDrawable;
  }

  /**
   * The split relies on the translation the children already have when this runs. Offset children
   * become strips of stripWidth, while untranslated children take mainWidth by stripHeight. With
   * verticalNew, offset strips are made as tall as two strips plus the display height, minus
   * 130dp.
   */
  private void sizeChildren(ViewGroup viewGroup) {
    for (int i = 0; i < viewGroup.getChildCount(); i++) {
      View view = viewGroup.getChildAt(i);
      if (view.getTranslationY() != 0) {
        view.getLayoutParams().width = (int) stripWidth;
        if (verticalNew) {
          view.getLayoutParams().height = (int) (stripHeight * 2 + DisplayUtils.getDisplayHeight(context) - DisplayUtils.dpToPx(context, 130));
        }
      } else {
        view.getLayoutParams().width = (int) mainWidth;
        view.getLayoutParams().height = (int) stripHeight;
      }
    }
  }

  /**
   * Steps run in a chain. The loading star shrinks first, taking 150 or 200 ms. Its end starts
   * both layer slides together, each taking 300 or 520 ms.
   */
  private void animateDismiss() {
    // Shorter durations apply only when both of these values match. The middle animation's end
    // clears the current scene, so after a dismiss this stays false until the scene is set again.
    boolean fastDismiss = H256PlayerActivity.levelNumber.equals("1") && VideoBridge.getInstance().getCurrentScene().equals("writescene_3");
    // In vertical mode the middle layer leaves to the left by the same distance it entered from in
    // startEnterAnimation.
    float middleToX = horizontal ? 0 : -(DisplayUtils.getDisplayWidth(context) + mainWidth + DisplayUtils.dpToPx(context, 55));

    final Animation middleAnimation = this.createTranslateAnimation(
            0.0F,
            middleToX,
            horizontal ? -stripHeight : 0,
            horizontal ? (verticalNew ? -(DisplayUtils.getDisplayHeight(context) + stripHeight) : DisplayUtils.getDisplayHeight(context)) : 0,
            new Animation.AnimationListener() {
              public void onAnimationEnd(Animation animation) {
                // The current scene is cleared before dismiss, and checkChildViews runs after the
                // dialog is gone.
                VideoBridge.getInstance().setCurrentScene("");
                dismiss();
                VideoBridge.getInstance().checkChildViews();
              }

              public void onAnimationRepeat(Animation animation) {
              }

              public void onAnimationStart(Animation animation) {
              }
            }, fastDismiss ? 300 : 520);

    // In vertical mode the up and bottom layers move from -mainWidth, where the enter animation
    // left them, off to the right by the display width.
    float upDownFromX = horizontal ? 0 : -mainWidth;
    float upDownToX = horizontal ? 0 : DisplayUtils.getDisplayWidth(context);

    final Animation upDownAnimation = this.createTranslateAnimation(
            upDownFromX,
            upDownToX,
            horizontal ? (verticalNew ? -stripHeight : 0) : 0,
            horizontal ? (verticalNew ? DisplayUtils.getDisplayHeight(context) + stripHeight : -(DisplayUtils.getDisplayHeight(context) + stripHeight)) : 0,
            new Animation.AnimationListener() {
              public void onAnimationEnd(Animation animation) {
              }

              public void onAnimationRepeat(Animation animation) {
              }

              public void onAnimationStart(Animation animation) {
              }
            }, fastDismiss ? 300 : 520);

    // Scales the loading star from full size to nothing around its centre.
    Animation shrinkAnimation = this.createScaleAnimation(
            1.0F,
            0.0F,
            1.0F,
            0.0F,
            new Animation.AnimationListener() {
              public void onAnimationEnd(Animation animation) {
                upDownLayout.startAnimation(upDownAnimation);
                middleLayout.startAnimation(middleAnimation);
              }

              public void onAnimationRepeat(Animation animation) {
              }

              public void onAnimationStart(Animation animation) {
              }
            }, fastDismiss ? 150 : 200);
    // Starting only this animation sets off the whole chain.
    this.loadingStarView.startAnimation(shrinkAnimation);
  }

  /**
   * Runs from the constructor. Both layer slides start together and take 520 ms. When the middle
   * one ends, the 200 ms star scale starts, and its end swaps in the looping loading-star APNG.
   */
  private void startEnterAnimation() {
    final Animation starScaleAnimation = this.createScaleAnimation(
            0.0F,
            1.0F,
            0.0F,
            1.0F,
            new Animation.AnimationListener() {
              // In horizontal mode the scaled star is collapsed and made transparent here, so only
              // the loading star stays visible.
              public void onAnimationEnd(Animation animation) {
                if (SceneTransitionDialog.this.horizontal) {
                  SceneTransitionDialog.this.starScaleView.setScaleX(0.0F);
                  SceneTransitionDialog.this.starScaleView.setScaleY(0.0F);
                  SceneTransitionDialog.this.starScaleView.setImageAlpha(0);
                }

                SceneTransitionDialog.this.loadingStarView.setVisibility(View.VISIBLE);
                SceneTransitionDialog.this.loadingStarView.setImageDrawable(createStarDrawableFor(SceneTransitionDialog.this, R.raw.loading_star));
              }

              public void onAnimationRepeat(Animation animation) {
              }

              public void onAnimationStart(Animation animation) {
                SceneTransitionDialog.this.starScaleView.setVisibility(View.VISIBLE);
              }
            }, 200);

    // This equals the vertical window width set in updateWindowSize, so the middle layer starts
    // fully outside on the left.
    float middleFromX = this.horizontal ? 0.0F : -(DisplayUtils.getDisplayWidth(context) + mainWidth + DisplayUtils.dpToPx(context, 55));


    Animation middleAnimation = this.createTranslateAnimation(middleFromX,
            0, horizontal ? DisplayUtils.getDisplayHeight(context) : 0,
            horizontal ? -stripHeight : 0,
            new Animation.AnimationListener() {
              public void onAnimationEnd(Animation animation) {
                SceneTransitionDialog.this.starScaleView.startAnimation(starScaleAnimation);
              }

              public void onAnimationRepeat(Animation animation) {
              }

              public void onAnimationStart(Animation animation) {
              }
            }, 520);

    float upDownFromX = horizontal ? 0.0F : DisplayUtils.getDisplayWidth(context);
    float upDownToX = this.horizontal ? 0.0F : -mainWidth;
    // In horizontal mode both the up/down layers and the middle layer end at -stripHeight when
    // verticalNew is set. The horizontal dismiss starts from that same point.
    float upDownFromY = this.horizontal ? -(DisplayUtils.getDisplayHeight(context) + (this.verticalNew ? stripHeight * 2 : stripHeight)) : 0.0F;
    float upDownToY = this.verticalNew ? -stripHeight : 0.0F;

    Animation upDownAnimation = this.createTranslateAnimation(
            upDownFromX,
            upDownToX,
            upDownFromY,
            upDownToY,
            new Animation.AnimationListener() {
              public void onAnimationEnd(Animation animation) {
              }

              public void onAnimationRepeat(Animation animation) {
              }

              public void onAnimationStart(Animation animation) {
              }
            },  520);

    // Both slides are started back to back so they run side by side.
    this.upDownLayout.startAnimation(upDownAnimation);
    this.middleLayout.startAnimation(middleAnimation);
  }

  /**
   * Height comes before width here, so callers must pass them in that order.
   */
  public void setSize(int height, int width) {
    this.layoutParams.height = height;
    this.layoutParams.width = width;
    this.window.setAttributes(this.layoutParams);
  }

  public void attachContent(View contentView, AnchorPosition position) {
  }

  /**
   * Looks up fadeImage in the content the constructor set, widens it 1.5 times, then runs the
   * middle translate.
   */
  public void showFadeTransition() {
    this.window.setWindowAnimations(R.style.dialogWindowAnim);
    this.fadeView = this.window.findViewById(R.id.fadeImage);
    this.fadeView.setImageResource(R.drawable.screen_transition_h);
    this.fadeView.setScaleX(1.5F);
    this.playHorizontalMiddleAnimation();
  }

  /**
   * A constant with no matching case leaves the gravity unchanged.
   */
  public void setGravityPosition(AnchorPosition gravity) {
    switch (gravity) {
      case LEFTTOP:
        this.window.setGravity(Gravity.LEFT | Gravity.TOP);
        break;
      case RIGHTTOP:
        this.window.setGravity(Gravity.RIGHT | Gravity.TOP);
        break;
      case CENTERTOP:
        this.window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        break;
      case CENTER:
        this.window.setGravity(Gravity.CENTER);
        break;
      case LEFTBOTTOM:
        this.window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        break;
      case RIGHTBOTTOM:
        this.window.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        break;
      case CENTERBOTTOM:
        this.window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

  }

  /**
   * Uses the first up-down image stretched twice vertically. showUpDownTransition2 differs only in
   * the image.
   */
  public void showUpDownTransition1() {
    this.window.setWindowAnimations(R.style.dialogWindowAnimUD);
    this.fadeView = this.window.findViewById(R.id.fadeImage);
    this.fadeView.setImageResource(R.drawable.screen_transition_u_d_1);
    this.fadeView.setScaleY(2.0F);
    this.playUpDownAnimation();
  }

  public void showRightLeftTransition() {
    this.window.setWindowAnimations(R.style.dialogWindowAnimRL);
    this.fadeView = this.window.findViewById(R.id.fadeImage);
    this.fadeView.setImageResource(R.drawable.screen_transition_r_l);
    this.fadeView.setScaleX(1.5F);
    this.playRightLeftAnimation();
  }

  public void showUpDownTransition2() {
    this.window.setWindowAnimations(R.style.dialogWindowAnimUD);
    this.fadeView = this.window.findViewById(R.id.fadeImage);
    this.fadeView.setImageResource(R.drawable.screen_transition_u_d_2);
    this.fadeView.setScaleY(2.0F);
    this.playUpDownAnimation();
  }

  /**
   * Gravity is forced to LEFT|TOP, so x and y act as offsets from the top-left corner.
   */
  public void setPosition(int x, int y) {
    this.window.setGravity(Gravity.LEFT | Gravity.TOP);
    this.layoutParams.x = x;
    this.layoutParams.y = y;
    this.window.setAttributes(this.layoutParams);
  }

  /**
   * The size fields are set on the inflated view before it becomes the window content.
   */
  public void setContentLayout(View view) {
    if (fancyLayout) {layoutStars(view);}
    this.window.setContentView(view);
  }

  /**
   * Passes height then width to setSize in the same order it received them.
   */
  public void showAt(View contentView, AnchorPosition gravity, int height, int width) {
    this.attachContent(contentView, gravity);
    this.setSize(height, width);
  }

  /**
   * The plain mode has no exit animation and dismisses at once.
   */
  public void dismissAnimated() {
    if (fancyLayout) {
      animateDismiss();
    } else {
      dismiss();
    }
  }

  /**
   * The loaded XML animation must be a translate at its root, or the cast throws. The fade view
   * becomes visible only when the animation starts, and the end sends the same "removevvideo"
   * command as the star.
   */
  public void playHorizontalMiddleAnimation() {
    TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(this.context, R.anim.translate_sreen_h_middle);
    animation.setAnimationListener(new Animation.AnimationListener() {
      public void onAnimationEnd(Animation animation) {
        Intent i = new Intent();
        i.setAction("command.playvideo");
        i.putExtra("command", "removevvideo");
        context.sendBroadcast(i);
      }

      public void onAnimationRepeat(Animation animation) {
      }

      public void onAnimationStart(Animation animation) {
        SceneTransitionDialog.this.fadeView.setVisibility(View.VISIBLE);
      }
    });
    this.fadeView.startAnimation(animation);
  }

  /**
   * Same flow as playHorizontalMiddleAnimation, using the right-to-left translate.
   */
  public void playRightLeftAnimation() {
    TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(this.context, R.anim.translate_r_l);
    animation.setAnimationListener(new Animation.AnimationListener() {
      public void onAnimationEnd(Animation animation) {
        Intent i = new Intent();
        i.setAction("command.playvideo");
        i.putExtra("command", "removevvideo");
        context.sendBroadcast(i);
      }

      public void onAnimationRepeat(Animation animation) {
      }

      public void onAnimationStart(Animation animation) {
        SceneTransitionDialog.this.fadeView.setVisibility(View.VISIBLE);
      }
    });
    this.fadeView.startAnimation(animation);
  }

  /**
   * Same flow, using the up-down translate shared by both up-down transitions.
   */
  public void playUpDownAnimation() {
    TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(this.context, R.anim.translate_u_d);
    animation.setAnimationListener(new Animation.AnimationListener() {
      public void onAnimationEnd(Animation animation) {
        Intent i = new Intent();
        i.setAction("command.playvideo");
        i.putExtra("command", "removevvideo");
        context.sendBroadcast(i);
      }

      public void onAnimationRepeat(Animation animation) {
      }

      public void onAnimationStart(Animation animation) {
        SceneTransitionDialog.this.fadeView.setVisibility(View.VISIBLE);
      }
    });
    this.fadeView.startAnimation(animation);
  }

  /**
   * Vertical example: a display width of 1920, mainWidth of 390.2 and 55dp at density 3 (165) give
   * a width of 2475. Horizontal example: with verticalNew, 2*278 + 1080 gives a height of 1636.
   * Without it, the height is the display height plus one strip.
   */
  public void updateWindowSize() {
    if (!horizontal) {
      layoutParams.width = (int) (mainWidth + DisplayUtils.getDisplayWidth(context) + DisplayUtils.dpToPx(context, 55));
      layoutParams.height = DisplayUtils.getDisplayHeight(context);
    } else {
      layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
      layoutParams.height = (int) ((verticalNew ? stripHeight * 2 : DisplayUtils.getDisplayHeight(context)) + (verticalNew ? DisplayUtils.getDisplayHeight(context) : stripHeight));
    }
    window.setAttributes(layoutParams);
  }

  /**
   * Only calls through to Dialog.
   */
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

}
