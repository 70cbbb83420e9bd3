/*
 * Holds typed references to the views of one inflated layout, so callers do not repeat lookups.
 * inflate builds the view tree from the layout resource and passes its root to bind. bind finds
 * every required child by id, casts the root to ConstraintLayout and hands everything to the
 * constructor. The first id that cannot be found stops binding with an exception naming that
 * resource. The object only stores references and never reassigns them, and getRoot returns the
 * same ConstraintLayout that rootLayout holds.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralmevel.speed.leapproxy.R;

/**
 * When built through bind, every field is non-null, because bind checks each lookup before it
 * calls the constructor.
 */
public final class ActivityLanguageBinding implements ViewBinding {
  /**
   * Nine FrameLayouts start here, each bound from its own id in bind; backButton, further down, is
   * a tenth FrameLayout looked up the same way.
   */
  @NonNull
  public final FrameLayout clArabic;

  @NonNull
  public final FrameLayout clCnTd;

  @NonNull
  public final FrameLayout clEnglish;

  @NonNull
  public final FrameLayout clFa;

  @NonNull
  public final FrameLayout clFrench;

  @NonNull
  public final FrameLayout clHi;

  @NonNull
  public final FrameLayout clIn;

  @NonNull
  public final FrameLayout clPortuguese;

  @NonNull
  public final FrameLayout clSpanish;

  @NonNull
  public final FrameLayout backButton;

  /**
   * Ten ImageViews, each bound from its own id in bind in the order they are declared here.
   */
  @NonNull
  public final ImageView ivArabicDone;

  @NonNull
  public final ImageView imageFifth;

  @NonNull
  public final ImageView ivCnTdDone;

  @NonNull
  public final ImageView ivEnglishDone;

  @NonNull
  public final ImageView ivFaDone;

  @NonNull
  public final ImageView ivFrenchDone;

  @NonNull
  public final ImageView ivHiDone;

  @NonNull
  public final ImageView ivInDone;

  @NonNull
  public final ImageView ivPortugueseDone;

  @NonNull
  public final ImageView ivSpanishDone;

  /**
   * Eleven TextViews; bind looks them up in the order they are declared here, which does not
   * follow the ordinal words in their names.
   */
  @NonNull
  public final TextView textEighth;

  @NonNull
  public final TextView textEleventh;

  @NonNull
  public final TextView textFifth;

  @NonNull
  public final TextView textFirst;

  @NonNull
  public final TextView textFourth;

  @NonNull
  public final TextView textNinth;

  @NonNull
  public final TextView textSecond;

  @NonNull
  public final TextView textSeventh;

  @NonNull
  public final TextView textSixth;

  @NonNull
  public final TextView textTenth;

  @NonNull
  public final TextView textThird;

  /**
   * Same object as rootView, because bind casts the root once and passes it to both constructor
   * slots.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Assigns each argument to its field without checks. The parameter order differs from the field
   * order: rootLayout is ninth, and backButton comes after ivSpanishDone. Many neighbouring
   * parameters share a type, so a swapped argument still compiles; keep every call aligned by
   * position.
   */
  public ActivityLanguageBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout clArabic,
      @NonNull FrameLayout clCnTd, @NonNull FrameLayout clEnglish,
      @NonNull FrameLayout clFa, @NonNull FrameLayout clFrench,
      @NonNull FrameLayout clHi, @NonNull FrameLayout clIn,
      @NonNull ConstraintLayout rootLayout, @NonNull FrameLayout clPortuguese,
      @NonNull FrameLayout clSpanish, @NonNull ImageView ivArabicDone,
      @NonNull ImageView imageFifth, @NonNull ImageView ivCnTdDone, @NonNull ImageView ivEnglishDone,
      @NonNull ImageView ivFaDone, @NonNull ImageView ivFrenchDone,
      @NonNull ImageView ivHiDone, @NonNull ImageView ivInDone, @NonNull ImageView ivPortugueseDone,
      @NonNull ImageView ivSpanishDone, @NonNull FrameLayout backButton, @NonNull TextView textEighth,
      @NonNull TextView textEleventh, @NonNull TextView textFifth, @NonNull TextView textFirst,
      @NonNull TextView textFourth, @NonNull TextView textNinth, @NonNull TextView textSecond,
      @NonNull TextView textSeventh, @NonNull TextView textSixth, @NonNull TextView textTenth,
      @NonNull TextView textThird) {
    this.rootView = rootView;
    this.clArabic = clArabic;
    this.clCnTd = clCnTd;
    this.clEnglish = clEnglish;
    this.clFa = clFa;
    this.clFrench = clFrench;
    this.clHi = clHi;
    this.clIn = clIn;
    this.rootLayout = rootLayout;
    this.clPortuguese = clPortuguese;
    this.clSpanish = clSpanish;
    this.ivArabicDone = ivArabicDone;
    this.imageFifth = imageFifth;
    this.ivCnTdDone = ivCnTdDone;
    this.ivEnglishDone = ivEnglishDone;
    this.ivFaDone = ivFaDone;
    this.ivFrenchDone = ivFrenchDone;
    this.ivHiDone = ivHiDone;
    this.ivInDone = ivInDone;
    this.ivPortugueseDone = ivPortugueseDone;
    this.ivSpanishDone = ivSpanishDone;
    this.backButton = backButton;
    this.textEighth = textEighth;
    this.textEleventh = textEleventh;
    this.textFifth = textFifth;
    this.textFirst = textFirst;
    this.textFourth = textFourth;
    this.textNinth = textNinth;
    this.textSecond = textSecond;
    this.textSeventh = textSeventh;
    this.textSixth = textSixth;
    this.textTenth = textTenth;
    this.textThird = textThird;
  }

  /**
   * Returns the root passed as the first constructor argument, which is what ViewBinding expects
   * from getRoot.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and is not attached
   * anywhere.
   */
  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false so the call returns the layout's own root rather
    // than the parent; attaching, if asked for, happens separately below. Passing parent still
    // lets the inflater build layout params that suit it.
    View root = inflater.inflate(R.layout.a5, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds a tree that is already inflated. rootView must be a ConstraintLayout, or the cast
   * further down throws ClassCastException.
   */
  @NonNull
  public static ActivityLanguageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block while id still holds the id just tried, so the
    // code after the block can name the first missing view. A successful run returns from inside
    // the block and never reaches that code.
    missingId: {
      id = R.id.dq;
      FrameLayout clArabic = rootView.findViewById(id);
      if (clArabic == null) {
        break missingId;
      }

      id = R.id.dt;
      FrameLayout clCnTd = rootView.findViewById(id);
      if (clCnTd == null) {
        break missingId;
      }

      id = R.id.du;
      FrameLayout clEnglish = rootView.findViewById(id);
      if (clEnglish == null) {
        break missingId;
      }

      id = R.id.dv;
      FrameLayout clFa = rootView.findViewById(id);
      if (clFa == null) {
        break missingId;
      }

      id = R.id.dw;
      FrameLayout clFrench = rootView.findViewById(id);
      if (clFrench == null) {
        break missingId;
      }

      id = R.id.dy;
      FrameLayout clHi = rootView.findViewById(id);
      if (clHi == null) {
        break missingId;
      }

      id = R.id.dz;
      FrameLayout clIn = rootView.findViewById(id);
      if (clIn == null) {
        break missingId;
      }

      // The root needs no lookup; it is cast once here and reused for both rootView and
      // rootLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.e1;
      FrameLayout clPortuguese = rootView.findViewById(id);
      if (clPortuguese == null) {
        break missingId;
      }

      id = R.id.e4;
      FrameLayout clSpanish = rootView.findViewById(id);
      if (clSpanish == null) {
        break missingId;
      }

      id = R.id.i1;
      ImageView ivArabicDone = rootView.findViewById(id);
      if (ivArabicDone == null) {
        break missingId;
      }

      id = R.id.i2;
      ImageView imageFifth = rootView.findViewById(id);
      if (imageFifth == null) {
        break missingId;
      }

      id = R.id.i8;
      ImageView ivCnTdDone = rootView.findViewById(id);
      if (ivCnTdDone == null) {
        break missingId;
      }

      id = R.id.ia;
      ImageView ivEnglishDone = rootView.findViewById(id);
      if (ivEnglishDone == null) {
        break missingId;
      }

      id = R.id.ic;
      ImageView ivFaDone = rootView.findViewById(id);
      if (ivFaDone == null) {
        break missingId;
      }

      id = R.id.ie;
      ImageView ivFrenchDone = rootView.findViewById(id);
      if (ivFrenchDone == null) {
        break missingId;
      }

      id = R.id.ig;
      ImageView ivHiDone = rootView.findViewById(id);
      if (ivHiDone == null) {
        break missingId;
      }

      id = R.id.il;
      ImageView ivInDone = rootView.findViewById(id);
      if (ivInDone == null) {
        break missingId;
      }

      id = R.id.iu;
      ImageView ivPortugueseDone = rootView.findViewById(id);
      if (ivPortugueseDone == null) {
        break missingId;
      }

      id = R.id.ix;
      ImageView ivSpanishDone = rootView.findViewById(id);
      if (ivSpanishDone == null) {
        break missingId;
      }

      id = R.id.jl;
      FrameLayout backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.ru;
      TextView textEighth = rootView.findViewById(id);
      if (textEighth == null) {
        break missingId;
      }

      id = R.id.rz;
      TextView textEleventh = rootView.findViewById(id);
      if (textEleventh == null) {
        break missingId;
      }

      id = R.id.s2;
      TextView textFifth = rootView.findViewById(id);
      if (textFifth == null) {
        break missingId;
      }

      id = R.id.s9;
      TextView textFirst = rootView.findViewById(id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.sf;
      TextView textFourth = rootView.findViewById(id);
      if (textFourth == null) {
        break missingId;
      }

      id = R.id.sh;
      TextView textNinth = rootView.findViewById(id);
      if (textNinth == null) {
        break missingId;
      }

      id = R.id.sj;
      TextView textSecond = rootView.findViewById(id);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.sk;
      TextView textSeventh = rootView.findViewById(id);
      if (textSeventh == null) {
        break missingId;
      }

      id = R.id.t0;
      TextView textSixth = rootView.findViewById(id);
      if (textSixth == null) {
        break missingId;
      }

      id = R.id.t7;
      TextView textTenth = rootView.findViewById(id);
      if (textTenth == null) {
        break missingId;
      }

      id = R.id.tc;
      TextView textThird = rootView.findViewById(id);
      if (textThird == null) {
        break missingId;
      }

      // rootLayout fills both the first and the ninth parameter, which is why getRoot and
      // rootLayout give the same object.
      return new ActivityLanguageBinding(rootLayout, clArabic, clCnTd,
          clEnglish, clFa, clFrench, clHi, clIn, rootLayout, clPortuguese,
          clSpanish, ivArabicDone, imageFifth, ivCnTdDone, ivEnglishDone, ivFaDone, ivFrenchDone,
          ivHiDone, ivInDone, ivPortugueseDone, ivSpanishDone, backButton, textEighth, textEleventh,
          textFifth, textFirst, textFourth, textNinth, textSecond, textSeventh, textSixth,
          textTenth, textThird);
    }
    // getResourceName turns the numeric id left by the failed lookup into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child view is reported as NullPointerException, not as a resource or state
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
