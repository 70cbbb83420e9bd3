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

public final class ActivityLanguageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout frameEighth;

  @NonNull
  public final FrameLayout frameFifth;

  @NonNull
  public final FrameLayout frameFirst;

  @NonNull
  public final FrameLayout frameFourth;

  @NonNull
  public final FrameLayout frameNinth;

  @NonNull
  public final FrameLayout frameSecond;

  @NonNull
  public final FrameLayout frameSeventh;

  @NonNull
  public final FrameLayout frameSixth;

  @NonNull
  public final FrameLayout frameTenth;

  @NonNull
  public final FrameLayout frameThird;

  @NonNull
  public final ImageView imageEighth;

  @NonNull
  public final ImageView imageFifth;

  @NonNull
  public final ImageView imageFirst;

  @NonNull
  public final ImageView imageFourth;

  @NonNull
  public final ImageView imageNinth;

  @NonNull
  public final ImageView imageSecond;

  @NonNull
  public final ImageView imageSeventh;

  @NonNull
  public final ImageView imageSixth;

  @NonNull
  public final ImageView imageTenth;

  @NonNull
  public final ImageView imageThird;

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

  @NonNull
  public final ConstraintLayout rootLayout;

  public ActivityLanguageBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frameEighth,
      @NonNull FrameLayout frameFifth, @NonNull FrameLayout frameFirst,
      @NonNull FrameLayout frameFourth, @NonNull FrameLayout frameNinth,
      @NonNull FrameLayout frameSecond, @NonNull FrameLayout frameSeventh,
      @NonNull ConstraintLayout rootLayout, @NonNull FrameLayout frameSixth,
      @NonNull FrameLayout frameTenth, @NonNull ImageView imageEighth,
      @NonNull ImageView imageFifth, @NonNull ImageView imageFirst, @NonNull ImageView imageFourth,
      @NonNull ImageView imageNinth, @NonNull ImageView imageSecond,
      @NonNull ImageView imageSeventh, @NonNull ImageView imageSixth, @NonNull ImageView imageTenth,
      @NonNull ImageView imageThird, @NonNull FrameLayout frameThird, @NonNull TextView textEighth,
      @NonNull TextView textEleventh, @NonNull TextView textFifth, @NonNull TextView textFirst,
      @NonNull TextView textFourth, @NonNull TextView textNinth, @NonNull TextView textSecond,
      @NonNull TextView textSeventh, @NonNull TextView textSixth, @NonNull TextView textTenth,
      @NonNull TextView textThird) {
    this.rootView = rootView;
    this.frameEighth = frameEighth;
    this.frameFifth = frameFifth;
    this.frameFirst = frameFirst;
    this.frameFourth = frameFourth;
    this.frameNinth = frameNinth;
    this.frameSecond = frameSecond;
    this.frameSeventh = frameSeventh;
    this.rootLayout = rootLayout;
    this.frameSixth = frameSixth;
    this.frameTenth = frameTenth;
    this.imageEighth = imageEighth;
    this.imageFifth = imageFifth;
    this.imageFirst = imageFirst;
    this.imageFourth = imageFourth;
    this.imageNinth = imageNinth;
    this.imageSecond = imageSecond;
    this.imageSeventh = imageSeventh;
    this.imageSixth = imageSixth;
    this.imageTenth = imageTenth;
    this.imageThird = imageThird;
    this.frameThird = frameThird;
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

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.a5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.dq;
      FrameLayout frameEighth = rootView.findViewById(id);
      if (frameEighth == null) {
        break missingId;
      }

      id = R.id.dt;
      FrameLayout frameFifth = rootView.findViewById(id);
      if (frameFifth == null) {
        break missingId;
      }

      id = R.id.du;
      FrameLayout frameFirst = rootView.findViewById(id);
      if (frameFirst == null) {
        break missingId;
      }

      id = R.id.dv;
      FrameLayout frameFourth = rootView.findViewById(id);
      if (frameFourth == null) {
        break missingId;
      }

      id = R.id.dw;
      FrameLayout frameNinth = rootView.findViewById(id);
      if (frameNinth == null) {
        break missingId;
      }

      id = R.id.dy;
      FrameLayout frameSecond = rootView.findViewById(id);
      if (frameSecond == null) {
        break missingId;
      }

      id = R.id.dz;
      FrameLayout frameSeventh = rootView.findViewById(id);
      if (frameSeventh == null) {
        break missingId;
      }

      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.e1;
      FrameLayout frameSixth = rootView.findViewById(id);
      if (frameSixth == null) {
        break missingId;
      }

      id = R.id.e4;
      FrameLayout frameTenth = rootView.findViewById(id);
      if (frameTenth == null) {
        break missingId;
      }

      id = R.id.i1;
      ImageView imageEighth = rootView.findViewById(id);
      if (imageEighth == null) {
        break missingId;
      }

      id = R.id.i2;
      ImageView imageFifth = rootView.findViewById(id);
      if (imageFifth == null) {
        break missingId;
      }

      id = R.id.i8;
      ImageView imageFirst = rootView.findViewById(id);
      if (imageFirst == null) {
        break missingId;
      }

      id = R.id.ia;
      ImageView imageFourth = rootView.findViewById(id);
      if (imageFourth == null) {
        break missingId;
      }

      id = R.id.ic;
      ImageView imageNinth = rootView.findViewById(id);
      if (imageNinth == null) {
        break missingId;
      }

      id = R.id.ie;
      ImageView imageSecond = rootView.findViewById(id);
      if (imageSecond == null) {
        break missingId;
      }

      id = R.id.ig;
      ImageView imageSeventh = rootView.findViewById(id);
      if (imageSeventh == null) {
        break missingId;
      }

      id = R.id.il;
      ImageView imageSixth = rootView.findViewById(id);
      if (imageSixth == null) {
        break missingId;
      }

      id = R.id.iu;
      ImageView imageTenth = rootView.findViewById(id);
      if (imageTenth == null) {
        break missingId;
      }

      id = R.id.ix;
      ImageView imageThird = rootView.findViewById(id);
      if (imageThird == null) {
        break missingId;
      }

      id = R.id.jl;
      FrameLayout frameThird = rootView.findViewById(id);
      if (frameThird == null) {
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

      return new ActivityLanguageBinding(rootLayout, frameEighth, frameFifth,
          frameFirst, frameFourth, frameNinth, frameSecond, frameSeventh, rootLayout, frameSixth,
          frameTenth, imageEighth, imageFifth, imageFirst, imageFourth, imageNinth, imageSecond,
          imageSeventh, imageSixth, imageTenth, imageThird, frameThird, textEighth, textEleventh,
          textFifth, textFirst, textFourth, textNinth, textSecond, textSeventh, textSixth,
          textTenth, textThird);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
